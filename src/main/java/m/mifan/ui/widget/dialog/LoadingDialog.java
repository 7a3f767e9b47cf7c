/*
 * Implements LoadingFactory around a single ThemeLoadingDialog. Both showLoading overloads create
 * that dialog on first use and re-show it after that. dismissLoading hides the dialog and drops
 * the reference, so the next showLoading builds a fresh one.
 */
package m.mifan.ui.widget.dialog;

import android.content.Context;

import com.obtafen.drivingrecord.baseMvp.ActivityManageHelper;

public class LoadingDialog extends LoadingFactory {
    private ThemeLoadingDialog themeLoadingDialog;

    @Override
    public void showLoading(Context context) {
        super.showLoading(context);
        // A dialog that is already showing is dismissed and shown again rather than stacked. The
        // context is used only when no dialog exists; an existing dialog stays tied to the context
        // it was built with.
        if (themeLoadingDialog != null) {
            if (themeLoadingDialog.isShowing()) {
                themeLoadingDialog.dismiss();
            }
            themeLoadingDialog.show();
        } else {
            themeLoadingDialog = new ThemeLoadingDialog.Builder(context).create();
            themeLoadingDialog.show();
        }
    }

    @Override
    public void showLoading(String message) {
        if (themeLoadingDialog != null) {
            if (themeLoadingDialog.isShowing()) {
                themeLoadingDialog.dismiss();
            }
            themeLoadingDialog.show();
        } else {
            // There is no Context here, so the dialog is built on the newest open activity: a
            // dialog needs an activity's window token to show.
            themeLoadingDialog = new ThemeLoadingDialog.Builder(ActivityManageHelper.getInstance().getTopActivity()).create();
            themeLoadingDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        if (themeLoadingDialog != null) {
            if (themeLoadingDialog.isShowing()) {
                themeLoadingDialog.dismiss();
            }
            // Dropping the reference makes the next showLoading build a new dialog on the context
            // it is given.
            themeLoadingDialog = null;
        }
    }
}
