package com.ic.photoutil;

import android.graphics.Bitmap;

/** Placeholder until its issue lands. */
public class ImageBase64 {

    public static String encode(Bitmap bitmap) {
        return null;
    }
}
