/*
 * Sends a local file as an octet-stream body to the platform's upload request with the current
 * token, and passes the answer to a RequestCallback through PlatformRequest.subscribe.
 * uploadPreFileSignBean records the stored key of each successful upload in lastFileKey, which
 * UserApiManager.generateFileDownloadSignUrl reads later, so an upload has to succeed before that
 * call. feedbackPreFileSignBean leaves that key alone and turns a non-success code into
 * requestFailed instead.
 */
package com.obtafen.platformapi.fileapi;

import com.carozhu.rxhttp.callback.RequestCallback;
import com.carozhu.rxhttp.exception.ApiException;
import com.obtafen.platformapi.PlatformBuilder;
import com.obtafen.platformapi.bean.BaseResponse;
import com.obtafen.platformapi.user.UserApiManager;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import static com.obtafen.platformapi.PlatformRequest.subscribe;

/** Uploads files to the platform's storage; remembers the key of the last one. */
public class FileManager {
    private static final FileManager INSTANCE = new FileManager();
    /**
     * Volatile, so a key written on the thread the answer arrives on is seen by readers on other
     * threads; null until the first successful upload.
     */
    private volatile String lastFileKey;

    public static FileManager getInstance() {
        return INSTANCE;
    }

    public String getLastFileKey() {
        return lastFileKey;
    }

    /** Uploads the file at path under name (size bytes); the answer's data is the stored key. */
    public Disposable uploadPreFileSignBean(String path, String name, int size, RequestCallback<BaseResponse<Object>> callback) {
        RequestBody file = RequestBody.create(MediaType.parse("application/octet-stream"), new File(path));
        Observable<BaseResponse<Object>> upload = PlatformBuilder.getInstance().service()
                .upload(UserApiManager.token(), name, file)
                .doOnNext(response -> {
                    // Only a success code stores the key; String.valueOf turns a null data into
                    // the text "null".
                    if (response.getCode() == BaseResponse.SUCCESS) lastFileKey = String.valueOf(response.getData());
                });
        return subscribe(upload, callback);
    }

    /** Uploads a feedback file under name (size bytes); an answer other than success goes to requestFailed. */
    public Disposable feedbackPreFileSignBean(String path, String name, int size, RequestCallback<BaseResponse<Object>> callback) {
        RequestBody file = RequestBody.create(MediaType.parse("application/octet-stream"), new File(path));
        return subscribe(PlatformBuilder.getInstance().service().upload(UserApiManager.token(), name, file),
                new RequestCallback<BaseResponse<Object>>() {
                    public void startRequesting() {
                        callback.startRequesting();
                    }

                    public void requestSuccess(BaseResponse<Object> response) {
                        // The wrapper hands a non-success answer to requestFailed with its code
                        // and msg, and passes every other callback through unchanged.
                        if (response.getCode() != BaseResponse.SUCCESS) callback.requestFailed(response.getCode(), response.getMsg());
                        else callback.requestSuccess(response);
                    }

                    public void requestFailed(int code, String msg) {
                        callback.requestFailed(code, msg);
                    }

                    public void requestException(ApiException apiException) {
                        callback.requestException(apiException);
                    }

                    public void completeRequest() {
                        callback.completeRequest();
                    }
                });
    }
}
