/*
 * Fluent loader: init, then from and requestSize set the path and target size. getBitmap decodes
 * the file twice, first only for its dimensions, then at the largest power-of-two sample size that
 * keeps both sides at or above the target.
 */
package com.ic.photoutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;

/** Reads a photo file into a bitmap scaled down to about the requested size. */
public class ImageLoader {

    private String path;
    private int width, height;

    public static ImageLoader init() {
        return new ImageLoader();
    }

    public ImageLoader from(String path) {
        this.path = path;
        return this;
    }

    public ImageLoader requestSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public Bitmap getBitmap() throws FileNotFoundException {
        if (path == null || !new File(path).exists()) {
            throw new FileNotFoundException(path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: a 4000x3000 photo asked at 1000x800 gets sample 2, decoding at 2000x1500,
        // because sample 4 would give 750 rows, below 800.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // decodeFile returns null for a file that exists but is not a decodable image, so that
        // case throws the same exception as a missing file.
        if (bitmap == null) {
            throw new FileNotFoundException(path);
        }
        return bitmap;
    }
}
