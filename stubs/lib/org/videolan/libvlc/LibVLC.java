// Stand-in for libVLC's LibVLC (its native player can't load on the JVM): holds the context only.
package org.videolan.libvlc;

import android.content.Context;

public class LibVLC {
    public LibVLC(Context context) {
    }

    public void release() {
    }
}
