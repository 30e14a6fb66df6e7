/*
 * Lets a logged-in user report one news comment with a chosen reason and optional text, then
 * returns to the parent article. The comment id comes from the intent extras. Sending runs two
 * chained POSTs: first a check of whether this user has already reported the comment, and then,
 * only when that response lacks "success", the actual report insert. A successful insert, the back
 * key and toolbar navigation all call getDataKomentar, which fetches the parent article and opens
 * it in BeritaDetailActivity.
 */
package com.ic.atnews;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailBeritaKomentarLActivity extends AppCompatActivity {

    private static final String TAG = DetailBeritaKomentarLActivity.class.getSimpleName();
    String email;
    SharedPreferences pref;
    private RadioGroup radioGroupL;
    /**
     * Kept as a field so the nested callback, which runs after the check request returns, can read
     * the reason text chosen at click time.
     */
    private RadioButton radioButtonL;
    Button btn_KirimKomentarLaporkan;
    /**
     * Comment being reported; it stays null when the activity starts without extras.
     */
    String id_berita_komentar;
    /**
     * This field and the seven after it are written only by showJSONKomentar and forwarded to
     * BeritaDetailActivity.
     */
    String id_berita;
    String judul_berita;
    String isi_berita_html;
    String waktu_publish;
    String slide_poto1;
    String slide_poto2;
    String slide_poto3;
    String slide_poto4;
    /**
     * Not read or written anywhere in this class.
     */
    String image;
    EditText et_IsiKomentarLaporkan;
    private ProgressDialog loadingKomentar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_berita_komentar_l);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Up navigation goes to the parent article through a fresh fetch instead of finishing this
        // screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataKomentar();
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id_berita_komentar = (String) extras.get("id_berita_komentar");
        } else {
            // Without extras the user is sent to MenuActivity; the form is still set up below with
            // a null comment id.
            Toast.makeText(this, "Gagal, Lihat Laporkan", Toast.LENGTH_SHORT).show();
            Intent intentMenu = new Intent(DetailBeritaKomentarLActivity.this, MenuActivity.class);
            intentMenu.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentMenu);
        }

        // An empty string is the default, so the login check in the send handler never sees null.
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(TAG, pref.getString("email", ""));
        email = (pref.getString("email", ""));


        radioGroupL = (RadioGroup) findViewById(R.id.radiog_L);
        et_IsiKomentarLaporkan = (EditText) findViewById(R.id.etIsiKomentarLaporkan);


        btn_KirimKomentarLaporkan = (Button) findViewById(R.id.btnKirimKomentarLaporkan);

        btn_KirimKomentarLaporkan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (email.isEmpty()) {
                    Toast.makeText(DetailBeritaKomentarLActivity.this, "Silahkan Login Dulu", Toast.LENGTH_SHORT).show();
                } else {
                    // getCheckedRadioButtonId returns -1 when no reason is checked, so building
                    // the report relies on an option being selected before sending.
                    int selectedId = radioGroupL.getCheckedRadioButtonId();
                    radioButtonL = (RadioButton) findViewById(selectedId);


                    //cek user sudah pernah memberikan komentar belum;

                    HashMap cekdata = new HashMap();
                    // The check request sends only the comment id and the user email; its script
                    // decides whether a report by this user already exists.
                    cekdata.put("txtIdBeritaKomentar", "" + id_berita_komentar);
                    cekdata.put("txtUser", email);

                    PostResponseAsyncTask task = new PostResponseAsyncTask(DetailBeritaKomentarLActivity.this, cekdata, new AsyncResponse() {
                        @Override
                        public void processFinish(String s) {
                            Log.d(TAG, s);
                            // Here a response containing "success" means a report already exists,
                            // so nothing further is sent; any other response, including an error
                            // body, leads to the insert.
                            if (s.contains("success")) {
                                Toast.makeText(DetailBeritaKomentarLActivity.this, "Sudah pernah kirim laporan komentar ini", Toast.LENGTH_SHORT).show();
                            } else {
                                HashMap postData = new HashMap();
                                postData.put("txtIdBeritaKomentar", "" + id_berita_komentar);
                                // The reason is sent as the visible label of the checked radio
                                // button, not as its id.
                                postData.put("txtPilihKomentarLaporkan", "" + radioButtonL.getText());
                                postData.put("txtIsiKomentarLaporkan", "" + et_IsiKomentarLaporkan.getText().toString());
                                postData.put("txtUser", email);
                                postData.put("mobile", "android");
                                // This inner task shadows the outer one; it runs only after the
                                // check response arrives, so the two posts never overlap.
                                PostResponseAsyncTask task = new PostResponseAsyncTask(DetailBeritaKomentarLActivity.this, postData, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        Log.d(TAG, s);
                                        if (s.contains("success")) {
                                            Toast.makeText(DetailBeritaKomentarLActivity.this, "Berhasil, laporkan komentar", Toast.LENGTH_SHORT).show();
                                            // After a successful report, the user goes straight
                                            // back to the parent article, using the same fetch as
                                            // the back key.
                                            getDataKomentar();
                                        } else {
                                            Toast.makeText(DetailBeritaKomentarLActivity.this, "Gagal, laporkan komentar", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                task.execute("https://portal.example/mobile/insert_berita_komentar_laporkan.php");
                            }
                        }
                    });
                    task.execute("https://portal.example/mobile/cek_berita_komentar_laporkan.php");

                }
            }
        });


    }

    /**
     * Fetches the parent article of the reported comment and hands the raw body to
     * showJSONKomentar, which opens the article screen.
     */
    private void getDataKomentar() {

        // Non-cancelable dialog; both listeners dismiss it, so it never stays open after the
        // request completes.
        loadingKomentar = ProgressDialog.show(this, "Mohon tunggu", "......", false, false);

        String url = "https://portal.example/mobile/lihat_komentar.php?id_berita_komentar=" + id_berita_komentar;
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingKomentar.dismiss();

                showJSONKomentar(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingKomentar.dismiss();
                // String.valueOf shows "null" when Volley gives no message, for example on some
                // timeouts.
                Toast.makeText(DetailBeritaKomentarLActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
            }
        });

//Creating a Request Queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);

//Adding request to the queue
        requestQueue.add(stringRequest);
    }

    /**
     * Resets the forwarded fields so a failed parse sends empty strings, then reads the first
     * "result" element and always starts BeritaDetailActivity, even if parsing failed.
     */
    private void showJSONKomentar(String response) {
        id_berita = "";
        judul_berita = "";
        isi_berita_html = "";
        waktu_publish = "";
        slide_poto1 = "";
        slide_poto2 = "";
        slide_poto3 = "";
        slide_poto4 = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");

            JSONObject collegeData = result.getJSONObject(0);

            id_berita = collegeData.getString("id_berita");
            judul_berita = collegeData.getString("judul_berita");
            isi_berita_html = collegeData.getString("isi_berita_html");
            waktu_publish = collegeData.getString("waktu_publish");
            slide_poto1 = collegeData.getString("slide_poto1");
            slide_poto2 = collegeData.getString("slide_poto2");
            slide_poto3 = collegeData.getString("slide_poto3");
            slide_poto4 = collegeData.getString("slide_poto4");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intentBeritaLihatKomentar = new Intent(DetailBeritaKomentarLActivity.this, BeritaDetailActivity.class);
        intentBeritaLihatKomentar.putExtra("id_berita", "" + id_berita);
        intentBeritaLihatKomentar.putExtra("judul_berita", "" + judul_berita);
        intentBeritaLihatKomentar.putExtra("isi_berita_html", "" + isi_berita_html);
        intentBeritaLihatKomentar.putExtra("waktu_publish", "" + waktu_publish);
        intentBeritaLihatKomentar.putExtra("slide_poto1", "" + slide_poto1);
        intentBeritaLihatKomentar.putExtra("slide_poto2", "" + slide_poto2);
        intentBeritaLihatKomentar.putExtra("slide_poto3", "" + slide_poto3);
        intentBeritaLihatKomentar.putExtra("slide_poto4", "" + slide_poto4);
        // CLEAR_TOP returns to an existing article screen in the back stack instead of stacking
        // another one.
        intentBeritaLihatKomentar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentBeritaLihatKomentar);
    }

    /**
     * Back is consumed and replaced by the parent-article fetch, so this screen is left only when
     * that fetch succeeds and opens the article.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getDataKomentar();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
