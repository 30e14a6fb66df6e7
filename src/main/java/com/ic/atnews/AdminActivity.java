/*
 * Shows the admin menu and sets which actions it offers based on the signed-in user's access
 * level. On creation it reads the session email from shared preferences and asks the cekuser
 * script for that user's row through Volley. showJSON stores hak_akses and nama from the reply,
 * greets the user and shows or hides the role-restricted buttons. The news and video list handlers
 * read the same hak_akses: "Redaksi" opens an unfiltered list URL, and any other value opens one
 * filtered by the encoded email. Each list screen gets its URL in the "kirim_link" extra. The back
 * key opens MenuActivity instead of finishing this screen.
 */
package com.ic.atnews;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminActivity extends AppCompatActivity {
    /**
     * Log tag, equal to the simple class name "AdminActivity".
     */
    final String LOG = AdminActivity.class.getSimpleName();
    Button btn_BeritaBelumDiverifikasi, btn_BeritaSudahDiverifikasi, btn_TambahBerita;
    Button btn_VideoBelumDiverifikasi, btn_VideoSudahDiverifikasi, btn_TambahVideo;
    Button btn_KelolaAbout;
    Button btn_TambahIklan, btn_LihatIklan;
    Button btn_Polling;
    Button btniklanvidioverifikasi;
    Button btniklanbelumverifikasi;
    TextView textView;
    SharedPreferences pref;
    /**
     * hak_akses and nama stay null until showJSON runs, and become "" if the reply cannot be
     * parsed; email comes from the session and is sent to the server scripts.
     */
    String email, hak_akses, nama, password;
    /**
     * Shown by getData and dismissed by whichever Volley callback runs first.
     */
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);

        // The session file name comes from a string resource; a missing "email" key yields "",
        // which is then sent as an empty query value.
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");
        // getData is called before textView and the buttons are looked up. This works because
        // Volley delivers its callbacks on the main thread, and they cannot run until onCreate has
        // returned.
        getData();

        textView = findViewById(R.id.textView);

        btn_BeritaBelumDiverifikasi = findViewById(R.id.btnBeritaBelumDiverifikasi);
        btn_BeritaSudahDiverifikasi = findViewById(R.id.btnBeritaSudahDiverifikasi);
        btn_TambahBerita = findViewById(R.id.btnTambahBerita);
        btn_VideoBelumDiverifikasi = findViewById(R.id.btnVideoBelumDiverifikasi);
        btn_VideoSudahDiverifikasi = findViewById(R.id.btnVideoSudahDiverifikasi);
        btn_TambahVideo = findViewById(R.id.btnTambahVideo);
        btn_KelolaAbout = findViewById(R.id.btnKelolaAbout);
        btn_TambahIklan = findViewById(R.id.btnTambahIklan);
        btn_LihatIklan = findViewById(R.id.btnLihatIklan);
        btn_Polling = findViewById(R.id.btnPolling);
        btniklanbelumverifikasi = findViewById(R.id.btniklanbelumverifikasi);
        btniklanvidioverifikasi = findViewById(R.id.btniklanvidioverifikasi);


        // Unverified news list: the URL depends on the role loaded by getData.
        btn_BeritaBelumDiverifikasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The constant is on the left so a null hak_akses does not throw. A tap before the
                // reply arrives, or after a failed request, takes the email-filtered branch.
                if("Redaksi".equals(hak_akses)){
                    Intent n = new Intent(AdminActivity.this, AdminBeritaBelumActivity.class);
                    String link = "https://app-server.example/ic/atnews-android/admin_list_berita_belum_verifikasi1_v2.php";
                    n.putExtra("kirim_link", link);
                    // CLEAR_TOP means that if this list screen is already in the back stack, the
                    // screens above it are removed.
                    n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(n);
                } else{
                    Intent n = new Intent(AdminActivity.this, AdminBeritaBelumActivity.class);
                    String link = "https://app-server.example/ic/atnews-android/admin_list_berita_belum_verifikasi2_v2.php?email=" + Uri.encode(email);
                    n.putExtra("kirim_link", link);
                    n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(n);
                }
            }
        });


        // Verified news list, with the same role split as the unverified list.
        btn_BeritaSudahDiverifikasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if("Redaksi".equals(hak_akses)){
                    Intent n = new Intent(AdminActivity.this, AdminBeritaSudahActivity.class);
                    String link = "https://app-server.example/ic/atnews-android/admin_list_berita_sudah_verifikasi1_v2.php";
                    n.putExtra("kirim_link", link);
                    n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(n);
                } else{
                    Intent n = new Intent(AdminActivity.this, AdminBeritaSudahActivity.class);
                    String link = "https://app-server.example/ic/atnews-android/admin_list_berita_sudah_verifikasi2_v2.php?email=" + Uri.encode(email);
                    n.putExtra("kirim_link", link);
                    n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(n);
                }
            }
        });


        // Adding news has no role check and passes no link.
        btn_TambahBerita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent n = new Intent(AdminActivity.this, AdminBeritaTambahActivity.class);
                n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(n);
            }
        });


        // The video lists follow the news pattern, but their script names have no _v2 suffix.
        btn_VideoBelumDiverifikasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if("Redaksi".equals(hak_akses)){
                    Intent n = new Intent(AdminActivity.this, AdminVideoBelumActivity.class);
                    String link = "https://app-server.example/ic/atnews-android/admin_list_video_belum_verifikasi1.php";
                    n.putExtra("kirim_link", link);
                    n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(n);
                } else{
                    Intent n = new Intent(AdminActivity.this, AdminVideoBelumActivity.class);
                    String link = "https://app-server.example/ic/atnews-android/admin_list_video_belum_verifikasi2.php?email=" + Uri.encode(email);
                    n.putExtra("kirim_link", link);
                    n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(n);
                }
            }
        });


        // Verified video list: "Redaksi" gets the unfiltered script, and other roles get the
        // script filtered by email.
        btn_VideoSudahDiverifikasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if("Redaksi".equals(hak_akses)){
                    Intent n = new Intent(AdminActivity.this, AdminVideoSudahActivity.class);
                    String link = "https://app-server.example/ic/atnews-android/admin_list_video_sudah_verifikasi1.php";
                    n.putExtra("kirim_link", link);
                    n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(n);
                } else{
                    Intent n = new Intent(AdminActivity.this, AdminVideoSudahActivity.class);
                    String link = "https://app-server.example/ic/atnews-android/admin_list_video_sudah_verifikasi2.php?email=" + Uri.encode(email);
                    n.putExtra("kirim_link", link);
                    n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(n);
                }
            }
        });


        // Opens the add-video screen for any role.
        btn_TambahVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent n = new Intent(AdminActivity.this, AdminVideoTambahActivity.class);
                n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(n);
            }
        });


        // The button is visible only to "Redaksi" (see showJSON), so in practice only that role
        // reaches this screen.
        btn_KelolaAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent n = new Intent(AdminActivity.this, AdminKelolaAboutActivity.class);
                n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(n);
            }
        });


        // Opens a chooser dialog for the type of advertisement to add; the button is hidden for
        // roles other than "Redaksi".
        btn_TambahIklan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AdminActivity.this)
                        .setView(R.layout.layout_view_iklan2)
                        .setTitle("Tambah Iklan");
                final AlertDialog dialog = builder.create();
                // show() must come before findViewById, because the dialog builds its content
                // views when it is first shown; looking them up earlier returns null.
                dialog.show();

                Button btnIklanText = (Button) dialog.findViewById(R.id.btnIklanText);
                Button btnIklanVideo = (Button) dialog.findViewById(R.id.btnIklanVideo);
                Button btnIklanVideoPopup = dialog.findViewById(R.id.btnIklanVideoPopup);

                // Each choice starts its screen with the same NEW_TASK and CLEAR_TOP flags as the
                // main buttons.
                btnIklanText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent n = new Intent(AdminActivity.this, AdminIklanTextTambahActivity.class);
                        n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(n);
                    }
                });

                btnIklanVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent n = new Intent(AdminActivity.this, AdminIklanVideoTambahActivity.class);
                        n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(n);
                    }
                });


            }
        });

        // Opens a chooser dialog for viewing text, video or popup-video advertisements.
        btn_LihatIklan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AdminActivity.this)
                        .setView(R.layout.layout_view_iklan)
                        .setTitle("Lihat Iklan");
                final AlertDialog dialog = builder.create();
                // Shown before the lookups below for the same reason as in the add dialog.
                dialog.show();

                Button btnIklanText = (Button) dialog.findViewById(R.id.btnIklanText);
                Button btnIklanVideo = (Button) dialog.findViewById(R.id.btnIklanVideo);
                Button btnIklanVideoPopup = dialog.findViewById(R.id.btnIklanVideoPopup);

                btnIklanText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent n = new Intent(AdminActivity.this, AdminIklanTextLihatActivity.class);
                        n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(n);
                    }
                });

                btnIklanVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent n = new Intent(AdminActivity.this, AdminIklanVideoLihatActivity.class);
                        n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(n);
                    }
                });

                // The popup option is wired only in this viewing dialog.
                btnIklanVideoPopup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent n = new Intent(AdminActivity.this, AdminIklanVideoPopupLihatActivity.class);
                        n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(n);
                    }
                });

            }
        });

        // Polling management; the button is visible only to "Redaksi".
        btn_Polling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent n = new Intent(AdminActivity.this, AdminPollingActivity.class);
                n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(n);
            }
        });

    }

    /**
     * Fetches the user's role and name for the session email, then hands the raw reply to
     * showJSON.
     */
    private void getData() {
        // The dialog is not cancelable (last argument false), so it blocks the screen until a
        // Volley callback dismisses it.
        loading = ProgressDialog.show(this, "Mohon tunggu", "......", false, false);

        String url = "https://app-server.example/ic/atnews-android/cekuser.php?email=" + Uri.encode(email);

        // The two-callback StringRequest constructor sends a GET request.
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
                        // On failure, showJSON is never called. hak_akses stays null, and the
                        // buttons keep whatever visibility the layout gives them.
                        Toast.makeText(AdminActivity.this, "Masalah Koneksi Internet", Toast.LENGTH_LONG).show();
                    }
                });

        // A new request queue is created on each call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Expects a reply shaped like {"result":[{"hak_akses":...,"nama":...}]} and reads only the
     * first element of the array.
     */
    private void showJSON(String response) {
        JSONObject jsonObject = null;
        // These are reset before parsing. If the array is empty or a key is missing, getJSONObject
        // or getString throws, and the fields fall back to "". That empty value then takes the
        // non-"Redaksi" branch below.
        hak_akses = "";
        nama = "";
        try {
            jsonObject = new JSONObject(response);
            JSONArray hasil = jsonObject.getJSONArray("result");
            JSONObject c = hasil.getJSONObject(0);
            // Assigned one at a time, so a reply with hak_akses but without nama keeps the role
            // and leaves the name as "".
            hak_akses = c.getString("hak_akses");
            nama = c.getString("nama");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(LOG, "showJSON: " + hak_akses);
        // With a failed parse, this shows the greeting followed by an empty name.
        textView.setText("Selamat datang, " + nama);

        // Calling equals on hak_akses is safe here because the lines above never leave it null.
        // The match is case-sensitive: "redaksi" takes the else branch.
        if(hak_akses.equals("Redaksi")){
            btn_LihatIklan.setVisibility(View.VISIBLE);
            btn_TambahIklan.setVisibility(View.VISIBLE);
            btn_KelolaAbout.setVisibility(View.VISIBLE);
            btn_Polling.setVisibility(View.VISIBLE);
            // Both advertisement-verification buttons are hidden for every role.
            btniklanbelumverifikasi.setVisibility(View.GONE);
            btniklanvidioverifikasi.setVisibility(View.GONE);
        } else {
            btn_LihatIklan.setVisibility(View.GONE);
            btn_TambahIklan.setVisibility(View.GONE);
            btn_KelolaAbout.setVisibility(View.GONE);
            btn_Polling.setVisibility(View.GONE);
            btniklanbelumverifikasi.setVisibility(View.GONE);
            btniklanvidioverifikasi.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the back key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Opens MenuActivity with CLEAR_TOP. Returning true consumes the key, so the default
            // back action of finishing this screen does not run.
            Intent n = new Intent(AdminActivity.this, MenuActivity.class);
            n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(n);
            return true;
        }
        // All other keys get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
