/*
 * Plays a video ad from the "video" extra with a media controller, and shows its thumbnail and an
 * editable title. It offers rename and delete; both build a form map with the video id and go
 * through kirim. kirim posts the map and, on a reply containing "success", returns to the video
 * ads list via kembali. Other replies keep the screen open with an error toast, and the back key
 * and toolbar arrow also go through kembali.
 */
package com.ic.atnews;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

/**
 * Plays one video ad ("video" extra) and lets the editor rename or delete it, as
 * AdminVideoSudahDetailActivity does for a category's video; every way out reopens the video ads.
 */
public class AdminIklanVideoLihatDetailActivity extends AppCompatActivity {

    final String LOG = "AdminIklanVideoLihatDetailActivity";
    private VideoView videoView;
    EditText tv_judul_video;
    private Video video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_iklan_video_lihat_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kembali();
            }
        });

        // The "video" extra has to be present, because every later step reads its fields.
        video = (Video) getIntent().getSerializableExtra("video");
        videoView = (VideoView) findViewById(R.id.videoView);
        tv_judul_video = (EditText) findViewById(R.id.tvJudulVideoDetail);
        tv_judul_video.setText(video.judul_video);
        Picasso.with(getApplicationContext()).load(video.gambar_video).into((ImageView) findViewById(R.id.ivGambarThumb));

        MediaController mediaController = new MediaController(this);
        // Anchored to the video view, so the play and seek controls appear over it.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // Spaces in the link are escaped before playback, so "iklan baru.mp4" becomes
        // "iklan%20baru.mp4"; all other characters pass through as they are, and playback starts
        // right away.
        videoView.setVideoPath(video.link_video.replaceAll(" ", "%20"));
        videoView.requestFocus();
        videoView.start();

        findViewById(R.id.btnUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> postData = new HashMap<>();
                // The title is read from the editable field at tap time, so whatever is in it is
                // sent, even if unchanged or empty.
                postData.put("txtJudul", tv_judul_video.getText().toString());
                postData.put("txtIdVideo", video.id_video + "");
                postData.put("mobile", "android");
                kirim(postData, "https://portal.example/ic/atnews-android/admin_update_video_judul.php");
            }
        });

        findViewById(R.id.btnHapus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AdminIklanVideoLihatDetailActivity.this);
                builder.setMessage("Apakah anda yakin hapus Video ini ?");
                // Deletion runs only on YA; TIDAK has no listener and just closes the dialog.
                builder.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        HashMap<String, String> postData = new HashMap<>();
                        postData.put("txtIdVideo", video.id_video + "");
                        postData.put("mobile", "android");
                        kirim(postData, "https://portal.example/ic/atnews-android/admin_hapus_video.php");
                    }
                });
                builder.setNegativeButton("TIDAK", null);
                builder.show();
            }
        });
    }

    /**
     * Shared by update and delete: the first argument is the form body and the second is the
     * script address.
     */
    private void kirim(HashMap<String, String> postData, String url) {
        PostResponseAsyncTask task = new PostResponseAsyncTask(this, postData, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                Log.d(LOG, s);
                // Matches "success" anywhere in the reply text.
                if (s.contains("success")) {
                    Toast.makeText(AdminIklanVideoLihatDetailActivity.this, "Berhasil", Toast.LENGTH_SHORT).show();
                    kembali();
                } else {
                    Toast.makeText(AdminIklanVideoLihatDetailActivity.this, "Coba lagi Ada Kesalahan!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        task.execute(url);
    }

    private void kembali() {
        // Opens the video ads list, closing the screens above it if it is already in the task.
        Intent i = new Intent(this, AdminIklanVideoLihatActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            kembali();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
