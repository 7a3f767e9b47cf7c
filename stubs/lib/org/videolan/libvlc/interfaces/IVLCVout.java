// Stand-in for libVLC's video output: sizes and views are accepted and not drawn to.
package org.videolan.libvlc.interfaces;

import android.view.SurfaceView;

public class IVLCVout {
    public void setWindowSize(int width, int height) {
    }

    public void setVideoView(SurfaceView view) {
    }

    public void attachViews() {
    }

    public void detachViews() {
    }
}
