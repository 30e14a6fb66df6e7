/*
 * Lists the users who answered one pertanyaan of a poll, chosen by the IdPolling and Pertanyaan
 * extras. onCreate starts a PostResponseAsyncTask for that query, and processFinish converts the
 * JSON reply into Berita objects and binds their nama, email and waktu_buat fields to the rows of
 * a ListView through a FunDapter. The back arrow returns to AdminPollingDetailHasilActivity with
 * the upload's extras.
 */
package com.ic.atnews;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.amigold.fundapter.BindDictionary;
import com.amigold.fundapter.FunDapter;
import com.amigold.fundapter.extractors.StringExtractor;
import com.kosalgeek.android.json.JsonConverter;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;

import java.util.ArrayList;

public class AdminPollingDetailHasilUserActivity extends AppCompatActivity implements AsyncResponse{

    final String LOG = AdminPollingDetailHasilUserActivity.class.getSimpleName();

    /**
     * Replaced with a new list on each processFinish; the FunDapter is built over this list.
     */
    private ArrayList<Berita> beritaArrayList;
    private FunDapter<Berita> adapter;
    private ListView lvBerita;

    String getIdberita;
    String getJudul;
    String getIdupload;
    String getPertanyaan;
    /**
     * getPertanyaan and getIdPolling are used only in the request URL and are not forwarded by the
     * back button.
     */
    String getIdPolling;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_polling_detail_hasil_user);

        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends back only Idberita, Idupload and Judul, which are the extras
                // AdminPollingDetailHasilActivity reads.
                Intent in = new Intent(AdminPollingDetailHasilUserActivity.this, AdminPollingDetailHasilActivity.class);
                in.putExtra("Idberita",getIdberita);
                in.putExtra("Idupload",getIdupload);
                in.putExtra("Judul",getJudul);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
            }
        });

        lvBerita = (ListView) findViewById(R.id.listView);

        Bundle extras = getIntent().getExtras();
        if(extras !=null)
        {
            getIdberita = (String) extras.get("Idberita");
            getIdupload = (String) extras.get("Idupload");
            getJudul = (String) extras.get("Judul");
            getPertanyaan = (String) extras.get("Pertanyaan");
            getIdPolling = (String) extras.get("IdPolling");
            Log.d(LOG, "getIdberita: " +getIdberita);
            Log.d(LOG, "getIdupload: " +getIdupload);
            Log.d(LOG, "getJudul: " +getJudul);
            Log.d(LOG, "getPertanyaan: " +getPertanyaan);
            Log.d(LOG, "getIdPolling: " +getIdPolling);

            // The second argument is the AsyncResponse listener, so the result arrives in this
            // activity's processFinish.
            PostResponseAsyncTask task_get_news = new PostResponseAsyncTask(this,this);
            task_get_news.execute("https://news-portal.example/ic/atnews-android/admin_list_hasil_polling_user.php?idpolling="+getIdPolling+"&pertanyaan="+getPertanyaan);

        }else{

            Intent main = new Intent(AdminPollingDetailHasilUserActivity.this, AdminPollingActivity.class);
            main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(main);

        }




    }


    @Override
    public void processFinish(String s) {
        // Converts the body into Berita objects. Only nama, email and waktu_buat are shown, so
        // those keys should be present in each element.
        beritaArrayList = new JsonConverter<Berita>().toArrayList(s, Berita.class);

        BindDictionary<Berita> dictionary = new BindDictionary<>();

        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) {
                return item.nama;
            }
        });

        dictionary.addStringField(R.id.tvKategori, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) {
                return item.email;
            }
        });

        dictionary.addStringField(R.id.tvWaktuPublish, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) {
                // Adds a fixed label before the raw waktu_buat value; the value is not
                // reformatted.
                return "waktu vote : "+item.waktu_buat;
            }
        });


        // Each row uses layout_list_user, whose tvJudul, tvKategori and tvWaktuPublish views get
        // the values bound above.
        adapter = new FunDapter<Berita>(this, beritaArrayList, R.layout.layout_list_user, dictionary);
        lvBerita.setAdapter(adapter);

    }
}
