package com.ic.photoutil;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a photo from the gallery and gives the picked photo's file path; a photo with no file of
 * its own (a document provider's) is copied into the app's cache first.
 */
public class GalleryPhoto {

    private final Context context;
    private Uri photoUri;

    public GalleryPhoto(Context context) {
        this.context = context;
    }

    public Intent openGalleryIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    public void setPhotoUri(Uri uri) {
        photoUri = uri;
    }

    /**
     * Call after setPhotoUri. Returns null when neither a file path nor a copy can be had.
     */
    public String getPath() {
        // A file URI already names the path, so no query is needed.
        if ("file".equals(photoUri.getScheme())) {
            return photoUri.getPath();
        }
        // The DATA column can be missing or null for provider URIs, and a failing query is caught;
        // all of these fall through to the copy.
        try (Cursor cursor = context.getContentResolver().query(photoUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // no file column: copied below
        }
        try {
            // Each call copies into a new file in the cache, so repeated calls never overwrite one
            // another.
            File copy = File.createTempFile("gallery", ".jpg", context.getCacheDir());
            try (InputStream in = context.getContentResolver().openInputStream(photoUri);
                 OutputStream out = new FileOutputStream(copy)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
