package com.obtafen.commonutils;

import android.view.View;

/** Turns a drop-down arrow up while its list is open (mIsExpand) and back down when it closes. */
public class SwitchAnimationHelper {
    public boolean mIsExpand;

    public void startSwitcherAnimation(View switcher) {
        if (switcher != null) switcher.animate().rotation(mIsExpand ? 180f : 0f).setDuration(200).start();
    }
}
