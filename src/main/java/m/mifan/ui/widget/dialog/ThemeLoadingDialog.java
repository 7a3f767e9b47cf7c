/*
 * Provides a centred loading dialog that the user cannot cancel and that plays an animated GIF
 * through Glide. Dialog calls onCreate on the first show, and that is where the view is built.
 * Builder only wraps the constructor.
 */
package m.mifan.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;

import m.mifan.acase.core.GlideApp;
import m.mifan.ui.widget.R;

/**
 * 加载Dialog
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class ThemeLoadingDialog extends Dialog {

    public ThemeLoadingDialog(Context context) {
        super(context, R.style.alert_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // Together these stop back presses and outside taps from closing the dialog, so only an
        // explicit dismiss, such as LoadingDialog.dismissLoading, removes it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        ImageView loadingImage = findViewById(R.id.iv_loading);
        // asGif has Glide decode ic_load as an animated GIF. The load is asynchronous, so the
        // image can appear after the dialog does.
        GlideApp.with(getContext()).asGif().load(R.drawable.ic_load).into(loadingImage);
    }

    @Override
    public void show() {
        super.show();
        show(this);
    }


    private void show(ThemeLoadingDialog loadingDialog){
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }


    public static class Builder {
        private ThemeLoadingDialog themeLoadingDialog;

        /**
         * The dialog is made here, so repeated create calls on one Builder return the same
         * instance.
         */
        public Builder(Context mContext) {
            themeLoadingDialog = new ThemeLoadingDialog(mContext);
        }

        public ThemeLoadingDialog create() {
            return themeLoadingDialog;
        }
    }

}
