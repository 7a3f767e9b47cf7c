// Stand-in for libVLC's video layout: a plain FrameLayout that knows the player attached to it.
package org.videolan.libvlc.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import org.videolan.libvlc.MediaPlayer;

public class VLCVideoLayout extends FrameLayout {
    private MediaPlayer mediaPlayer;

    public VLCVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
}
