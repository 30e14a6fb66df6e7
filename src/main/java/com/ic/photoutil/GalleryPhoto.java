package com.ic.photoutil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Placeholder until its issue lands. */
public class GalleryPhoto {

    public GalleryPhoto(Context context) {
    }

    public Intent openGalleryIntent() {
        return null;
    }

    public void setPhotoUri(Uri uri) {
    }

    public String getPath() {
        return null;
    }
}
