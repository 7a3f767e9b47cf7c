// Stand-in for the TextFieldBoxes fork's box (not served): label, the edit text it holds, end icon, bottom line, error.
package com.caro.textfieldbox;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import androidx.appcompat.widget.AppCompatImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the box in code: the label on top, then a row with the ExtendedEditText found among the
 * inflated children and the end icon, then a two-pixel bottom line and the hidden error text. Each
 * text change after inflation hides the error and tells the watcher, always with isError false;
 * setError shows the error text until the next change.
 */
public class TextFieldBoxes extends LinearLayout {
    private final TextView label;
    private final TextView error;
    private final AppCompatImageButton endIcon;
    private final View bottomLine;
    private ExtendedEditText editText;
    private SimpleTextChangedWatcher watcher;
    private int endIconResourceId;

    public TextFieldBoxes(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        label = new TextView(context);
        error = new TextView(context);
        error.setTextColor(0xFFE53935);
        error.setVisibility(GONE);
        endIcon = new AppCompatImageButton(context);
        endIcon.setBackground(null);
        endIcon.setVisibility(GONE);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("endIcon".equals(attrs.getAttributeName(i))) endIconResourceId = attrs.getAttributeResourceValue(i, 0);
        }
        bottomLine = new View(context);
        bottomLine.setBackgroundColor(0xFF8D8F8E);
        addView(label, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ExtendedEditText) editText = (ExtendedEditText) getChildAt(i);
        }
        // The edit text and its end icon share a row; the label takes the hint's colour.
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        if (editText != null) {
            removeView(editText);
            row.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            label.setTextColor(editText.getHintTextColors());
        }
        row.addView(endIcon);
        addView(row);
        if (endIconResourceId != 0) setEndIcon(endIconResourceId);
        addView(bottomLine, new LayoutParams(LayoutParams.MATCH_PARENT, 2));
        addView(error);
        if (editText == null) return;
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            public void afterTextChanged(Editable s) {
                error.setVisibility(GONE);
                if (watcher != null) watcher.onTextChanged(s.toString(), false);
            }
        });
    }

    public void setSimpleTextChangeWatcher(SimpleTextChangedWatcher watcher) {
        this.watcher = watcher;
    }

    public void setError(String errorText, boolean giveFocus) {
        error.setText(errorText);
        error.setVisibility(VISIBLE);
        if (giveFocus && editText != null) editText.requestFocus();
    }

    public void setEndIcon(int resourceId) {
        endIconResourceId = resourceId;
        endIcon.setImageResource(resourceId);
        endIcon.setVisibility(VISIBLE);
    }

    public AppCompatImageButton getEndIconImageButton() {
        return endIcon;
    }

    public int getEndIconResourceId() {
        return endIconResourceId;
    }

    public void setLabelText(String text) {
        label.setText(text);
    }

    public void setLabelTextSize(float sp) {
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public View getBottomLine() {
        return bottomLine;
    }

    public void setCanEdit(boolean canEdit) {
        if (editText != null) editText.setEnabled(canEdit);
    }

    /** The edit text no longer takes input; a tap on it runs the listener instead. */
    public void setEditTextNotEdit(View.OnClickListener listener) {
        if (editText == null) return;
        editText.setFocusable(false);
        editText.setOnClickListener(listener);
    }
}
