/*
 * Lets the editor pick one photo for a news item, from the camera or the gallery, preview it, and
 * upload it with a caption as the item's first slide. onActivityResult records the chosen file in
 * selectedPhoto and, once the preview loads, puts a check mark on the upload label. validateFoto
 * then treats that exact label text as the sign that a photo is ready. Kirim scales the photo,
 * Base64-encodes it and posts it with the caption and the idupload from the KirimIdBerita extra; a
 * "success" reply opens AdminActivity.
 */
package com.ic.atnews;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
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
 * Takes the first slide photo of a news item and its caption; KirimIdBerita holds the item's
 * idupload, KirimPesan the message shown on top.
 */
public class AdminBeritaNewsSlide1Activity extends AppCompatActivity {
    final String LOG = "AdminBeritaNewsSlide1Activity";

    /**
     * Two distinct request codes let onActivityResult tell a camera result from a gallery result;
     * any other code is ignored there.
     */
    final int CAMERA_REQUEST = 1232;
    final int GALLERY_REQUEST = 2313;

    CameraPhoto cameraPhoto;
    GalleryPhoto galleryPhoto;
    /**
     * selectedPhoto is the local path of the last photo picked and stays null until a result
     * arrives; getIdBerita is the item's idupload from the extra.
     */
    String selectedPhoto, getIdBerita;

    private TextInputLayout ii_foto;
    TextView tv_pesan, tv_UploadFoto;
    ImageView iv_Foto;
    EditText et_Ket;
    Button btn_kirim, btn_camera, btn_galeri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_berita_news_slide1);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getIdBerita = getIntent().getStringExtra("KirimIdBerita");

        ii_foto = (TextInputLayout) findViewById(R.id.input_layout_foto);
        tv_pesan = (TextView) findViewById(R.id.tvPesan);
        tv_UploadFoto = (TextView) findViewById(R.id.tvUploadFoto);
        iv_Foto = (ImageView) findViewById(R.id.ivFoto);
        et_Ket = (EditText) findViewById(R.id.etKet);
        btn_kirim = (Button) findViewById(R.id.btnKirim);
        tv_pesan.setText(getIntent().getStringExtra("KirimPesan"));

        cameraPhoto = new CameraPhoto(getApplicationContext());
        galleryPhoto = new GalleryPhoto(getApplicationContext());
        // Camera and storage-read permissions are requested together, but only when camera access
        // has not yet been granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }

        iv_Foto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap of the preview image.
                final Dialog d = new AlertDialog.Builder(AdminBeritaNewsSlide1Activity.this).setView(R.layout.layout_upload).create();
                d.show();

                // Looked up on the dialog only after show(), because an AlertDialog inflates its
                // custom view when it is first shown; before that these lookups return null.
                btn_camera = (Button) d.findViewById(R.id.btnCamera);
                btn_camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // takePhotoIntent can throw IOException; the dialog is dismissed only
                            // after the camera starts, so on failure it stays open and a toast
                            // appears.
                            startActivityForResult(cameraPhoto.takePhotoIntent(), CAMERA_REQUEST);
                            d.dismiss();
                        } catch (IOException e) {
                            Toast.makeText(getApplicationContext(), "Something Wrong while taking photos", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                btn_galeri = (Button) d.findViewById(R.id.btnGaleri);
                btn_galeri.setOnClickListener(new View.OnClickListener() {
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
                // Stops before any encoding if no photo has been marked as loaded.
                if (!validateFoto()) {
                    return;
                }
                try {
                    // The upload is decoded at a 1024×1024 requested size, larger than the 512×512
                    // preview, and sent as Base64 text in txtFoto; a missing file is caught below
                    // and reported as a load error.
                    String encodedPhoto = ImageBase64.encode(ImageLoader.init().from(selectedPhoto).requestSize(1024, 1024).getBitmap());

                    HashMap<String, String> postData = new HashMap<String, String>();
                    postData.put("txtFoto", encodedPhoto);
                    postData.put("txtKet", et_Ket.getText().toString());
                    // Ties the photo to the item saved on the previous screen; if the extra was
                    // absent, null goes into the map.
                    postData.put("txtIdupload", getIdBerita);
                    postData.put("mobile", "android");
                    PostResponseAsyncTask task = new PostResponseAsyncTask(AdminBeritaNewsSlide1Activity.this, postData, new AsyncResponse() {
                        @Override
                        public void processFinish(String s) {
                            Log.d(LOG, s);
                            // On a reply containing "success", AdminActivity is opened with
                            // CLEAR_TOP, closing the screens above it if it is already in the
                            // task; on any other reply the screen stays for another try.
                            if (s.contains("success")) {
                                Toast.makeText(AdminBeritaNewsSlide1Activity.this, "Berhasil", Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(AdminBeritaNewsSlide1Activity.this, AdminActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                            } else {
                                Toast.makeText(AdminBeritaNewsSlide1Activity.this, "Gagal", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    task.execute("https://berita-admin.example/android/admin_update_berita_slide1.php");
                } catch (FileNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Something Wrong while loading photos", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks change nothing, so an earlier chosen photo stays selected.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == CAMERA_REQUEST) {
            // The camera writes to the path that takePhotoIntent prepared, so the path is read
            // from cameraPhoto rather than from data.
            selectedPhoto = cameraPhoto.getPhotoPath();
        } else if (requestCode == GALLERY_REQUEST) {
            // The gallery returns a content Uri in data, which GalleryPhoto turns into a file
            // path.
            galleryPhoto.setPhotoUri(data.getData());
            selectedPhoto = galleryPhoto.getPath();
        } else {
            return;
        }
        try {
            // The preview is decoded at a 512×512 requested size, and the label gets its check
            // mark only if this load succeeds; validateFoto looks for that mark.
            Bitmap b = ImageLoader.init().from(selectedPhoto).requestSize(512, 512).getBitmap();
            iv_Foto.setImageBitmap(b);
            tv_UploadFoto.setText("Upload-Foto\u2713");
        } catch (FileNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Something Wrong while loading photos", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean validateFoto() {
        // Compares the label to the exact text set in onActivityResult, so changing one string
        // without the other makes every upload fail validation.
        if (!tv_UploadFoto.getText().toString().trim().equals("Upload-Foto\u2713")) {
            ii_foto.setError("Silahkan upload Foto");
            Toast.makeText(AdminBeritaNewsSlide1Activity.this, "Silahkan upload Foto", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Clears any error left by an earlier failed attempt.
        ii_foto.setErrorEnabled(false);
        return true;
    }
}
