// Plain stand-in for ExoPlayer 2's old API (a renderer, not rebuilt here; the served versions lack this API):
// only what the app's video screens call. It takes the media source and the play/stop/release calls and plays nothing.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import java.util.ArrayList;
import java.util.List;

/** Shows the link of the prepared source on the views it is set on, in place of the picture. */
public class SimpleExoPlayer {

    private final List<SimpleExoPlayerView> views = new ArrayList<>();
    private String link = "";
    private boolean playWhenReady;

    public void addView(SimpleExoPlayerView view) {
        views.add(view);
        view.show(playWhenReady ? link : "");
    }

    /**
     * Only an ExtractorMediaSource's link is kept; ExoPlayer loads and plays the source.
     */
    public void prepare(MediaSource mediaSource) {
        link = mediaSource instanceof ExtractorMediaSource ? ((ExtractorMediaSource) mediaSource).uri.toString() : "";
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        for (SimpleExoPlayerView view : views) view.show(playWhenReady ? link : "");
    }

    public void stop() {
        link = "";
        setPlayWhenReady(false);
    }

    public void release() {
        stop();
        views.clear();
    }
}
