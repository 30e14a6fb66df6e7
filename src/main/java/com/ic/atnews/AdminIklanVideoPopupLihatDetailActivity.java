/*
 * Shows one popup video ad so an admin can play it, edit it and switch it on or off. onCreate
 * takes the Video passed by the list screen, fills the fields, prepares the VideoView and wires
 * five buttons. Two status buttons confirm in a dialog and then POST the ad id; an update button
 * checks duration against waiting time before posting the edited values; two more open the video
 * and thumbnail upload screens with the id. Each successful POST, the toolbar arrow and the back
 * key start the list screen again. The position field is shared by state saving, restoring and the
 * prepared listener.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class AdminIklanVideoPopupLihatDetailActivity extends AppCompatActivity {

    SharedPreferences pref;
    /**
     * temp holds the playable link with spaces escaped; tempJ holds the title text sent by the
     * update button.
     */
    String email, temp, tempJ;
    final String LOG = "AdminIklanVideoPopupLihatDetailActivity";

    EditText tvDurasiDetail, tvMasatungguDetail, tv_judul_video, tvStatus;

    Button btnAktif, btnTidakAktif, btnUpdate, btnUpdateVideo, btnUpdateFoto;
    ImageView ivGambarThumb;

    private VideoView videoView;
    private MediaController mediaController;
    /**
     * Playback offset in milliseconds, set only from restored state and read when the player is
     * prepared.
     */
    private int position = 0;
    /**
     * The ad being shown, taken from the "video" extra put by the list screen; its id_iklan_popup
     * is what every POST and hand-off sends.
     */
    private Video video;

    private TextInputLayout il_MasatungguDetail, il_DurasiDetail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_iklan_video_popup_lihat_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //Orientation for Portrait mode

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        // The toolbar arrow goes back through an explicit intent to the list screen rather than
        // finishing, so the list screen is started again.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AdminIklanVideoPopupLihatDetailActivity.this, AdminIklanVideoPopupLihatActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");

        // getSerializableExtra gives null when the screen is opened without the extra, a case the
        // check below handles.
        video = (Video) getIntent().getSerializableExtra("video");

        videoView = (VideoView) findViewById(R.id.videoView);

        il_MasatungguDetail = findViewById(R.id.input_layout_MasatungguDetail);
        il_DurasiDetail = findViewById(R.id.input_layout_DurasiDetail);
        tv_judul_video = (EditText) findViewById(R.id.tvJudulVideoDetail);
        tvDurasiDetail = (EditText) findViewById(R.id.tvDurasiDetail);
        tvStatus = (EditText) findViewById(R.id.tvStatus);
        tvMasatungguDetail = (EditText) findViewById(R.id.tvMasatungguDetail);
        btnAktif = (Button) findViewById(R.id.btnAktif);
        btnTidakAktif = (Button) findViewById(R.id.btnTidakAktif);
        btnUpdate = (Button) findViewById(R.id.btnUpdate);
        btnUpdateVideo = findViewById(R.id.btnUpdateVideo);
        btnUpdateFoto = findViewById(R.id.btnUpdateFoto);
        ivGambarThumb = findViewById(R.id.ivGambarThumb);

        // Fields are filled only when the extra arrived; duration, waiting time and status are
        // turned into text by appending an empty string.
        if (video != null) {
            tv_judul_video.setText(video.judul_video);
            tvDurasiDetail.setText(video.durasi + "");
            tvMasatungguDetail.setText(video.masa_tunggu + "");
            tvStatus.setText(video.status_video + "");
            Picasso.with(getApplicationContext()).load(video.gambar_video).into(ivGambarThumb);
            // Only the button for the opposite state is shown. An "aktif" ad offers deactivation,
            // and any other status value offers activation.
            if (video.status_video.equals("aktif")) {

                btnAktif.setVisibility(View.GONE);
                btnTidakAktif.setVisibility(View.VISIBLE);

            } else {
                btnAktif.setVisibility(View.VISIBLE);
                btnTidakAktif.setVisibility(View.GONE);
            }

        } else {
            // Without a Video there is nothing to show, so the admin is sent back to the list with
            // a message.
            Intent intent = new Intent(AdminIklanVideoPopupLihatDetailActivity.this, AdminIklanVideoPopupLihatActivity.class);
            Toast.makeText(AdminIklanVideoPopupLihatDetailActivity.this, "Gagal Lihat Detail...", Toast.LENGTH_SHORT).show();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }


        // The controller is created once and anchored to the VideoView so its play and seek bar
        // sit over the video.
        if (mediaController == null) {
            mediaController = new MediaController(AdminIklanVideoPopupLihatDetailActivity.this);

            mediaController.setAnchorView(videoView);

            videoView.setMediaController(mediaController);
        }

        try {
            // Spaces in the link are escaped so the player gets a usable URL path; a link ending
            // in "promo ads.mp4" becomes one ending in "promo%20ads.mp4". No other characters are
            // changed.
            if (video.link_video.contains(" ")) {

                temp = video.link_video.replaceAll(" ", "%20");
            } else {
                temp = video.link_video;
            }


            videoView.setVideoPath(temp);

        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        videoView.requestFocus();

        // Seeking and starting happen here rather than in onCreate because the player has to be
        // prepared first.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {

                // A position of 0 means a fresh open, and playback starts at once. A non-zero
                // restored position only seeks, so the video waits paused at that point until the
                // admin presses play.
                videoView.seekTo(position);

                if (position == 0) {
                    videoView.start();
                }

                // When the video's size becomes known, the controller is anchored again so it
                // lines up with the resized view.
                mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int arg1, int arg2) {
                        mediaController.setAnchorView(videoView);

                    }
                });

            }
        });

        //btnAktif

        btnAktif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AdminIklanVideoPopupLihatDetailActivity.this);
                alertDialogBuilder.setMessage("Apakah Anda yakin Aktifkan Video ini ?");
                alertDialogBuilder.setPositiveButton("YA",

                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {


                                /*update status video*/
                                HashMap postData = new HashMap();
                                // Changing the status needs only the ad id and the mobile marker;
                                // no field values are sent.
                                postData.put("txtIdVideo", video.id_iklan_popup + "");
                                postData.put("mobile", "android");

                                PostResponseAsyncTask task2 = new PostResponseAsyncTask(AdminIklanVideoPopupLihatDetailActivity.this, postData, new AsyncResponse() {

                                    @Override
                                    public void processFinish(String s) {
                                        Log.d(LOG, s);
                                        // Any reply containing the word success counts as done,
                                        // and the list screen is then reopened so it shows the new
                                        // status. Any other reply leaves the admin on this screen.
                                        if (s.contains("success")) {
                                            Toast.makeText(AdminIklanVideoPopupLihatDetailActivity.this, "Berhasil...", Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(AdminIklanVideoPopupLihatDetailActivity.this, AdminIklanVideoPopupLihatActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);

                                        } else {
                                            Toast.makeText(AdminIklanVideoPopupLihatDetailActivity.this, "Coba lagi Ada Kesalahan!", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                                // Activation posts to the second-step status script, while the
                                // deactivate button below uses the first-step one; the two
                                // handlers are otherwise the same.
                                task2.execute("https://news-admin.example/android/admin_aktif_video_step2.php");


                            }
                        });
                // A null listener on TIDAK just closes the dialog without sending anything.
                alertDialogBuilder.setNegativeButton("TIDAK", null);

                alertDialogBuilder.show();

            }
        });

        //btnTidakAktif

        btnTidakAktif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AdminIklanVideoPopupLihatDetailActivity.this);
                alertDialogBuilder.setMessage("Apakah Anda yakin Tidak Aktifkan Video ini ?");
                alertDialogBuilder.setPositiveButton("YA",

                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {


                                /*update status video*/
                                HashMap postData = new HashMap();
                                postData.put("txtIdVideo", video.id_iklan_popup + "");
                                postData.put("mobile", "android");

                                PostResponseAsyncTask task2 = new PostResponseAsyncTask(AdminIklanVideoPopupLihatDetailActivity.this, postData, new AsyncResponse() {

                                    @Override
                                    public void processFinish(String s) {
                                        Log.d(LOG, s);
                                        if (s.contains("success")) {
                                            Toast.makeText(AdminIklanVideoPopupLihatDetailActivity.this, "Berhasil...", Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(AdminIklanVideoPopupLihatDetailActivity.this, AdminIklanVideoPopupLihatActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);

                                        } else {
                                            Toast.makeText(AdminIklanVideoPopupLihatDetailActivity.this, "Coba lagi Ada Kesalahan!", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                                task2.execute("https://news-admin.example/android/admin_aktif_video_step1.php");


                            }
                        });
                alertDialogBuilder.setNegativeButton("TIDAK", null);

                alertDialogBuilder.show();
            }
        });

        //btnUpdate

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both checks run before the results are tested, so each field shows its own error
                // from one tap. For example, duration 10 with waiting time 15 fails both, duration
                // 15 with waiting time 10 passes both, and equal values pass both.
                boolean durasiValid = validateDurasi();
                boolean masaTungguValid = validateMasaTunggu();
                if (!durasiValid || !masaTungguValid) {
                    return;
                }

                if (tv_judul_video.getText().toString().contains("'")) {
                    tempJ = tv_judul_video.getText().toString();

                    tempJ = tempJ.replaceAll("'", "'");


                } else {
                    tempJ = tv_judul_video.getText().toString();
                }


                // Title, duration and waiting time are sent as the text typed in the fields,
                // together with the ad id.
                HashMap postData = new HashMap();
                postData.put("txtJudul", tempJ);
                postData.put("txtDurasi", tvDurasiDetail.getText().toString() + "");
                postData.put("txtMasaTunggu", tvMasatungguDetail.getText().toString() + "");
                postData.put("txtIdVideo", video.id_iklan_popup + "");
                postData.put("mobile", "android");

                PostResponseAsyncTask task2 = new PostResponseAsyncTask(AdminIklanVideoPopupLihatDetailActivity.this, postData, new AsyncResponse() {

                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        // On success the list is reopened. On any other reply the admin stays here
                        // with the edits still in the fields.
                        if (s.contains("success")) {
                            Toast.makeText(AdminIklanVideoPopupLihatDetailActivity.this, "Berhasil", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(AdminIklanVideoPopupLihatDetailActivity.this, AdminIklanVideoPopupLihatActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);

                        } else {
                            Toast.makeText(AdminIklanVideoPopupLihatDetailActivity.this, "Coba lagi Ada Kesalahan!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                task2.execute("https://news-admin.example/android/admin_update_iklan_video_popup.php");


            }
        });

        //btnUpdateVideo

        btnUpdateVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AdminIklanVideoPopupLihatDetailActivity.this, AdminIklanVideoPopupLihatDetailVideoActivity.class);
                // The upload screens get the id as a String under KirimIdVideo, not the whole
                // Video.
                intent.putExtra("KirimIdVideo", video.id_iklan_popup + "");

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });

        //btnUpdateFoto

        btnUpdateFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AdminIklanVideoPopupLihatDetailActivity.this, AdminIklanVideoPopupLihatDetailFotoActivity.class);
                intent.putExtra("KirimIdVideo", video.id_iklan_popup + "");
                // The thumbnail screen also receives the prompt text to show in KirimPesan.
                intent.putExtra("KirimPesan", "Silahkan upload Gambar Thumbnail Video");

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }


    /*validasi durasi dan masa tunggu*/
    private boolean validateDurasi() {

        // Duration is required and must not be smaller than the waiting time. The comparison is
        // skipped while the waiting time is empty, because validateMasaTunggu reports that case on
        // its own field.
        String masa_tunggu = tvMasatungguDetail.getText().toString().trim();
        String durasi = tvDurasiDetail.getText().toString().trim();

        if (durasi.isEmpty()) {
            il_DurasiDetail.setError("Durasi Video Tayang Kosong");
            requestFocus(tvDurasiDetail);
            return false;
        } else if (!masa_tunggu.isEmpty() && (Integer.parseInt(durasi)) < (Integer.parseInt(masa_tunggu))) {
            il_DurasiDetail.setError("Waktu Durasi Video Tayang tidak boleh kecil dari Masa Tunggu Iklan");
            requestFocus(tvDurasiDetail);
            return false;
        } else {
            // Turning errors off removes any earlier message from the layout once the value
            // passes.
            il_DurasiDetail.setErrorEnabled(false);
        }


        return true;
    }

    /**
     * Mirror of validateDurasi: waiting time is required and must not exceed the duration, and the
     * comparison is skipped while the duration is empty. On a filled pair both methods give the
     * same verdict, but each marks only its own field.
     */
    private boolean validateMasaTunggu() {

        String masa_tunggu = tvMasatungguDetail.getText().toString().trim();
        String durasi = tvDurasiDetail.getText().toString().trim();

        if (masa_tunggu.isEmpty()) {
            il_MasatungguDetail.setError("Masa Tunggu Iklan Kosong");
            requestFocus(tvMasatungguDetail);
            return false;
        } else if (!durasi.isEmpty() && (Integer.parseInt(masa_tunggu)) > (Integer.parseInt(durasi))) {
            il_MasatungguDetail.setError("Waktu Masa Tunggu Iklan tidak boleh besar dari Durasi Video Tayang");
            requestFocus(tvMasatungguDetail);
            return false;
        } else {
            il_MasatungguDetail.setErrorEnabled(false);
        }


        return true;
    }


    /**
     * Moves focus to the failing field and, only if focus was taken, asks the window to keep the
     * soft keyboard visible.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Stores the playback offset under CurrentPosition and pauses, so that onRestoreInstanceState
     * and the prepared listener can resume from that point.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        //Save Current Position
        savedInstanceState.putInt("CurrentPosition", videoView.getCurrentPosition());
        //Pause Video
        videoView.pause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The offset goes into position as well as being sought now, because the prepared listener
        // seeks to position again once the player is ready. Without it, that listener would jump
        // back to 0 and start playing.
        position = savedInstanceState.getInt("CurrentPosition");
        videoView.seekTo(position);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the toolbar arrow: it reopens the list screen and returns true so the
        // default back handling does not run.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Intent intent = new Intent(AdminIklanVideoPopupLihatDetailActivity.this, AdminIklanVideoPopupLihatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
