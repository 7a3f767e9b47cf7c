// Stand-in for the outside FileChooserWebChromeClient: hands a page's file chooser to the app and the chosen files back to the page.
package com.shuhao.webchromeclient;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class FileChooserWebChromeClient extends WebChromeClient {
    public interface ActivityCallback {
        void startActivityForResult(Intent intent);
    }

    private final ActivityCallback callback;
    private final UploadMessage uploadMessage = new UploadMessage();

    private FileChooserWebChromeClient(ActivityCallback callback) {
        this.callback = callback;
    }

    public static FileChooserWebChromeClient createBuild(ActivityCallback callback) {
        return new FileChooserWebChromeClient(callback);
    }

    public UploadMessage getUploadMessage() {
        return uploadMessage;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        uploadMessage.deliver(null);
        uploadMessage.pending = filePathCallback;
        callback.startActivityForResult(params.createIntent());
        return true;
    }

    public static class UploadMessage {
        private ValueCallback<Uri[]> pending;

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            deliver(FileChooserParams.parseResult(resultCode, data));
        }

        private void deliver(Uri[] uris) {
            if (pending != null) pending.onReceiveValue(uris);
            pending = null;
        }
    }
}
