// Plain stand-in for ExoPlayer 2's old API (a renderer, not rebuilt here; the served versions lack this API):
// only what the app's video screens call. It takes the media source and the play/stop calls and plays nothing.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;

/** Shows the link that is playing as text, in place of the picture. */
public class SimpleExoPlayerView extends FrameLayout {

    private final TextView playing;

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playing = new TextView(context);
        addView(playing);
    }

    public void setPlayer(SimpleExoPlayer player) {
        player.addView(this);
    }

    public void show(String link) {
        playing.setText(link);
    }

    /**
     * Empty in this stub; ExoPlayer hides the playback controls.
     */
    public void hideController() {
    }

    public void setControllerVisibilityListener(PlaybackControlView.VisibilityListener listener) {
    }
}
