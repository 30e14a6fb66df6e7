/*
 * Builds an article page from the launching intent's extras, then fetches the two things only the
 * server knows: the comment list and the comment count. onCreate reads the extras, fills the
 * header and slider, and links the RecyclerView to data_list through the adapter. It then starts
 * two independent GET requests whose answers may arrive in either order; one fills data_list, the
 * other fills tv_Komentar. Posting a comment is a separate form POST, and after a successful post
 * the activity restarts itself with the same extras, so both requests run again.
 */
package com.ic.atnews;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one article: its title, publish time, up to four slide photos with their captions, the
 * HTML body and its comments, where a logged-in reader posts a new one. The lists send twelve
 * String extras; the comment screens send the first eight,
 * without the captions. Any value may be the text "null".
 */
public class BeritaDetailActivity extends AppCompatActivity {

    final String LOG = "BeritaDetailActivity";
    /**
     * Copied from the extras in onCreate. id_berita is also appended to both request URLs and
     * posted with a new comment, so a missing extra becomes the text "null" in all three places.
     */
    String id_berita, judul_berita, isi_berita_html, waktu_publish;
    SliderLayout sliderLayout;
    /**
     * email comes from the session and is empty for a reader who skipped login; jumlahkomentar
     * holds the last count answer and is reset before each parse.
     */
    String email, jumlahkomentar;
    SharedPreferences pref;
    TextView tv_Komentar;
    EditText et_IsiKomentar;
    Button btn_KirimKomentar;
    private ProgressDialog pd;
    /**
     * The adapter keeps this same list object, so rows are appended to it in place and the field
     * must not be reassigned after the adapter is built.
     */
    private List<DataBerita> data_list;
    private CustomAdapterBerita adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_berita_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Bundle extras = getIntent().getExtras();
        // With no extras there is nothing to show, so the screen closes before any view is filled
        // or request sent; the return stops the rest of onCreate from running after finish().
        if (extras == null) {
            finish();
            return;
        }
        id_berita = extras.getString("id_berita");
        judul_berita = extras.getString("judul_berita");
        isi_berita_html = extras.getString("isi_berita_html");
        waktu_publish = extras.getString("waktu_publish");
        Log.d(LOG, "id_berita: " + id_berita);

        ((TextView) findViewById(R.id.tvJudul)).setText(judul_berita);
        ((TextView) findViewById(R.id.tvWaktuPublish)).setText(waktu_publish);
        ((TextView) findViewById(R.id.tvIsi)).setText(Html.fromHtml(isi_berita_html == null ? "" : isi_berita_html));

        sliderLayout = (SliderLayout) findViewById(R.id.slider);
        // Slides are numbered 1 to 4 in the extras. A photo that is absent, empty or the text
        // "null" is skipped, so an article without photos leaves the slider empty.
        for (int i = 1; i <= 4; i++) {
            String poto = extras.getString("slide_poto" + i);
            if (poto == null || poto.isEmpty() || poto.equals("null")) continue;
            // Comment screens send photos without captions, so ket is null there and the
            // description below falls back to an empty string.
            String ket = extras.getString("ket_slide" + i);
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView
                    .description(ket == null || ket.equals("null") ? "" : ket)
                    .image(poto)
                    .setScaleType(BaseSliderView.ScaleType.FitCenterCrop);
            sliderLayout.addSlider(textSliderView);
        }
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.DepthPage);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        // Each slide stays for 3000 ms before the depth transition to the next one.
        sliderLayout.setDuration(3000);

        // The same preferences file that the login screen writes "email" and "nama" into.
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        email = pref.getString("email", "");
        tv_Komentar = (TextView) findViewById(R.id.tvKomentar);
        et_IsiKomentar = (EditText) findViewById(R.id.etIsiKomentar);
        btn_KirimKomentar = (Button) findViewById(R.id.btnKirimKomentar);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list does not run its own nested scrolling and leaves scrolling to its parent.
        recyclerView.setNestedScrollingEnabled(false);
        data_list = new ArrayList<>();
        adapter = new CustomAdapterBerita(this, data_list);
        recyclerView.setAdapter(adapter);
        // pd must exist before load_data_from_server runs, because that method calls pd.show() at
        // once.
        pd = new ProgressDialog(this);
        pd.setMessage("Menunggu . . . ");
        load_data_from_server();
        getDataJumlahKomentar();

        btn_KirimKomentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty email means no login, for example after the login screen's skip button.
                if (email.isEmpty()) {
                    Toast.makeText(BeritaDetailActivity.this, "Silahkan Login Dulu", Toast.LENGTH_SHORT).show();
                } else {
                    HashMap postData = new HashMap();
                    // The "" + concatenation turns a null id into the text "null" rather than
                    // putting a null value in the map.
                    postData.put("txtIdBerita", "" + id_berita);
                    postData.put("txtIsiKomentar", "" + et_IsiKomentar.getText().toString());
                    postData.put("txtUser", email);
                    postData.put("mobile", "android");
                    PostResponseAsyncTask task = new PostResponseAsyncTask(BeritaDetailActivity.this, postData, new AsyncResponse() {
                        @Override
                        public void processFinish(String s) {
                            Log.d(LOG, s);
                            // Success is any reply that contains "success" anywhere in its text;
                            // every other reply, including an empty one, takes the failure branch.
                            if (s.contains("success")) {
                                Toast.makeText(BeritaDetailActivity.this, "Berhasil, Berikan komentar", Toast.LENGTH_SHORT).show();
                                Intent intentBerita = new Intent(BeritaDetailActivity.this, BeritaDetailActivity.class);
                                // putExtras copies every extra of the current intent, including
                                // the slide photos and captions, so the new instance rebuilds the
                                // same page.
                                intentBerita.putExtras(getIntent());
                                // With the standard launch mode, CLEAR_TOP finishes the running
                                // instance and creates a fresh one, whose onCreate reloads both
                                // the comment list and the count.
                                intentBerita.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intentBerita);
                            } else {
                                Toast.makeText(BeritaDetailActivity.this, "Gagal, Berikan komentar", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    task.execute("https://portal.example/mobile/insert_berita_komentar.php");
                }
            }
        });
    }

    /**
     * Expects an object whose "result" array holds the count under Config.KEY_JUMLAHKOMENTAR in
     * its first element.
     */
    private void getDataJumlahKomentar() {
        String url = "https://portal.example/mobile/jumlahkomentar.php?id_berita=" + id_berita;
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Reset first, so a reply that fails to parse shows "Komentar ()" instead of a
                // stale count.
                jumlahkomentar = "";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray result = jsonObject.getJSONArray("result");
                    // An empty "result" array makes getJSONObject(0) throw, which is caught below
                    // and leaves the count empty.
                    jumlahkomentar = result.getJSONObject(0).getString(Config.KEY_JUMLAHKOMENTAR);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // For example, a count of "5" shows as "Komentar (5)".
                tv_Komentar.setText("Komentar " + "(" + jumlahkomentar + ")");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf turns a null error message into the text "null".
                Toast.makeText(BeritaDetailActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Expects a top-level JSON array with one object per comment; each object becomes one
     * DataBerita, in the order the server sends.
     */
    private void load_data_from_server() {
        String url = "https://portal.example/mobile/list_berita_komentar.php?id_berita=" + id_berita;
        pd.show();
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // getString throws when any of the nine keys is absent, which ends the
                        // loop in the catch block below.
                        data_list.add(new DataBerita(object.getString("id_berita_komentar"), object.getString("nama"),
                                object.getString("isi_berita_komentar"), object.getString("waktu_berita_komentar"),
                                object.getString("image"), object.getString("jumlahbalas"), object.getString("jumlahsuka"),
                                object.getString("jumlahtidaksuka"), object.getString("jumlahlaporkan")));
                    }
                    // A single notify after the loop redraws all new rows at once.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog is hidden whether or not the parse succeeded.
                pd.hide();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.hide();
                Toast.makeText(getApplicationContext(), "Something went wrong.", Toast.LENGTH_LONG).show();
            }
        });
        // Goes through the app-wide queue kept on the application context.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    @Override
    protected void onStop() {
        // Stops the slide timer once the screen is hidden. The null check covers the case where
        // onCreate finished early for missing extras, before sliderLayout was set.
        if (sliderLayout != null) sliderLayout.stopAutoCycle();
        super.onStop();
    }
}
