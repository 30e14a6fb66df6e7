/*
 * Replaces a record's video in two steps: the file is uploaded first, and the returned link is
 * then saved against the record id. A pick through ACTION_GET_CONTENT is turned into a file path
 * by getPath(), the Upload button sends that path with Upload on a background thread, and the
 * server's reply is shown in textViewResponse. That view is the only link between the two steps:
 * Kirim reads it and posts it as the new link, so uploading without Kirim changes nothing on the
 * record. Subclasses change only layout, daftar, uploadUrl and updateUrl through initializer
 * blocks that run before onCreate.
 */
package com.ic.atnews;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;

import java.util.HashMap;

/**
 * Replaces the file of the video KirimIdVideo: picks a video, uploads it with Upload and stores
 * the new link, then goes back to the list with kirim_link. The verified and popup-ad twins change
 * only the fields below.
 */
public class AdminVideoBelumDetailVideoActivity extends AppCompatActivity {

    private static final int SELECT_VIDEO = 3;
    final String LOG = "AdminVideoDetailVideo";

    int layout = R.layout.activity_admin_video_belum_detail_video;
    Class<?> daftar = AdminVideoBelumActivity.class;
    /**
     * The popup-ad subclass points this at Config.UPLOADPOPUP; the others keep Config.UPLOAD.
     */
    String uploadUrl = Config.UPLOAD;
    String updateUrl = "https://news-portal.example/ic/atnews-android/admin_update_video_link.php";

    ImageView ivPilihVideo;
    Button buttonUpload, btnKirim;
    TextView textView, textViewResponse;
    /**
     * selectedPath stays null until a pick resolves to a file, and the Upload button refuses to
     * start while it is null.
     */
    String selectedPath, idVideo, getLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

        idVideo = getIntent().getStringExtra("KirimIdVideo");
        getLink = getIntent().getStringExtra("kirim_link");

        ivPilihVideo = (ImageView) findViewById(R.id.ivPilihVideo);
        buttonUpload = (Button) findViewById(R.id.buttonUpload);
        btnKirim = (Button) findViewById(R.id.btnKirim);
        textView = (TextView) findViewById(R.id.textView);
        textViewResponse = (TextView) findViewById(R.id.textViewResponse);

        ivPilihVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("video/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The chooser lets the user pick any app that returns video content; the result
                // arrives in onActivityResult as SELECT_VIDEO.
                startActivityForResult(Intent.createChooser(intent, "Select a Video "), SELECT_VIDEO);
            }
        });
        buttonUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedPath == null) {
                    Toast.makeText(AdminVideoBelumDetailVideoActivity.this, "Klik Icon Upload, untuk memilih file video.", Toast.LENGTH_LONG).show();
                } else {
                    uploadVideo();
                }
            }
        });
        btnKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String link = textViewResponse.getText().toString();
                // The reply of a finished upload is trusted as the link only if it begins with
                // "http"; an empty view or an error text fails the check and nothing is posted.
                if (!link.startsWith("http")) {
                    Toast.makeText(AdminVideoBelumDetailVideoActivity.this, "Silahkan upload Video", Toast.LENGTH_SHORT).show();
                    return;
                }
                HashMap<String, String> postData = new HashMap<String, String>();
                postData.put("txtLinkVideo", link);
                postData.put("txtIdVideo", idVideo);
                postData.put("mobile", "android");
                PostResponseAsyncTask task = new PostResponseAsyncTask(AdminVideoBelumDetailVideoActivity.this, postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        if (s.contains("success")) {
                            Toast.makeText(AdminVideoBelumDetailVideoActivity.this, "Berhasil", Toast.LENGTH_SHORT).show();
                            kembali();
                        } else {
                            Toast.makeText(AdminVideoBelumDetailVideoActivity.this, "Gagal, coba lagi", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                task.execute(updateUrl);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_VIDEO && resultCode == Activity.RESULT_OK) {
            // If getPath finds no matching media row it returns null, which puts the screen back
            // in its no-file state.
            selectedPath = getPath(data.getData());
            textView.setText(selectedPath);
        }
    }

    /** The file path of a picked video, as AdminIklanVideoTambahActivity finds it. */
    String getPath(Uri uri) {
        // Column 0 of the picked URI's row is read as an id string such as "video:1234", and the
        // text after the last colon, "1234", is kept; with no colon, lastIndexOf gives -1 and the
        // whole string is kept.
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        String wholeID = cursor.getString(0);
        String id = wholeID.substring(wholeID.lastIndexOf(":") + 1);
        cursor.close();
        // The id is then looked up among external video media by _ID, and its DATA column gives
        // the file path; no matching row yields null.
        cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Video.Media._ID + " = ? ", new String[]{id}, null);
        String path = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)) : null;
        cursor.close();
        return path;
    }

    private void uploadVideo() {
        // onPreExecute and onPostExecute run on the main thread around doInBackground, so the
        // dialog is shown and dismissed, and the view updated, on the UI thread while the upload
        // itself runs off it.
        class UploadVideo extends AsyncTask<Void, Void, String> {
            ProgressDialog uploading;

            @Override
            protected void onPreExecute() {
                // Non-cancelable, so the screen stays blocked until the upload returns.
                uploading = ProgressDialog.show(AdminVideoBelumDetailVideoActivity.this, "Uploading File", "Please wait...", false, false);
            }

            @Override
            protected String doInBackground(Void... params) {
                // Reads selectedPath and uploadUrl when the background work starts; the returned
                // string, link or error, becomes the reply that Kirim checks.
                return new Upload().upLoad2Server(selectedPath, uploadUrl);
            }

            @Override
            protected void onPostExecute(String s) {
                uploading.dismiss();
                // Writing the reply here, rather than keeping it in a field, is what lets Kirim
                // read the link from the view.
                textViewResponse.setText(s);
            }
        }
        new UploadVideo().execute();
    }

    void kembali() {
        Intent intent = new Intent(this, daftar);
        // Passes the received kirim_link back unchanged to the list activity chosen by daftar.
        intent.putExtra("kirim_link", getLink);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Routes the back key through kembali(), so back and the toolbar arrow reach the list
            // the same way.
            kembali();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
