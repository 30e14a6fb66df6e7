package com.ic.atnews;

import android.content.Context;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Universal Image Loader settings shared by every list: images are cached in memory and on disk,
 * so a row scrolled back into view does not fetch its photo again.
 */
public class UILConfig {

    public static ImageLoaderConfiguration config(Context context) {
        // These options become the default for every display call that passes none.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        return new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(options)
                .memoryCache(new WeakMemoryCache())
                .build();
    }
}
