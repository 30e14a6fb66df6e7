/*
 * Lets an admin attach a video, a thumbnail photo and a title, then post them to the insert
 * endpoint together with the session email and a category. The video path flows from chooseVideo
 * through onActivityResult and getPath into textView. uploadVideo sends that path through Upload
 * on a background thread and shows the returned string as a link in textViewResponse. The
 * thumbnail path flows from the camera or gallery dialog through onActivityResult into
 * selectedPhoto. Several view texts act as shared state: btn_kirim's validators compare them to
 * fixed marker strings, and the send reads the link text back as the video link. Photo picking
 * stays disabled until the camera and storage permissions are granted.
 */
package com.ic.atnews;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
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

public class AdminIklanVideoTambahActivity extends AppCompatActivity {

    private static final String TAG = AdminIklanVideoTambahActivity.class.getSimpleName();

    /**
     * selectedPhoto is the file path of the chosen thumbnail, set in onActivityResult and reloaded
     * on send; email comes from the session preferences.
     */
    String selectedPhoto,email;

    private TextInputLayout ii_foto;
    private TextInputLayout ii_judul;

    EditText et_Judul;

    SharedPreferences pref;

    TextView tv_UploadFoto;
    TextView tv_pesan;
    private ImageView ivPilihVideo;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int RequestPermissionCode = 3 ;
    /**
     * Has the same value as RequestPermissionCode, but the two never meet: permission answers
     * arrive in onRequestPermissionsResult, picker results in onActivityResult.
     */
    private static final int SELECT_VIDEO = 3;

    //Adding a textview
    private TextView textView;

    //A Button
    private Button buttonUpload;

    //A string to store video path
    private String selectedPath;

    //A textview to display response
    private TextView textViewResponse;

    final String LOG = "VideoFoto";

    Button btn_kirim, btn_camera, btn_galeri;

    ImageView iv_Foto;

    /**
     * Request codes that tell the camera result and the gallery result apart in onActivityResult.
     */
    final int CAMERA_REQUEST = 1232;
    final int GALLERY_REQUEST = 2313;

    /**
     * Title text written on each send and posted as txtJudul.
     */
    String tempJ;
    CameraPhoto cameraPhoto;
    GalleryPhoto galleryPhoto;

    /** What AdminVideoTambahActivity, the same screen for a category's video, changes. */
    int layout = R.layout.activity_admin_iklan_video_tambah;
    /**
     * Endpoint that btn_kirim posts the form to.
     */
    String insertUrl = "https://portal.example/ic/atnews-android/admin_insert_iklan_video.php";

    /**
     * Value posted as txtKategori; package-private and non-final, so a subclass can send another
     * category.
     */
    String kategori() {
        return "12";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was installed just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        // Falls back to an empty string when the session holds no email, and that empty value is
        // then posted as txtEmail.
        email = pref.getString("email", "");

        ii_foto = (TextInputLayout) findViewById(R.id.input_layout_foto);
        ii_judul = (TextInputLayout) findViewById(R.id.input_layout_judul);

        tv_UploadFoto = (TextView) findViewById(R.id.tvUploadFoto);
        tv_pesan = (TextView) findViewById(R.id.tvPesan);
        et_Judul = (EditText) findViewById(R.id.etJudul);

        ivPilihVideo = findViewById(R.id.ivPilihVideo);
        buttonUpload = findViewById(R.id.buttonUpload);
        textView = findViewById(R.id.textView);
        textViewResponse = findViewById(R.id.textViewResponse);
        // Upload stays off until the picker icon is tapped.
        buttonUpload.setEnabled(false);

        ivPilihVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseVideo();
                // Enabled as soon as the chooser opens, even if the pick is then cancelled; the
                // placeholder check in the upload handler covers that case.
                buttonUpload.setEnabled(true);
            }
        });
        buttonUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "-" means no usable video path; onActivityResult writes it back when getPath
                // finds none.
                if(textView.getText().toString().equals("-")){
                    Toast.makeText(AdminIklanVideoTambahActivity.this, "Klik Icon Upload, untuk memilih file video.", Toast.LENGTH_LONG).show();
                }else {
                    uploadVideo();
                    // This text is the marker validateVideo checks, and it is set when the upload
                    // starts, not when it finishes.
                    buttonUpload.setText("Upload Video\u2713");
                }
            }
        });

        iv_Foto = (ImageView) findViewById(R.id.ivFoto);
        btn_kirim = (Button) findViewById(R.id.btnKirim);

        // cameraPhoto and galleryPhoto stay null until all three permissions are granted; the photo
        // picker is disabled meanwhile because its clicks would otherwise dereference them.
        if (checkPermission()) {

            cameraPhoto = new CameraPhoto(getApplicationContext());
            galleryPhoto = new GalleryPhoto(getApplicationContext());

        } else {

            Toast.makeText(AdminIklanVideoTambahActivity.this,"Butuh Aktifkan Permission", Toast.LENGTH_LONG).show();

            btn_kirim.setEnabled(false);
            iv_Foto.setEnabled(false);
            requestPermission();
        }

        iv_Foto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The buttons are looked up on the dialog after show(), since that is when its
                // layout becomes the content view.
                Dialog d = new AlertDialog.Builder(AdminIklanVideoTambahActivity.this).setView(R.layout.layout_upload).create();
                d.show();

                btn_camera = (Button) d.findViewById(R.id.btnCamera);
                btn_camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // takePhotoIntent can throw IOException, which leaves the dialog open
                            // and shows a toast; the photo path is read back from cameraPhoto in
                            // onActivityResult.
                            startActivityForResult(cameraPhoto.takePhotoIntent(), CAMERA_REQUEST);
                            cameraPhoto.addToGallery();
                            d.dismiss();
                        }
                        catch (IOException e)
                        {
                            Toast.makeText(getApplicationContext(),
                                    "Something Wrong while taking photos", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                btn_galeri = (Button) d.findViewById(R.id.btnGaleri);
                btn_galeri.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picked image's Uri comes back in onActivityResult under
                        // GALLERY_REQUEST.
                        startActivityForResult(galleryPhoto.openGalleryIntent(), GALLERY_REQUEST);

                        d.dismiss();
                    }
                });

            }
        });

        btn_kirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Each check shows its own error; nothing is sent unless all three pass.
                    if (!(validateVideo() & validateFoto() & validateJudul())) {
                        return;
                    }

                    // The thumbnail is loaded again from its path at a requested size of 512 by
                    // 512 and Base64-encoded; a file gone since picking ends in the
                    // FileNotFoundException toast below.
                    String encodedPhoto = ImageBase64.encode(ImageLoader.init().from(selectedPhoto).requestSize(512, 512).getBitmap());

                    Log.d(TAG, encodedPhoto);

                    if(et_Judul.getText().toString().contains("'")){
                        tempJ = et_Judul.getText().toString();
                        tempJ = tempJ.replaceAll("'","'");
                    }else{
                        tempJ = et_Judul.getText().toString();
                    }

                    HashMap<String, String> postData = new HashMap<String, String>();
                    postData.put("txtFoto",encodedPhoto);
                    postData.put("txtJudul",tempJ);
                    // The video link is whatever text the upload left in textViewResponse, so it
                    // is posted even if it is still empty.
                    postData.put("txtLinkVideo",textViewResponse.getText().toString());
                    postData.put("txtEmail",email);
                    postData.put("txtKategori",kategori());
                    postData.put("mobile", "android");
                    // Posts postData to insertUrl; processFinish receives the response body on the
                    // UI thread.
                    PostResponseAsyncTask task1 = new PostResponseAsyncTask(AdminIklanVideoTambahActivity.this, postData, new AsyncResponse() {

                        @Override
                        public void processFinish(String s) {
                            Log.d(LOG,s);
                            // Success is judged only by the substring "success" in the body; any
                            // other reply shows "Gagal" and keeps the form.
                            if (s.contains("success")){
                                Toast.makeText(AdminIklanVideoTambahActivity.this,"Sukses",Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(AdminIklanVideoTambahActivity.this, MenuActivity.class);
                                // CLEAR_TOP brings back an existing MenuActivity and clears the
                                // screens above it, this form included.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                            }else{
                                Toast.makeText(AdminIklanVideoTambahActivity.this,"Gagal",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    task1.execute(insertUrl);


                } catch (FileNotFoundException e) {

                    Toast.makeText(getApplicationContext(), "Something Wrong while loading photos", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    //method to show file chooser
    private void chooseVideo() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The result returns under SELECT_VIDEO with the content Uri of the picked video.
        startActivityForResult(Intent.createChooser(intent, "Select a Video "), SELECT_VIDEO);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored, so the earlier selections and markers stay as
        // they were.
        if (resultCode == Activity.RESULT_OK ) {
            if(requestCode == CAMERA_REQUEST){
                // The camera helper chose the file path before the camera was launched, so it is
                // read back here rather than from data.
                selectedPhoto = cameraPhoto.getPhotoPath();

                try {

                    Bitmap b = ImageLoader.init().from(selectedPhoto).requestSize(512, 512).getBitmap();
                    iv_Foto.setImageBitmap(b);
                    // validateFoto compares against this exact string, so the two must be changed
                    // together.
                    tv_UploadFoto.setText("Upload-Gambar\u2713");

                } catch (FileNotFoundException e) {

                    Toast.makeText(getApplicationContext(), "Something Wrong while loading photos", Toast.LENGTH_SHORT).show();
                }
            }
            else if(requestCode == GALLERY_REQUEST){
                Uri uri = data.getData();

                galleryPhoto.setPhotoUri(uri);
                selectedPhoto = galleryPhoto.getPath();

                try {

                    Bitmap b = ImageLoader.init().from(selectedPhoto).requestSize(512, 512).getBitmap();
                    iv_Foto.setImageBitmap(b);
                    tv_UploadFoto.setText("Upload-Gambar\u2713");

                } catch (FileNotFoundException e) {

                    Toast.makeText(getApplicationContext(), "Something Wrong while choosing photos", Toast.LENGTH_SHORT).show();
                }
            }
            // A plain if rather than else-if, but the request codes differ, so at most one branch
            // runs per result.
            if (requestCode == SELECT_VIDEO) {
                System.out.println("SELECT_VIDEO");
                Uri selectedImageUri = data.getData();
                selectedPath = getPath(selectedImageUri);
                // With no path the placeholder stays, so the upload button asks for a video again.
                textView.setText(selectedPath == null ? "-" : selectedPath);
            }
        }
    }
    /*
     * This Method is to find the exact path of the video
     * */
    public String getPath(Uri uri) {
        // Column 0 of the picked Uri's row holds an id; the part after the last ':' is kept, e.g.
        // "video:42" becomes "42", while "42" stays as it is.
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        String wholeID = cursor.getString(0);
        String id;
        if (wholeID.contains(":"))
            id = wholeID.substring(wholeID.lastIndexOf(":") + 1);
        else
            id = wholeID;
        // Closed before the variable is reused for the MediaStore lookup.
        cursor.close();
        //Obtaining cursor
        cursor = getContentResolver().query(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                android.provider.MediaStore.Video.Media._ID + " = ? ", new String[] { id }, null);
        // An id from another provider (downloads, cloud storage) has no row here, and the path is
        // then null; a missing DATA column still throws, since getColumnIndex is not checked.
        boolean found = cursor.moveToFirst();
        int column_index;
        column_index = cursor.getColumnIndex(android.provider.MediaStore.Video.Media.DATA);
        String path = found ? cursor.getString(column_index) : null;
        cursor.close();
        return path;
    }

    //creating new thread to handle Http Operations
    private void uploadVideo() {
        // onPreExecute and onPostExecute run on the UI thread around doInBackground, which runs
        // the upload off it.
        class UploadVideo extends AsyncTask<Void, Void, String> {

            ProgressDialog uploading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The last two arguments make the dialog non-indeterminate and non-cancelable, so
                // the user waits until the upload returns.
                uploading = ProgressDialog.show(AdminIklanVideoTambahActivity.this, "Uploading File", "Please wait...", false, false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                uploading.dismiss();
                // The upload's reply is used as both the link target and its text; the send later
                // reads this text as txtLinkVideo.
                textViewResponse.setText(Html.fromHtml("<a href='"+s+"'>"+s+"</a>"));
                // Without LinkMovementMethod the link would show but not respond to taps.
                textViewResponse.setMovementMethod(LinkMovementMethod.getInstance());
            }

            @Override
            protected String doInBackground(Void... params) {
                Upload u = new Upload();
                // Uploads the path that getPath resolved for the picked video.
                String msg = u.upLoad2Server(selectedPath);
                return msg;
            }
        }
        UploadVideo uv = new UploadVideo();
        uv.execute();
    }

    private void requestPermission() {
        // The order of these permissions fixes the indexes read from grantResults.
        ActivityCompat.requestPermissions(AdminIklanVideoTambahActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, RequestPermissionCode);
    }

    private boolean checkPermission() {
        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int ThirdPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CAMERA);
        // True only when all three permissions are granted.
        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED && SecondPermissionResult == PackageManager.PERMISSION_GRANTED && ThirdPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                // An empty result, as when the request is interrupted, changes nothing and leaves
                // photo picking disabled.
                if (grantResults.length > 0) {
                    boolean ReadPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean WritePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean CameraPermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                    // On full grant the photo helpers are created and the picker and send button
                    // come back on; any refusal asks again.
                    if (ReadPermission == true && WritePermission == true && CameraPermission == true) {
                        cameraPhoto = new CameraPhoto(getApplicationContext());
                        galleryPhoto = new GalleryPhoto(getApplicationContext());
                        btn_kirim.setEnabled(true);
                        iv_Foto.setEnabled(true);
                    } else {
                        requestPermission();
                    }
                }
                break;
        }
    }

    private boolean validateFoto() {
        // Passes only when a photo load in onActivityResult has set the marker text.
        if (!tv_UploadFoto.getText().toString().trim().equals("Upload-Gambar\u2713")) {
            ii_foto.setError("Silahkan upload Gambar Thumbnail Video");
            Toast.makeText(AdminIklanVideoTambahActivity.this, "Silahkan upload Gambar Thumbnail Video", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            ii_foto.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateVideo() {
        // Reads the marker set by the upload button's click; its error goes to ii_foto, the same
        // layout validateFoto writes next.
        if (!buttonUpload.getText().toString().trim().equals("Upload Video\u2713")) {
            ii_foto.setError("Silahkan upload Video");
            Toast.makeText(AdminIklanVideoTambahActivity.this, "Silahkan upload Video", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            ii_foto.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateJudul(){
        // A title of only spaces counts as empty.
        if (et_Judul.getText().toString().trim().isEmpty()){
            ii_judul.setError("Judul Kosong");
            Toast.makeText(AdminIklanVideoTambahActivity.this, "Silahkan isi Judul", Toast.LENGTH_SHORT).show();
            return false;
        }else{
            ii_judul.setErrorEnabled(false);
        }
        return true;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to MenuActivity rather than finishing this screen, and returning true consumes
        // the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Intent i = new Intent(this, MenuActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
