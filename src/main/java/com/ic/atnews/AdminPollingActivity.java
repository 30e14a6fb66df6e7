/*
 * Fetches the poll list from the server and shows each entry's title and publish time; tapping an
 * entry opens its detail screen with its ids and title. The activity is its own AsyncResponse: the
 * request started in onCreate delivers its body to processFinish, which parses it into Berita
 * items and binds them to the list. The floating button instead opens the add form with a fresh
 * upload id and empty fields. lvBerita must be found before the request starts, because
 * processFinish sets its adapter.
 */
package com.ic.atnews;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.amigold.fundapter.BindDictionary;
import com.amigold.fundapter.FunDapter;
import com.amigold.fundapter.extractors.StringExtractor;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kosalgeek.android.json.JsonConverter;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Implementing AsyncResponse lets onCreate pass this as the callback for the list request.
 */
public class AdminPollingActivity extends AppCompatActivity implements AsyncResponse{
    SharedPreferences pref;

    final String LOG = "AdminPollingActivity";
    String email;

    /**
     * Replaced by each response, and the item click reads it by row position, which matches
     * because the adapter is built on this same list.
     */
    private ArrayList<Berita> beritaArrayList;
    private ListView lvBerita;
    private FunDapter<Berita> adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_polling);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(AdminPollingActivity.this, AdminPollingTambahActivity.class);
                // Each new poll gets a fresh id, so two adds from the same screen never share one.
                idupload = UUID.randomUUID().toString();
                i.putExtra("Idupload", idupload);
                // The title and all five question extras are sent empty for a new poll.
                i.putExtra("Judul", "");
                i.putExtra("Pertanyaan1", "");
                i.putExtra("Pertanyaan2", "");
                i.putExtra("Pertanyaan3", "");
                i.putExtra("Pertanyaan4", "");
                i.putExtra("Pertanyaan5", "");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");

        lvBerita = (ListView) findViewById(R.id.listView);

        // Sends no post data; the response body arrives in processFinish.
        PostResponseAsyncTask task = new PostResponseAsyncTask(this, this);
        task.execute("https://portal.example/ic/atnews-android/admin_list_polling_pertanyaan.php");

    }
    /**
     * The id handed to the last new-poll form; the add button sets a fresh one on every tap.
     */
    String idupload = UUID.randomUUID().toString();

    @Override
    public void processFinish(String s) {
        // JsonConverter maps each JSON object in the response to a Berita by its field names.
        this.beritaArrayList = new JsonConverter<Berita>().toArrayList(s, Berita.class);
        BindDictionary<Berita> dict = new BindDictionary<Berita>();

        // Each bound field fills one row view from the matching Berita field.
        dict.addStringField(R.id.tvJudul, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita berita, int position) {
                return berita.judul_berita;
            }
        });
        dict.addStringField(R.id.tvWaktuPublish, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita berita, int position) {
                return berita.waktu_publish;
            }
        });

        adapter = new FunDapter<Berita>(AdminPollingActivity.this, beritaArrayList, R.layout.layout_list_polling_pertanyaan, dict);

        lvBerita.setAdapter(adapter);
        lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Berita berita = AdminPollingActivity.this.beritaArrayList.get(position);
                Intent i = new Intent(AdminPollingActivity.this, AdminPollingDetailActivity.class);
                // Prefixing "" sends the id as a String extra whatever its field type.
                i.putExtra("Idberita", "" + berita.id_berita);
                i.putExtra("Idupload", berita.idupload);
                i.putExtra("Judul", berita.judul_berita);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

    }


}
