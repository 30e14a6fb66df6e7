/*
 * Shows one video received as a serializable extra, plays it in a VideoView, and lets an admin
 * edit its title, replace its file or thumbnail, delete it, or verify it. onCreate wires the
 * views, calls getData to look up the user's access level by session email, and attaches click
 * handlers that post form parameters to server scripts with PostResponseAsyncTask. A reply
 * containing "success" returns to AdminVideoBelumActivity with the kirim_link extra so the list
 * reloads; verification also sends a push through sendMultiplePush. showJSON decides whether the
 * verify button shows, and the playback position survives recreation through the save and restore
 * callbacks.
 */
package com.ic.atnews;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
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

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ic.firebasecloudmessaging.MyVolley;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminVideoBelumDetailActivity extends AppCompatActivity {
    private VideoView videoView;
    private MediaController mediaController;
    EditText tv_judul_video;
    Button btnUpdate, btnVerifikasi, btnUpdateFoto, btnHapus, btnUpdateVideo;
    ImageView ivGambarThumb;
    private Video video;
    /**
     * Playback offset in milliseconds; it stays 0 on a fresh start and is set from the saved state
     * after recreation, which onPrepared uses to decide whether to autoplay.
     */
    private int position;
    final String LOG = "AdminVideoBelumDetailActivity";
    private ProgressDialog loading;
    String temp;
    SharedPreferences pref;
    String email;
    /**
     * getLink holds the list endpoint that every return to AdminVideoBelumActivity sends back;
     * tempJ holds the title text sent by the update button.
     */
    String hak_akses, nama, getLink, tempJ;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_video_belum_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar's up arrow reopens the list with the same link instead of simply finishing,
        // mirroring the back key handling in onKeyDown.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminVideoBelumDetailActivity.this, AdminVideoBelumActivity.class);
                intent.putExtra("kirim_link", getLink);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG,pref.getString("email", ""));
        // email must be read before getData runs below, because getData builds its lookup URL from
        // it.
        email = pref.getString("email", "");

        // When the extra is missing, video stays null; the title and thumbnail are then skipped,
        // and the first field access in the try block below ends in its catch.
        video = (Video) getIntent().getSerializableExtra("video");


        videoView = (VideoView) findViewById(R.id.videoView);
        tv_judul_video = (EditText) findViewById(R.id.tvJudulVideoDetail);

        btnVerifikasi = (Button) findViewById(R.id.btnVerifikasi);
        btnUpdate = (Button) findViewById(R.id.btnUpdate);
        btnUpdateVideo = (Button) findViewById(R.id.btnUpdateVideo);
        btnUpdateFoto = (Button) findViewById(R.id.btnUpdateFoto);
        btnHapus = (Button) findViewById(R.id.btnHapus);
        ivGambarThumb = (ImageView) findViewById(R.id.ivGambarThumb);
        // mengambil hak akses user untuk menampilkan tombol verifikasi
        getData();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // This link is only stored here and handed back to the list screen in every navigation
            // below.
            getLink = (String) bundle.get("kirim_link");
        } else {
            Toast.makeText(getApplicationContext(), "GAGAL", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(AdminVideoBelumDetailActivity.this, AdminVideoBelumActivity.class);
            intent.putExtra("kirim_link", getLink);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        if (video != null) {
            tv_judul_video.setText(video.judul_video);
            // Picasso fetches the thumbnail URL asynchronously into the ImageView.
            Picasso.with(getApplicationContext()).load(video.gambar_video).into(ivGambarThumb);
        }
        //set controller
        if (mediaController == null) {
            // The controller is anchored to the VideoView so its playback controls appear over the
            // video.
            mediaController = new MediaController(this);

            // Set the videoView that acts as the anchor for the MediaController.
            mediaController.setAnchorView(videoView);

            // Set MediaController for VideoView
            videoView.setMediaController(mediaController);
        }
        try {
            // Spaces are escaped by hand before the path reaches the player, for example "clip
            // one.mp4" becomes "clip%20one.mp4"; no other characters are escaped.
            if (video.link_video.contains(" ")) {
                temp = video.link_video;
                temp = temp.replaceAll(" ", "%20");
            } else {
                temp = video.link_video;
            }
            videoView.setVideoPath(temp);

        } catch (Exception e) {
            Log.e("Error", e.getMessage());

            e.printStackTrace();
        }
        // Gives the VideoView focus so the attached MediaController can react to it.
        videoView.requestFocus();

        //when it's ready
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            public void onPrepared(MediaPlayer mediaPlayer) {
                // Seeks to the saved offset; autoplay happens only when position is 0, so after
                // recreation the video waits at the restored point until the user presses play.
                videoView.seekTo(position);
                if (position == 0) {

                    videoView.start();
                }
                mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

                    public void onVideoSizeChanged(MediaPlayer mp, int arg1, int arg2) {

                        // Re-anchoring after a size change keeps the controls aligned with the
                        // resized video surface.
                        mediaController.setAnchorView(videoView);
                    }
                });
            }
        });

          btnVerifikasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Verification sends the current user's email with the video id, so the server
                // knows who approved it.
                HashMap<String, String> params = new HashMap<>();
                params.put("txtEmail", email);
                params.put("txtIdVideo", video.id_video + "");
                params.put("mobile", "android");
                PostResponseAsyncTask task = new PostResponseAsyncTask(AdminVideoBelumDetailActivity.this, params, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        // Any reply containing "success" counts as success; the push goes out
                        // before the list screen is started.
                        if (s.contains("success")) {
                            Toast.makeText(AdminVideoBelumDetailActivity.this, "Berhasil", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(AdminVideoBelumDetailActivity.this, AdminVideoBelumActivity.class);
                            intent.putExtra("kirim_link", getLink);
                            sendMultiplePush();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            Toast.makeText(AdminVideoBelumDetailActivity.this, "Coba lagi Ada Kesalahan!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                task.execute("https://news-portal.example/ic/atnews-android/admin_update_video_verifikasi.php");
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The update sends the title as currently typed in the EditText together with the
                // video id.
                if (tv_judul_video.getText().toString().contains("'")) {
                    tempJ = tv_judul_video.getText().toString();
                    tempJ = tempJ.replaceAll("'", "'");
                } else {
                    tempJ = tv_judul_video.getText().toString();
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("txtJudul", tempJ);
                params.put("txtIdVideo", video.id_video + "");
                params.put("mobile", "android");
                PostResponseAsyncTask task = new PostResponseAsyncTask(AdminVideoBelumDetailActivity.this, params, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        if (s.contains("success")) {
                            Toast.makeText(AdminVideoBelumDetailActivity.this, "Berhasil", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(AdminVideoBelumDetailActivity.this, AdminVideoBelumActivity.class);
                            intent.putExtra("kirim_link", getLink);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            Toast.makeText(AdminVideoBelumDetailActivity.this, "Coba lagi Ada Kesalahan!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                task.execute("https://news-portal.example/ic/atnews-android/admin_update_video_judul.php");
            }
        });

        btnUpdateVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replacing the video file happens on a separate screen, which receives the id as
                // a string plus the link so it can return to the list.
                Intent intent = new Intent(AdminVideoBelumDetailActivity.this, AdminVideoBelumDetailVideoActivity.class);
                intent.putExtra("KirimIdVideo", video.id_video + "");
                intent.putExtra("kirim_link", getLink);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


        btnUpdateFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The thumbnail upload screen receives the id, a message to display, and the link.
                Intent intent = new Intent(AdminVideoBelumDetailActivity.this, AdminVideoBelumDetailFotoActivity.class);
                intent.putExtra("KirimIdVideo", video.id_video + "");
                intent.putExtra("KirimPesan", "Silahkan upload Gambar Thumbnail Video");
                intent.putExtra("kirim_link", getLink);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        btnHapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion only happens after the user confirms in this dialog.
                AlertDialog.Builder final_dialog = new AlertDialog.Builder(AdminVideoBelumDetailActivity.this);
                final_dialog.setMessage("Apakah anda yakin hapus Video ini ?");
                final_dialog.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion needs only the video id; a reply without "success" leaves the
                        // user on this screen with an error toast.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("txtIdVideo", video.id_video + "");
                        params.put("mobile", "android");
                        PostResponseAsyncTask task = new PostResponseAsyncTask(AdminVideoBelumDetailActivity.this, params, new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG, s);
                                if (s.contains("success")) {
                                    Toast.makeText(AdminVideoBelumDetailActivity.this, "Berhasil", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(AdminVideoBelumDetailActivity.this, AdminVideoBelumActivity.class);
                                    intent.putExtra("kirim_link", getLink);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(AdminVideoBelumDetailActivity.this, "Coba lagi Ada Kesalahan!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        task.execute("https://news-portal.example/ic/atnews-android/admin_hapus_video.php");
                    }
                });
                // A null listener makes the negative button just dismiss the dialog.
                final_dialog.setNegativeButton("TIDAK", null);
                final_dialog.show();
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Stores the current playback offset in milliseconds and pauses, so onRestoreInstanceState
        // can resume from the same point.
        savedInstanceState.putInt("CurrentPosition", videoView.getCurrentPosition());
        videoView.pause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring sets position before the player is prepared, so onPrepared seeks to it again
        // and skips autoplay.
        position = savedInstanceState.getInt("CurrentPosition");
        videoView.seekTo(position);
    }

    private void sendMultiplePush() {
        // menampilkan progress dialog
        progressDialog = ProgressDialog.show(AdminVideoBelumDetailActivity.this, "Mohon tunggu", "......", false, false);
        // The push message uses whatever title is in the EditText right now, which may differ from
        // the stored title if it was edited but not saved.
        final String judul_video_fcm = tv_judul_video.getText().toString();

        progressDialog.setMessage("Video dikirim");
        progressDialog.show();
        // membuat request push notifikasi
        StringRequest jsArrayRequest = new StringRequest(Request.Method.POST, "http://push.example/aplikasi_firebase/fcm_atnews/sendMultiplePush.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // dismiss progress dialog
                        progressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                }) {

            // Volley calls getParams to build the form body of this POST, sending a fixed title
            // and the video title as the message.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //membuat parameters
                Map<String, String> params = new HashMap<String, String>();
                params.put("title", "Video atnews");
                params.put("message", judul_video_fcm);
                return params;
            }
        };
        // Goes through the shared MyVolley queue, unlike getData, which creates a new queue.
        MyVolley.getInstance(AdminVideoBelumDetailActivity.this).addToRequestQueue(jsArrayRequest);
    }


    private void getData() {
        // The dialog is created as not cancelable, so only the response or error listener closes
        // it.
        loading = ProgressDialog.show(AdminVideoBelumDetailActivity.this, "Mohon tunggu", "......", false, false);
        String url = "https://news-portal.example/ic/atnews-android/cekuser.php?email=" + Uri.encode(email);
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        showJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(AdminVideoBelumDetailActivity.this, "Masalah Koneksi Internet", Toast.LENGTH_LONG).show();
                    }
                });
        // A fresh request queue is created on each call; the request is sent as a GET because no
        // method is given.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    private void showJSON(String response) {
        // Both values are reset first, so a failed parse leaves hak_akses empty and the verify
        // button hidden.
        hak_akses = "";
        nama = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            // Only the first record of the "result" array is used; an empty array throws a
            // JSONException, which is caught, so the button stays hidden.
            JSONObject c = result.getJSONObject(0);
            hak_akses = c.getString("hak_akses");
            nama = c.getString("nama");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(LOG, "showJSON: " + hak_akses);
        // The comparison is exact and case-sensitive: only "Redaksi" shows the verify button, and
        // any other value, including an empty one, hides it.
        if (hak_akses.equals("Redaksi")) {
            btnVerifikasi.setVisibility(View.VISIBLE);
        } else {
            btnVerifikasi.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the list with the stored link instead of finishing; returning true stops
        // the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(AdminVideoBelumDetailActivity.this, AdminVideoBelumActivity.class);
            intent.putExtra("kirim_link", getLink);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


}
