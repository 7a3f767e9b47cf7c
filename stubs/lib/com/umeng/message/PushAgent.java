// Stand-in for Umeng's push agent (not served): a push service is not rebuilt, so starting it does nothing.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    /** Counts the app's start for the push service; there is none here. */
    public void onAppStart() {
    }
}
