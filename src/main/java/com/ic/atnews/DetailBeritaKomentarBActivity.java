/*
 * Shows the replies to one news comment and lets a logged-in user post a new reply. The comment id
 * arrives as an intent extra and keys three GET requests: the reply list, which fills data_list
 * behind the RecyclerView adapter; the reply count shown in tv_KomentarBalas; and, on back or
 * toolbar navigation, the parent article, whose fields are forwarded to BeritaDetailActivity. A
 * reply is posted through PostResponseAsyncTask. When the response contains "success", this
 * activity is relaunched with the same id, so the list and the count are fetched again. The send
 * button treats an empty session email as not logged in.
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
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailBeritaKomentarBActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * Id of the comment whose replies are shown. It is read from the extras and appended to every
     * request URL and post body, and it stays null when the activity starts without extras.
     */
    String id_berita_komentar;
    /**
     * This field and the seven after it are filled only by showJSONKomentar from the parent
     * article, and are then forwarded as extras.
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
     * Reply count text set by showJSON; it is reset to an empty string before each parse.
     */
    String jumlahkomentarbalas;
    Button btn_KirimKomentarBalas;
    /**
     * Empty when the session preferences hold no email, which the send button treats as not logged
     * in.
     */
    String email;
    /**
     * Holds the image of the most recently parsed reply, because each loop pass in
     * load_data_from_server overwrites it.
     */
    String image;
    SharedPreferences pref;
    TextView tv_KomentarBalas;
    EditText et_IsiKomentarBalas;
    private ProgressDialog pd;
    private ProgressDialog loading;
    private ProgressDialog loadingKomentar;
    /**
     * Backing list shared with adapter; load_data_from_server appends to it in place, so the
     * adapter sees new rows without being rebuilt.
     */
    private List<DataBeritaKomentar> data_list;
    private CustomAdapterKomentar adapter;
    private LinearLayoutManager linearLayoutManager;
    private static final String TAG = DetailBeritaKomentarBActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_berita_komentar_b);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Up navigation, like the back key, does not simply finish this screen: it fetches the
        // parent article and opens it in BeritaDetailActivity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataKomentar();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        pd = new ProgressDialog(this);
        pd.setMessage("Menunggu . . . ");


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id_berita_komentar = (String) extras.get("id_berita_komentar");

            // data_list is created before the request is queued. Volley delivers the response on
            // the main thread after onCreate has returned, and by then adapter below has been
            // assigned, so the callback can notify it.
            data_list = new ArrayList<>();
            load_data_from_server();
            getDataJumlahKomentarBalas();


            linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter = new CustomAdapterKomentar(this, data_list);
            recyclerView.setAdapter(adapter);

        } else {
            // Without extras there is no comment id, so the user is sent to MenuActivity, and no
            // reply list or count is requested.
            Toast.makeText(this, "Gagal, Lihat Balas Komentar", Toast.LENGTH_SHORT).show();
            Intent intentMenu = new Intent(DetailBeritaKomentarBActivity.this, MenuActivity.class);
            intentMenu.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentMenu);
        }
        // The session email is read on both paths, so the send button's login check always has a
        // non-null string.
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(TAG, pref.getString("email", ""));
        email = (pref.getString("email", ""));


        et_IsiKomentarBalas = (EditText) findViewById(R.id.etIsiKomentarBalas);
        tv_KomentarBalas = (TextView) findViewById(R.id.tvKomentarBalas);

        btn_KirimKomentarBalas = (Button) findViewById(R.id.btnKirimKomentarBalas);

        btn_KirimKomentarBalas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (email.isEmpty()) {
                    Toast.makeText(DetailBeritaKomentarBActivity.this, "Silahkan Login Dulu", Toast.LENGTH_SHORT).show();
                } else {

                    // Field names are the ones the insert script reads; the comment id and the
                    // reply text are prefixed with "" so they are sent as strings.
                    HashMap postData = new HashMap();
                    postData.put("txtIdBeritaKomentar", "" + id_berita_komentar);
                    postData.put("txtIsiKomentarBalas", "" + et_IsiKomentarBalas.getText().toString());
                    postData.put("txtUser", email);
                    postData.put("mobile", "android");
                    PostResponseAsyncTask task = new PostResponseAsyncTask(DetailBeritaKomentarBActivity.this, postData, new AsyncResponse() {
                        @Override
                        public void processFinish(String s) {
                            Log.d(TAG, s);
                            // Any response that contains the substring counts as success; every
                            // other body, including an error page, shows the failure toast and
                            // keeps the typed text.
                            if (s.contains("success")) {
                                Toast.makeText(DetailBeritaKomentarBActivity.this, "Berhasil,Berikan komentar", Toast.LENGTH_SHORT).show();
                                // Relaunching with the same id and CLEAR_TOP reloads the reply
                                // list and count, so the new reply appears.
                                Intent intentBalasBerita = new Intent(DetailBeritaKomentarBActivity.this, DetailBeritaKomentarBActivity.class);
                                intentBalasBerita.putExtra("id_berita_komentar", "" + id_berita_komentar);
                                intentBalasBerita.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intentBalasBerita);
                            } else {
                                Toast.makeText(DetailBeritaKomentarBActivity.this, "Gagal,Berikan komentar", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    task.execute("https://portal.example/mobile/insert_berita_komentar_balas.php");
                }
            }
        });
    }

    /**
     * Fetches the reply count for id_berita_komentar and hands the raw body to showJSON, which
     * updates the label.
     */
    private void getDataJumlahKomentarBalas() {

        // Non-cancelable modal dialog; both listeners dismiss it, so it closes on success and on
        // error.
        loading = ProgressDialog.show(this, "Mohon tunggu", "......", false, false);

        String url = "https://portal.example/mobile/jumlahkomentarbalas.php?id_berita_komentar=" + id_berita_komentar;
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();

                showJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                // String.valueOf turns a null error message into the text "null" instead of
                // throwing.
                Toast.makeText(DetailBeritaKomentarBActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
            }
        });

//Creating a Request Queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);

//Adding request to the queue
        requestQueue.add(stringRequest);
    }

    /**
     * Expects a body of the form {"result":[{"jumlahkomentarbalas":...}]} and reads only the first
     * element. A count of 3 gives "Balas Komentar (3)". On any parse failure, including an empty
     * result array, the count stays "" and the label reads "Balas Komentar ()".
     */
    private void showJSON(String response) {
        jumlahkomentarbalas = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");

            JSONObject collegeData = result.getJSONObject(0);
            jumlahkomentarbalas = collegeData.getString("jumlahkomentarbalas");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        tv_KomentarBalas.setText("Balas Komentar " + "(" + jumlahkomentarbalas + ")");
    }

    /**
     * Fetches the parent article of this comment and passes the body to showJSONKomentar, which
     * opens the article screen; the back key and up navigation both use it.
     */
    private void getDataKomentar() {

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
                Toast.makeText(DetailBeritaKomentarBActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
            }
        });

//Creating a Request Queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);

//Adding request to the queue
        requestQueue.add(stringRequest);
    }

    /**
     * The fields are reset first so that a failed parse forwards empty strings, not values from an
     * earlier call. The intent is started whether or not parsing succeeded.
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

            // Only the first element of "result" is used; any further entries are ignored.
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
        Intent intentBeritaLihatKomentar = new Intent(DetailBeritaKomentarBActivity.this, BeritaDetailActivity.class);
        intentBeritaLihatKomentar.putExtra("id_berita", "" + id_berita);
        intentBeritaLihatKomentar.putExtra("judul_berita", "" + judul_berita);
        intentBeritaLihatKomentar.putExtra("isi_berita_html", "" + isi_berita_html);
        intentBeritaLihatKomentar.putExtra("waktu_publish", "" + waktu_publish);
        intentBeritaLihatKomentar.putExtra("slide_poto1", "" + slide_poto1);
        intentBeritaLihatKomentar.putExtra("slide_poto2", "" + slide_poto2);
        intentBeritaLihatKomentar.putExtra("slide_poto3", "" + slide_poto3);
        intentBeritaLihatKomentar.putExtra("slide_poto4", "" + slide_poto4);
        // CLEAR_TOP brings an existing BeritaDetailActivity in the back stack to the front and
        // finishes the activities above it.
        intentBeritaLihatKomentar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentBeritaLihatKomentar);
    }

    /**
     * Loads the replies for id_berita_komentar and appends one DataBeritaKomentar per element.
     * Unlike the other endpoints, this one must return a bare JSON array, not an object with
     * "result".
     */
    private void load_data_from_server() {
        String url = "https://portal.example/mobile/list_berita_komentar_balas.php?id_berita_komentar=" + id_berita_komentar;
        pd.show();
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {

            try {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);

                    String berita_komentar_balas = object.getString("id_berita_komentar_balas");
                    String detailBerita_komentar_balas = object.getString("isi_berita_komentar_balas");
                    String waktu_berita_komentar_balas = object.getString("waktu_berita_komentar_balas");
                    String name = object.getString("nama");
                    image = object.getString("image");

                    // Argument order is id, name, text, time, image; the other constructor
                    // arguments are local Strings, and image is the field just assigned.
                    DataBeritaKomentar dataKomentarBatas = new DataBeritaKomentar(berita_komentar_balas, name.toString(), detailBerita_komentar_balas.toString(), waktu_berita_komentar_balas.toString(), image.toString());
                    data_list.add(dataKomentarBatas);
                    // The adapter is notified after each row, so the list refreshes once per
                    // reply; an empty array adds no rows and only hides the dialog.
                    adapter.notifyDataSetChanged();
                }
                pd.hide();

            } catch (JSONException e) {
                e.printStackTrace();
                pd.hide();
            }
        }, error -> {
            pd.hide();
            if (error != null) {
                Toast.makeText(getApplicationContext(), "Something went wrong.", Toast.LENGTH_LONG).show();
            }
        });
        // Queued on the MySingleton queue instead of a new queue per call as in the other two
        // requests.
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);


    }

    /**
     * Back is consumed here, so the default finish never runs. Instead the parent article is
     * fetched and opened, and the toast is the only feedback if that fetch fails.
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
