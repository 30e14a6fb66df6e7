package com.ic.atnews;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The device's side of picking files: its media store, and the answers of its file picker, gallery and camera. */
public class Perangkat extends ContentProvider {

    /** A real photo file's bytes. */
    static final String FOTO = "src/main/res/drawable/button_yes.png";
    /**
     * Path of the last file handed out by pilih; query gives it as _data. Static, so it is shared
     * by every test.
     */
    private static String berkas;

    /** The media store, and the storage and camera permissions granted. */
    static void siapkan() {
        Robolectric.setupContentProvider(Perangkat.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Answers the picker or gallery the screen has just opened with a media file holding these bytes. */
    static void pilih(Activity layar, byte[] isi) throws Exception {
        // Id 42 is the one query answers with a row.
        pilih(layar, isi, "content://media/external/file/42");
    }

    /** The same from this address; only id 42 is in the media store. */
    static void pilih(Activity layar, byte[] isi, String alamat) throws Exception {
        // A real temporary file, so a screen reading _data finds these bytes.
        File f = File.createTempFile("media", ".bin");
        Files.write(f.toPath(), isi);
        berkas = f.getPath();
        jawab(layar, new Intent().setData(Uri.parse(alamat)));
    }

    /** The camera has just been opened: it writes a photo into the file it was handed and answers. */
    static void potret(Activity layar, String file) throws Exception {
        Files.copy(Paths.get(FOTO), Paths.get(file), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The camera answers with no data; the screen must read the file it handed over.
        jawab(layar, null);
    }

    private static void jawab(Activity layar, Intent hasil) {
        Intent permintaan;
        do {
            // Screens of the app itself name a component and are skipped. If no implicit intent
            // was started, this runs out, gets null and throws.
            permintaan = shadowOf(layar).getNextStartedActivity();
        } while (permintaan.getComponent() != null);
        shadowOf(layar).receiveResult(permintaan, Activity.RESULT_OK, hasil);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Without a projection the cursor offers document_id and _data.
        String[] kolom = projection != null ? projection : new String[]{"document_id", "_data"};
        MatrixCursor c = new MatrixCursor(kolom);
        Object[] baris = new Object[kolom.length];
        // Every column but _data holds "video:" and the last path segment, e.g. "video:42" for
        // .../file/42.
        for (int i = 0; i < kolom.length; i++) baris[i] = "_data".equals(kolom[i]) ? berkas : "video:" + uri.getLastPathSegment();
        // Queries with arguments get a row only when the first argument is "42"; any other id gets
        // an empty cursor.
        if (selectionArgs == null || selectionArgs[0].equals("42")) c.addRow(baris);
        return c;
    }

    @Override
    public boolean onCreate() {
        // Returning true lets the provider load. Nothing is ever stored: the writing methods below
        // return null or 0.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
