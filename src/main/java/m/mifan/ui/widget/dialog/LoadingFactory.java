/*
 * Declares the loading-indicator calls; showLoading(Context) does nothing by default, so
 * subclasses must implement only the other two.
 */
package m.mifan.ui.widget.dialog;

import android.content.Context;

/**
 * 加载工厂
 */
public abstract class LoadingFactory {
    public void showLoading(Context context) {
    }

    public abstract void showLoading(String message);

    public abstract void dismissLoading();
}
