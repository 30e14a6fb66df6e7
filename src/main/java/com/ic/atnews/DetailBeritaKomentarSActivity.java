/*
 * Fetches, for the comment id passed in the extra id_berita_komentar, a JSON array of entries (id,
 * nama, waktu, image) and shows them in a RecyclerView through CustomAdapterKomentarSuka. onCreate
 * starts that load and attaches the adapter to data_list, the list that load_data_from_server
 * later appends to. The toolbar's navigation arrow and the Back key both call getDataKomentar.
 * That method fetches one article record for the same id and passes its fields to
 * BeritaDetailActivity instead of finishing this screen. Without extras the activity shows a toast
 * and starts MenuActivity.
 */
package com.ic.atnews;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailBeritaKomentarSActivity extends AppCompatActivity {
    private static final String TAG = DetailBeritaKomentarSActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    /**
     * pd is built once in onCreate and is hidden, not dismissed, by load_data_from_server's
     * callbacks, while each getDataKomentar call creates a new loadingKomentar.
     */
    private ProgressDialog pd, loadingKomentar;
    /**
     * The same list object is handed to the adapter, so rows reach the screen by appending to it
     * and then calling notifyDataSetChanged.
     */
    private List <DataBeritaKomentarSuka> data_list;
    private LinearLayoutManager linearLayoutManager;
    private CustomAdapterKomentarSuka adapter;
    SharedPreferences pref;
    /**
     * showJSONKomentar overwrites the article fields on each response, and email is read from the
     * session preferences at the end of onCreate.
     */
    String id_berita, judul_berita, isi_berita_html, slide_poto1, slide_poto2, slide_poto3, slide_poto4, waktu_publish, id_berita_komentar,email;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_berita_komentar_s);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the arrow does not finish the activity; it starts the article fetch,
                // which ends by opening BeritaDetailActivity.
                getDataKomentar();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        pd = new ProgressDialog(this);
        pd.setMessage("Menunggu . . . ");

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            id_berita_komentar = (String) extra.get("id_berita_komentar");
            data_list = new ArrayList<>();
            // The request is queued before the adapter exists, but Volley delivers the response on
            // the main thread after onCreate returns, so adapter is already set when the callback
            // calls notifyDataSetChanged.
            load_data_from_server();

            linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter = new CustomAdapterKomentarSuka(this, data_list);
            recyclerView.setAdapter(adapter);
        } else {
            // With no extras nothing is loaded, MenuActivity is started with CLEAR_TOP and
            // NEW_TASK, and onCreate still goes on to the preference read below.
            Toast.makeText(DetailBeritaKomentarSActivity.this, "Gagal, Lihat Balas Komentar", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(DetailBeritaKomentarSActivity.this, MenuActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        Log.d(TAG, pref.getString("email", ""));
        email = pref.getString("email", "");
    }

    private void getDataKomentar()  {
        // The dialog cannot be cancelled, so only the success or error callback can remove it.
        loadingKomentar = ProgressDialog.show(this, "Mohon tunggu", "......", false, false);
        // The comment id is concatenated straight into the query string.
        String url = "https://news-portal.example/android/lihat_komentar.php?id_berita_komentar="+id_berita_komentar;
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
                Toast.makeText(DetailBeritaKomentarSActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
            }
        });
        // Each call builds its own RequestQueue, whereas load_data_from_server goes through the
        // shared MySingleton queue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
    private void showJSONKomentar(String response) {
        // Resetting first means a failed parse sends empty strings rather than values left from an
        // earlier response.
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
            // Expects an object with a "result" array and uses only its first element. An empty
            // array or a missing key throws and is caught, leaving the fields read so far set and
            // the rest "".
            JSONObject b = result.getJSONObject(0);
            id_berita = b.getString("id_berita");
            judul_berita = b.getString("judul_berita");
            isi_berita_html = b.getString("isi_berita_html");
            waktu_publish = b.getString("waktu_publish");
            slide_poto1 = b.getString("slide_poto1");
            slide_poto2 = b.getString("slide_poto2");
            slide_poto3 = b.getString("slide_poto3");
            slide_poto4 = b.getString("slide_poto4");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Navigation happens whether or not parsing succeeded.
        Intent i = new Intent(DetailBeritaKomentarSActivity.this, BeritaDetailActivity.class);
        i.putExtra("id_berita", "" + id_berita);
        i.putExtra("judul_berita", "" + judul_berita);
        i.putExtra("isi_berita_html", "" + isi_berita_html);
        i.putExtra("waktu_publish", "" + waktu_publish);
        i.putExtra("slide_poto1", "" + slide_poto1);
        i.putExtra("slide_poto2", "" + slide_poto2);
        i.putExtra("slide_poto3", "" + slide_poto3);
        i.putExtra("slide_poto4", "" + slide_poto4);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

    }



    private void load_data_from_server() {
        String url = "https://news-portal.example/android/list_berita_komentar_suka.php?id_berita_komentar="+id_berita_komentar;
        pd.show();
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // This endpoint answers with a bare JSON array, unlike the "result" object the
                    // article endpoint returns.
                    JSONArray arrays = new JSONArray(response);
                    for (int i = 0; i < arrays.length(); i++) {
                        JSONObject object = arrays.getJSONObject(i);

                        String id_berita_komentar_suka_tidaksuka = object.getString("id_berita_komentar_suka_tidaksuka");
                        String waktu_berita_komentar_suka_tidaksuka = object.getString("waktu_berita_komentar_suka_tidaksuka");
                        String nama = object.getString("nama");
                        String image = object.getString("image");

                        // The constructor order is id, nama, waktu, image, which differs from the
                        // order the keys are read in.
                        DataBeritaKomentarSuka suka = new DataBeritaKomentarSuka(id_berita_komentar_suka_tidaksuka, nama.toString(), waktu_berita_komentar_suka_tidaksuka.toString(), image.toString());
                        data_list.add(suka);
                        // Notifying inside the loop shows each row as it is added; if an element
                        // lacks a key, the loop stops there and the rows already added stay.
                        adapter.notifyDataSetChanged();
                    }
                    pd.hide();
                } catch (JSONException e) {
                    e.printStackTrace();
                    pd.hide();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.hide();
                if (error != null) {
                    Toast.makeText(getApplicationContext(), "Something went wrong.", Toast.LENGTH_LONG).show();
                }
            }
        });
        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the commented article instead of just closing this screen
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getDataKomentar();
            // Returning true consumes Back, so the default handling, which would finish the
            // activity, never runs.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
