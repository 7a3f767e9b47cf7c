// Stand-in for libVLC's MediaPlayer: renders nothing; it keeps the media it is given and, on play,
// reports Playing and a first position on the main thread as the real player does once frames arrive.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import org.videolan.libvlc.interfaces.IVLCVout;
import org.videolan.libvlc.util.VLCVideoLayout;

public class MediaPlayer {
    public static class Event {
        public static final int Playing = 0x104;
        public static final int Stopped = 0x106;
        public static final int TimeChanged = 0x10b;
        public static final int PositionChanged = 0x10c;

        public final int type;

        Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final IVLCVout vout = new IVLCVout();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EventListener listener;
    private Media media;
    private boolean playing;
    private String aspectRatio;
    private float scale;

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    /**
     * Ignores the display manager, subtitle and texture-view arguments and renders nothing; libVLC
     * draws video into the layout.
     */
    public void attachViews(VLCVideoLayout layout, Object displayManager, boolean subtitles, boolean textureView) {
        layout.setMediaPlayer(this);
    }

    /**
     * Does nothing here; libVLC detaches the layout's video surfaces.
     */
    public void detachViews() {
    }

    /**
     * No effect here; libVLC enables or disables the video track.
     */
    public void setVideoTrackEnabled(boolean enabled) {
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public Media getMedia() {
        return media;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getPlayerState() {
        return playing ? 3 : 0;
    }

    public void play() {
        if (media == null) return;
        playing = true;
        post(Event.Playing);
        post(Event.PositionChanged);
    }

    public void stop() {
        if (!playing) return;
        playing = false;
        post(Event.Stopped);
    }

    public void release() {
        listener = null;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    private void post(int type) {
        handler.post(() -> {
            if (listener != null) listener.onEvent(new Event(type));
        });
    }
}
