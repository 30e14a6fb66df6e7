/*
 * Lists news items from the URL passed in the "kirim_link" extra, and opens a detail screen when
 * an item is tapped. onCreate reads the URL and runs a PostResponseAsyncTask against it, with this
 * activity as the AsyncResponse callback. processFinish converts the result into Berita objects
 * and binds them to list rows through a FunDapter. The image, title, category and publish-time
 * fields come from each item. The tapped item and the same URL are forwarded to
 * AdminBeritaBelumDetailActivity.
 */
package com.ic.atnews;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.amigold.fundapter.BindDictionary;
import com.amigold.fundapter.FunDapter;
import com.amigold.fundapter.extractors.StringExtractor;
import com.amigold.fundapter.interfaces.DynamicImageLoader;
import com.kosalgeek.android.json.JsonConverter;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdminBeritaBelumActivity extends AppCompatActivity implements AsyncResponse {
    final String LOG = AdminBeritaBelumActivity.class.getSimpleName();

    private ListView lvBerita;
    /**
     * Filled in processFinish, and also the list the adapter shows, so a row position indexes
     * straight into it.
     */
    private ArrayList<Berita> beritaArrayList;
    private FunDapter<Berita> adapter;

    SharedPreferences pref;
    String email, getLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_berita_belum);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The global ImageLoader is set up here, before processFinish calls displayImage through
        // it.
        ImageLoader.getInstance().init(UILConfig.config(this));

        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");

        Bundle extras = getIntent().getExtras();
        // Without extras, it shows "GAGAL" and starts MenuActivity.
        if(extras!=null){
            // Reads the URL chosen by AdminActivity for the current role; this is null if the key
            // is absent.
            getLink = (String)extras.get("kirim_link");
            Log.d(LOG, "onCreate getLink : " + getLink);
        }else{
            Toast.makeText(getApplicationContext(),"GAGAL", Toast.LENGTH_LONG).show();
            Intent intent= new Intent(AdminBeritaBelumActivity.this, MenuActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        lvBerita = (ListView) findViewById(R.id.lvberitaNews);
        // The task reports back to processFinish.
        PostResponseAsyncTask task = new PostResponseAsyncTask(this, this);
        task.execute(getLink);
        Log.d(LOG, "value : " + task.getPostData());
    }

    @Override
    public void processFinish(String result) {
        JsonConverter<Berita> converter = new JsonConverter<Berita>();
        // Converts the JSON reply into Berita objects.
        beritaArrayList = converter.toArrayList(result, Berita.class);

        BindDictionary<Berita> dictionary = new BindDictionary<Berita>();
        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) {
                return item.judul_berita;
            }
        });
        dictionary.addStringField(R.id.tvKeterangan, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) {
                return item.berita_kategori;
            }
        });
        dictionary.addStringField(R.id.tvWaktuPublish, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) {
                return item.waktu_publish;
            }
        });

        // Row images load from the slide_poto1 URL of each item.
        dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita s, int i) {
                return s.slide_poto1;
            }
        }, new DynamicImageLoader() {
            @Override
            public void loadImage(String s, ImageView imageView) {
                ImageLoader.getInstance().displayImage(s, imageView);
                // Zero padding and adjustViewBounds let the loaded image fill its row and keep its
                // aspect ratio.
                imageView.setPadding(0,0,0,0);
                imageView.setAdjustViewBounds(true);
            }
        });

        adapter = new FunDapter<Berita>(this, beritaArrayList, R.layout.layout_list_berita_admin, dictionary);
        lvBerita.setAdapter(adapter);

        // Click positions match beritaArrayList because the adapter was built from that same list.
        lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Berita berita = beritaArrayList.get(position);
                Intent n = new Intent(AdminBeritaBelumActivity.this, AdminBeritaBelumDetailActivity.class);
                n.putExtra("berita", berita);
                // The link is forwarded so the detail screen receives the same list URL this
                // screen used.
                n.putExtra("kirim_link", getLink);
                n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(n);
            }
        });
    }
}
