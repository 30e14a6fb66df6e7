/*
 * Builds a camera-capture intent whose output is a fresh temp JPEG under the app's external
 * Pictures folder, and remembers that file's absolute path. Once the camera returns, addToGallery
 * asks the media scanner to index the file and getPhotoPath hands its path on. takePhotoIntent
 * must be called first, since only it sets that path.
 */
package com.ic.photoutil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * Takes a photo with the device's camera into a new file of the app's Pictures folder, shared
 * with the camera through the app's FileProvider.
 */
public class CameraPhoto {

    private final Context context;
    private String photoPath;

    public CameraPhoto(Context context) {
        this.context = context;
    }

    public Intent takePhotoIntent() throws IOException {
        File image = File.createTempFile("photo", ".jpg", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        photoPath = image.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "com.ic.atnews.fileprovider", image));
        // Without the write grant the camera app could not write into the content URI that
        // FileProvider hands out.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    public void addToGallery() {
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.setData(Uri.fromFile(new File(photoPath)));
        context.sendBroadcast(scan);
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
