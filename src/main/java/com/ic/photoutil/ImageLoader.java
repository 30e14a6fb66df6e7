package com.ic.photoutil;

import android.graphics.Bitmap;

import java.io.FileNotFoundException;

/** Placeholder until its issue lands. */
public class ImageLoader {

    public static ImageLoader init() {
        return new ImageLoader();
    }

    public ImageLoader from(String path) {
        return this;
    }

    public ImageLoader requestSize(int width, int height) {
        return this;
    }

    public Bitmap getBitmap() throws FileNotFoundException {
        return null;
    }
}
