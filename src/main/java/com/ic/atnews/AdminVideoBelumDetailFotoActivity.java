/*
 * Lets an admin pick a new image for a record, by camera or gallery, and posts it Base64-encoded
 * with the record id, then restarts the list screen. The photo path flows from onActivityResult
 * into selectedPhoto, which the Kirim button reads; a preview that fails to load clears it again.
 * Subclasses change the screen only through the layout, daftar and updateUrl fields, set in
 * instance initializers that run during construction, before onCreate reads them. isi() is the
 * hook that fills or vetoes the request fields, and kembali() is the single exit used by the
 * toolbar, the back key and a successful save.
 */
package com.ic.atnews;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ic.photoutil.CameraPhoto;
import com.ic.photoutil.GalleryPhoto;
import com.ic.photoutil.ImageBase64;
import com.ic.photoutil.ImageLoader;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

/**
 * Replaces the thumbnail of the video KirimIdVideo: shows KirimPesan, takes a photo by camera or
 * gallery and stores it, then goes back to the list with kirim_link. The verified, popup-ad and
 * text-ad twins change only the fields below and isi().
 */
public class AdminVideoBelumDetailFotoActivity extends AppCompatActivity {

    final String LOG = "AdminVideoDetailFoto";
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result; they
     * only need to differ.
     */
    final int CAMERA_REQUEST = 1232;
    final int GALLERY_REQUEST = 2313;
    /**
     * All three must be granted before the image view is enabled; izin() checks them in this
     * order.
     */
    static final String[] IZIN = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Defaults for the base screen; subclasses overwrite them in initializer blocks, which run
     * before onCreate uses them.
     */
    int layout = R.layout.activity_admin_video_belum_detail_foto;
    Class<?> daftar = AdminVideoBelumActivity.class;
    String updateUrl = "https://news-portal.example/ic/atnews-android/admin_update_video_gambar.php";

    TextView tv_pesan, tv_UploadFoto;
    ImageView iv_Foto;
    Button btn_kirim;
    CameraPhoto cameraPhoto;
    GalleryPhoto galleryPhoto;
    String selectedPhoto, idVideo, getLink, email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the layout field rather than a fixed resource, which is what lets each subclass
        // supply its own screen.
        setContentView(layout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kembali();
            }
        });
        SharedPreferences pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        email = pref.getString("email", "");

        idVideo = getIntent().getStringExtra("KirimIdVideo");
        getLink = getIntent().getStringExtra("kirim_link");

        tv_pesan = (TextView) findViewById(R.id.tvPesan);
        tv_UploadFoto = (TextView) findViewById(R.id.tvUploadFoto);
        iv_Foto = (ImageView) findViewById(R.id.ivFoto);
        btn_kirim = (Button) findViewById(R.id.btnKirim);
        // Guards layouts that lack a tvPesan view, since findViewById then returns null.
        if (tv_pesan != null) {
            tv_pesan.setText(getIntent().getStringExtra("KirimPesan"));
        }

        cameraPhoto = new CameraPhoto(getApplicationContext());
        galleryPhoto = new GalleryPhoto(getApplicationContext());
        // Without every permission the image view is disabled, so no picker can open until
        // onRequestPermissionsResult re-enables it.
        if (!izin()) {
            Toast.makeText(this, "Butuh Aktifkan Permission", Toast.LENGTH_LONG).show();
            iv_Foto.setEnabled(false);
            ActivityCompat.requestPermissions(this, IZIN, 3);
        }

        iv_Foto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog d = new AlertDialog.Builder(AdminVideoBelumDetailFotoActivity.this).setView(R.layout.layout_upload).create();
                d.show();
                d.findViewById(R.id.btnCamera).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The dialog is dismissed only after the camera intent starts; if
                            // takePhotoIntent throws, the dialog stays open for another try.
                            startActivityForResult(cameraPhoto.takePhotoIntent(), CAMERA_REQUEST);
                            d.dismiss();
                        } catch (IOException e) {
                            Toast.makeText(getApplicationContext(), "Something Wrong while taking photos", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                d.findViewById(R.id.btnGaleri).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(galleryPhoto.openGalleryIntent(), GALLERY_REQUEST);
                        d.dismiss();
                    }
                });
            }
        });

        btn_kirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> postData = new HashMap<String, String>();
                // The checks run in order: a chosen photo first, then isi(), which may add fields
                // or stop the send, and only then the costly encode.
                if (selectedPhoto == null) {
                    Toast.makeText(AdminVideoBelumDetailFotoActivity.this, "Silahkan upload Gambar", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isi(postData)) {
                    return;
                }
                try {
                    // The photo is reloaded from its path and scaled to the 512x512 request size
                    // before Base64 encoding, so the upload is built from the file, not the
                    // preview; a file gone since picking aborts the send.
                    postData.put("txtFoto", ImageBase64.encode(ImageLoader.init().from(selectedPhoto).requestSize(512, 512).getBitmap()));
                } catch (FileNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Something Wrong while loading photos", Toast.LENGTH_SHORT).show();
                    return;
                }
                postData.put("mobile", "android");
                PostResponseAsyncTask task = new PostResponseAsyncTask(AdminVideoBelumDetailFotoActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        if (s.contains("success")) {
                            Toast.makeText(AdminVideoBelumDetailFotoActivity.this, "Berhasil", Toast.LENGTH_SHORT).show();
                            // Only a successful save leaves the screen; a failure keeps the chosen
                            // photo for a retry.
                            kembali();
                        } else {
                            Toast.makeText(AdminVideoBelumDetailFotoActivity.this, "Gagal, coba lagi", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                task.execute(updateUrl);
            }
        });
    }

    /** The fields sent with the photo; false keeps the form open. */
    boolean isi(HashMap<String, String> postData) {
        // The base version adds only the id received as KirimIdVideo and never vetoes; an override
        // returning false stops the send before the photo is encoded.
        postData.put("txtIdVideo", idVideo);
        return true;
    }

    private boolean izin() {
        // Returns false at the first permission not granted, so a partial grant still counts as
        // missing.
        for (String p : IZIN) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-checks all permissions rather than reading grantResults, so the view is enabled only
        // when every one is granted.
        iv_Foto.setEnabled(izin());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery leaves the previous selection and preview untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == CAMERA_REQUEST) {
            // The camera writes to a path CameraPhoto prepared when takePhotoIntent ran, so that
            // same instance must be the one asked here.
            selectedPhoto = cameraPhoto.getPhotoPath();
        } else if (requestCode == GALLERY_REQUEST) {
            galleryPhoto.setPhotoUri(data.getData());
            selectedPhoto = galleryPhoto.getPath();
        }
        try {
            Bitmap b = ImageLoader.init().from(selectedPhoto).requestSize(512, 512).getBitmap();
            iv_Foto.setImageBitmap(b);
            tv_UploadFoto.setText("Upload-Gambar\u2713");
        } catch (FileNotFoundException e) {
            // Clearing the path makes the Kirim button demand a new image instead of sending one
            // that failed to load.
            selectedPhoto = null;
            Toast.makeText(getApplicationContext(), "Something Wrong while loading photos", Toast.LENGTH_SHORT).show();
        }
    }

    void kembali() {
        Intent intent = new Intent(this, daftar);
        // Hands back the kirim_link value this screen received, unchanged.
        intent.putExtra("kirim_link", getLink);
        // With CLEAR_TOP an existing list activity in the task is brought forward and this screen
        // is removed from above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes through kembali() instead of finish(), so it leaves the same way
            // as the toolbar arrow.
            kembali();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
