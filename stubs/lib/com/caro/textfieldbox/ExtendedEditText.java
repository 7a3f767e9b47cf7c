// Stand-in for the TextFieldBoxes fork's edit text (not served): an EditText that can show an error with a shake.
package com.caro.textfieldbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatEditText;

public class ExtendedEditText extends AppCompatEditText {
    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShakeError(String msg) {
        setError(msg);
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(5));
        startAnimation(shake);
    }
}
