/*
 * Declares what a verification-code input view offers: the number of digits, bottom-line colors
 * and height, spacing, selected background, and a listener told of each text change and of
 * completed input.
 */
package m.mifan.ui.widget;

/**
 * 根据需求扩充该处接口即可
 */

public interface VerificationAction {
    void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener l);

    void setFigures(int count);

    interface OnVerificationCodeChangedListener {
        void onVerCodeChanged(CharSequence s, int start, int before, int count);

        void onInputCompleted(CharSequence s);
    }

    void setBottomNormalColor(int color);

    void setBottomSelectedColor(int color);

    void setBottomLineHeight(int bottomLineHeight);

    void setVerCodeMargin(int verCodeMargin);

    void setSelectedBackgroundColor(int selectedBackgroundColor);

}
