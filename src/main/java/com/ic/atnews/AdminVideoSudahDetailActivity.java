/*
 * Shows and edits one video chosen on the list screen, passed in as a serializable "video" extra.
 * onCreate fills the editable title, loads the thumbnail with Picasso and plays the video's
 * address in a VideoView with a MediaController. It also wires four buttons: send a new title by
 * POST, open the replace-video screen, open the replace-thumbnail screen, and delete after a
 * confirmation dialog. Both server calls count a reply as a success when it contains the text
 * "success", then reopen the list screen. Every route back passes "kirim_link" along so the list
 * can fetch its data again. The position field links saved instance state to the prepared callback
 * so playback can resume.
 */
package com.ic.atnews;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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


public class AdminVideoSudahDetailActivity extends AppCompatActivity
{
    final String LOG = "AdminVideoSudahDetailActivity";
    
    /**
     * Playback offset in milliseconds. At 0 the prepared callback starts playing on its own; it is
     * set from saved state in onRestoreInstanceState.
     */
    private int position = 0;
    private VideoView videoView;
    private MediaController mediaController;
    String getLink, email;
    Button btnUpdate, btnUpdateVideo, btnUpdateFoto, btnHapus;
    EditText tv_judul_video;
    ImageView ivGambarThumb;
    /**
     * tempJ holds the title text sent on update; temp holds the path given to the VideoView.
     */
    String tempJ;
    String temp;
    private Video video;

    SharedPreferences pref;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_video_sudah_detail);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The toolbar arrow starts the list screen again with the link and CLEAR_TOP, rather than
        // just finishing this one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent i = new Intent(AdminVideoSudahDetailActivity.this, AdminVideoSudahActivity.class);
                i.putExtra("kirim_link", getLink);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email","");

        // The Video picked on the list screen, stored under "video" by that screen's item tap.
        video = (Video)getIntent().getSerializableExtra("video");

        videoView = findViewById(R.id.videoView);
        tv_judul_video = findViewById(R.id.tvJudulVideoDetail);
        btnUpdate = findViewById(R.id.btnUpdate);
        btnUpdateVideo = findViewById(R.id.btnUpdateVideo);
        btnUpdateFoto = findViewById(R.id.btnUpdateFoto);
        btnHapus = findViewById(R.id.btnHapus);
        ivGambarThumb = findViewById(R.id.ivGambarThumb);

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            getLink = (String) extras.get("kirim_link");
        } else
        {
            Toast.makeText(getApplicationContext(), "GAGAL", Toast.LENGTH_LONG).show();
            Intent i = new Intent(AdminVideoSudahDetailActivity.this, AdminVideoSudahActivity.class);
            i.putExtra("kirim_link", getLink);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

        if(video != null){
            tv_judul_video.setText(video.judul_video);
            Picasso.with(getApplicationContext()).load(video.gambar_video).into(ivGambarThumb);
        }

        // The field starts null on each new instance, so the controller is created and attached
        // once per activity instance.
        if (mediaController == null)
        {
            mediaController = new MediaController(this);
            // Set the videoView that acts as the anchor for the controller.
            mediaController.setAnchorView(this.videoView);

            // Set MediaController for VideoView
            this.videoView.setMediaController(this.mediaController);
        }

        // encode spaces in the video link
        try {
            // Each space becomes %20 so the path parses as a URI. For example "my clip.mp4"
            // becomes "my%20clip.mp4"; other characters pass through unchanged. Any exception here
            // is logged and the view is left without a path.
            if(video.link_video.contains(" ")){
                temp = video.link_video;
                temp = temp.replaceAll(" ","%20");
            }else{
                temp = video.link_video;
            }
            videoView.setVideoPath(temp);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        videoView.requestFocus();

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer)
            {
                // Seeks to the saved offset. Autoplay happens only when that offset is 0, so a
                // restored video at 5000 ms stays at 5 s and waits for the user to press play.
                videoView.seekTo(position);

                if (position == 0)
                {
                    videoView.start();
                }

                // When video Screen change size.
                mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

                        // Re-Set the videoView that acts as the anchor for the controller.
                        mediaController.setAnchorView(videoView);
                    }
                });
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(tv_judul_video.getText().toString().contains("'"))
                {
                    tempJ = tv_judul_video.getText().toString();
                    tempJ = tempJ.replaceAll("'","'");
                }else{
                    tempJ = tv_judul_video.getText().toString();
                }

                // Runs with the server's reply text. Any reply containing "success" anywhere
                // counts as a success and reopens the list; anything else only shows an error
                // toast and stays here.
                AsyncResponse asyncResponse = new AsyncResponse() {
                    @Override
                    public void processFinish(String s)
                    {
                        Log.d(LOG, s);

                        if (s.contains("success"))
                        {
                            Toast.makeText(AdminVideoSudahDetailActivity.this, "Berhasil",
                                    Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(AdminVideoSudahDetailActivity.this, AdminVideoSudahActivity.class);
                            i.putExtra("kirim_link", getLink);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                        else
                        {
                            Toast.makeText(AdminVideoSudahDetailActivity.this, "Coba lagi Ada Kesalahan!",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                };

                // The title update sends the edited title, the video id turned into a string, and
                // a fixed "mobile" marker.
                HashMap<String, String> postData = new HashMap<>();
                postData.put("txtJudul", tempJ);
                postData.put("txtIdVideo", video.id_video+"");
                postData.put("mobile", "android");

                // The task takes this activity as its context along with the form fields, and
                // hands the reply to asyncResponse.
                PostResponseAsyncTask task = new PostResponseAsyncTask(AdminVideoSudahDetailActivity.this, postData, asyncResponse);
                task.execute("https://newsapp.example/api/admin_update_video_judul.php");
            }
        });

        btnUpdateVideo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent i = new Intent(AdminVideoSudahDetailActivity.this, AdminVideoSudahDetailVideoActivity.class);
                // The id is sent as a string together with the list link, so the list can be
                // rebuilt after the replace screen.
                i.putExtra("KirimIdVideo", video.id_video+"");
                i.putExtra("kirim_link", getLink);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        btnUpdateFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AdminVideoSudahDetailActivity.this, AdminVideoSudahDetailFotoActivity.class);
                i.putExtra("KirimIdVideo", video.id_video+"");
                // The thumbnail screen also gets a fixed message under "KirimPesan" beside the id
                // and the link.
                i.putExtra("KirimPesan", "Silahkan upload Gambar Thumbnail Video");
                i.putExtra("kirim_link", getLink);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        btnHapus.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Deletion runs only from the YES button; the NO button has a null listener, so it
                // just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(AdminVideoSudahDetailActivity.this);
                builder.setMessage("Apakah anda yakin hapus Video ini ?");
                builder.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        AsyncResponse asyncResponse = new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {

                                Log.d(LOG, s);

                                if (s.contains("success"))
                                {
                                    Toast.makeText(AdminVideoSudahDetailActivity.this, "Berhasil",
                                            Toast.LENGTH_SHORT).show();
                                    Intent i = new Intent(AdminVideoSudahDetailActivity.this, AdminVideoSudahActivity.class);
                                    i.putExtra("kirim_link", getLink);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                }
                                else
                                {
                                    Toast.makeText(AdminVideoSudahDetailActivity.this, "Coba lagi Ada Kesalahan!",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        };

                        // The delete request sends only the video id and the "mobile" marker; its
                        // reply is judged the same way as a title update.
                        HashMap<String, String> postData = new HashMap<>();
                        postData.put("txtIdVideo", video.id_video+"");
                        postData.put("mobile", "android");

                        PostResponseAsyncTask task = new PostResponseAsyncTask(AdminVideoSudahDetailActivity.this, postData, asyncResponse);
                        task.execute("https://newsapp.example/api/admin_hapus_video.php");
                    }
                });
                builder.setNegativeButton("TIDAK",null);
                builder.show();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);

        // Store current position.
        savedInstanceState.putInt("CurrentPosition", videoView.getCurrentPosition());
        videoView.pause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        // Get saved position.
        position = savedInstanceState.getInt("CurrentPosition");
        videoView.seekTo(position);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back reopens the list screen with its link and CLEAR_TOP, and consumes the key. Other
        // keys use the normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(AdminVideoSudahDetailActivity.this, AdminVideoSudahActivity.class);
            i.putExtra("kirim_link", getLink);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
