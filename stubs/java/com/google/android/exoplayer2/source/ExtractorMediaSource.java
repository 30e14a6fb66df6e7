// Plain stand-in for ExoPlayer 2's old API (a renderer, not rebuilt here; the served versions lack this API):
// only what the app's video screens call. It takes the media source and the play/stop calls and plays nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public class ExtractorMediaSource implements MediaSource {

    public final Uri uri;

    /**
     * Only uri is kept; ExoPlayer loads media through the other arguments.
     */
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
    }

    public interface EventListener {
    }
}
