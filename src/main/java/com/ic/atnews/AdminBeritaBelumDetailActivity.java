/*
 * Shows one news item from the "berita" extra: its title, category, HTML body and up to four photo
 * slides. It then asks the server for the signed-in user's role, using the session email. Only
 * when that lookup returns "Redaksi" does the Verifikasi button become visible. Tapping it posts
 * the item id and the email to the verify script. On a reply containing "success", it queues a
 * push carrying the item's title and returns to the list. The "kirim_link" extra is held only so
 * it can be handed back to the list screen, and the back key, the toolbar arrow and a missing item
 * all leave through kembali.
 */
package com.ic.atnews;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.ic.firebasecloudmessaging.MyVolley;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One unverified news item: shows it, and to a Redaksi account offers Verifikasi, which publishes
 * it, sends the push and goes back to the list.
 */
public class AdminBeritaBelumDetailActivity extends AppCompatActivity {
    final String LOG = "AdminBeritaBelumDetailActivity";

    private Berita berita;
    private ProgressDialog loading;
    SliderLayout sliderLayout;
    Button btnVerifikasi;
    SharedPreferences pref;
    /**
     * email comes from the session preferences, hak_akses is filled by showJSON, and getLink is
     * the list address carried through unchanged.
     */
    String email, hak_akses, getLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_berita_belum_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kembali();
            }
        });
        // The session file is named by a string resource; an absent "email" key yields an empty
        // string, which is then sent as is in both the role lookup and the verify request.
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");

        berita = (Berita) getIntent().getSerializableExtra("berita");
        // Read before the null check below, so kembali can still pass the link back when the item
        // is missing.
        getLink = getIntent().getStringExtra("kirim_link");
        // Nothing below can run without an item, so the screen leaves at once; sliderLayout then
        // stays null, which is why onStop checks it.
        if (berita == null) {
            Toast.makeText(getApplicationContext(), "Gagal ke halaman detail", Toast.LENGTH_SHORT).show();
            kembali();
            return;
        }

        btnVerifikasi = (Button) findViewById(R.id.btnVerifikasi);
        ((TextView) findViewById(R.id.tvJudul)).setText(berita.judul_berita);
        ((TextView) findViewById(R.id.tvKategori)).setText(berita.berita_kategori);
        ((TextView) findViewById(R.id.tvIsi)).setText(Html.fromHtml(berita.isi_berita_html == null ? "" : berita.isi_berita_html));

        sliderLayout = (SliderLayout) findViewById(R.id.slider);
        // The photo and caption arrays are paired by index, so slide i shows poto[i] with the
        // caption ket[i].
        String[] poto = {berita.slide_poto1, berita.slide_poto2, berita.slide_poto3, berita.slide_poto4};
        String[] ket = {berita.ket_slide1, berita.ket_slide2, berita.ket_slide3, berita.ket_slide4};
        for (int i = 0; i < 4; i++) {
            // Null or empty photos are skipped, so an item with only slide_poto1 and slide_poto3
            // set gets two slides, captioned ket_slide1 and ket_slide3.
            if (poto[i] == null || poto[i].isEmpty()) continue;
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView
                    .description(ket[i])
                    .image(poto[i])
                    .setScaleType(BaseSliderView.ScaleType.FitCenterCrop);
            sliderLayout.addSlider(textSliderView);
        }
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.DepthPage);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        // Auto-cycle interval in milliseconds; onStop stops the cycling.
        sliderLayout.setDuration(3000);

        // mengambil hak akses user untuk menampilkan tombol verifikasi
        getData();

        btnVerifikasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The verify request carries the session email and the item id; id_berita + ""
                // turns the id into text for the form map.
                HashMap<String, String> params = new HashMap<>();
                params.put("txtEmail", email);
                params.put("txtIdBerita", berita.id_berita + "");
                params.put("mobile", "android");
                PostResponseAsyncTask task = new PostResponseAsyncTask(AdminBeritaBelumDetailActivity.this, params, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        // Any reply that contains "success" anywhere counts as done; anything
                        // else, including an empty reply, keeps the screen open with an error
                        // toast so the user can try again.
                        if (s.contains("success")) {
                            Toast.makeText(AdminBeritaBelumDetailActivity.this, "Berhasil", Toast.LENGTH_SHORT).show();
                            // The push is only queued here, and kembali runs straight after
                            // without waiting for the push reply, whose outcome is only logged.
                            sendMultiplePush();
                            kembali();
                        } else {
                            Toast.makeText(AdminBeritaBelumDetailActivity.this, "Coba lagi Ada Kesalahan!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                task.execute("https://berita-admin.example/android/admin_update_berita_verifikasi.php");
            }
        });
    }

    /**
     * Reopens the unverified list with the link this screen was opened with; if the list is
     * already in the task, CLEAR_TOP closes the screens above it, this one included.
     */
    private void kembali() {
        Intent intent = new Intent(AdminBeritaBelumDetailActivity.this, AdminBeritaBelumActivity.class);
        intent.putExtra("kirim_link", getLink);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void sendMultiplePush() {
        // Copied into a final local because the anonymous request reads it in getParams, which
        // Volley calls later when it builds the request body.
        final String judul_berita_fcm = berita.judul_berita;
        // membuat request push notifikasi
        StringRequest jsArrayRequest = new StringRequest(Request.Method.POST, "http://push.example/aplikasi_firebase/fcm_atnews/sendMultiplePush.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(LOG, response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(LOG, "push gagal: " + error);
                    }
                }) {

            // Sent as a form POST body: a fixed title plus the item's title as the message.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("title", "Berita atnews");
                params.put("message", judul_berita_fcm);
                return params;
            }
        };
        // Queued on MyVolley's queue, not on the queue that getData builds.
        MyVolley.getInstance(AdminBeritaBelumDetailActivity.this).addToRequestQueue(jsArrayRequest);
    }

    private void getData() {
        // The dialog is not cancelable, so the screen stays blocked until one of the two listeners
        // below dismisses it.
        loading = ProgressDialog.show(AdminBeritaBelumDetailActivity.this, "Mohon tunggu", "......", false, false);
        String url = "https://berita-admin.example/android/cekuser.php?email=" + Uri.encode(email);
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
                        Toast.makeText(AdminBeritaBelumDetailActivity.this, "Masalah Koneksi Internet", Toast.LENGTH_LONG).show();
                    }
                });
        // A fresh Volley queue is built for this single lookup on every call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    private void showJSON(String response) {
        // Reset first, so any parse failure leaves an empty role and hides the button.
        hak_akses = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            // Only the first entry of "result" is read; an empty array, a missing key or non-JSON
            // text throws JSONException and lands in the catch.
            JSONObject c = result.getJSONObject(0);
            hak_akses = c.getString("hak_akses");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(LOG, "showJSON: " + hak_akses);
        // The match is exact and case-sensitive: {"result":[{"hak_akses":"Redaksi"}]} shows the
        // button, while "redaksi" or any other role hides it.
        if (hak_akses.equals("Redaksi")) {
            btnVerifikasi.setVisibility(View.VISIBLE);
        } else {
            btnVerifikasi.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the list through kembali instead of finishing, and returning true stops the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            kembali();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        // Stops the slider's automatic cycling once the screen is no longer visible; the null
        // check covers the early return in onCreate.
        if (sliderLayout != null) sliderLayout.stopAutoCycle();
        super.onStop();
    }
}
