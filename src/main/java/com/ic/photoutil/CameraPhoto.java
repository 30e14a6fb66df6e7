package com.ic.photoutil;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

/** Placeholder until its issue lands. */
public class CameraPhoto {

    public CameraPhoto(Context context) {
    }

    public Intent takePhotoIntent() throws IOException {
        return null;
    }

    public void addToGallery() {
    }

    public String getPhotoPath() {
        return null;
    }
}
