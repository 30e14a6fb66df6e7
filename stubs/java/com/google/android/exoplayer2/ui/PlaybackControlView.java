// Plain stand-in for ExoPlayer 2's old API (a renderer, not rebuilt here; the served versions lack this API):
// only what the app's video screens call. It takes the media source and the play/stop calls and plays nothing.
package com.google.android.exoplayer2.ui;

public class PlaybackControlView {

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }
}
