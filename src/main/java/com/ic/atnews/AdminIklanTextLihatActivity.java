/*
 * Lists the records returned by admin_list_iklan_text.php. onCreate starts a PostResponseAsyncTask
 * with this activity as its callback, and processFinish turns the JSON reply into Berita objects
 * and binds them to the ListView through a FunDapter. Each row shows judul_berita,
 * berita_kategori, waktu_publish and the slide_poto1 image, and tapping a row opens
 * AdminIklanTextLihatDetailActivity with that Berita.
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

public class AdminIklanTextLihatActivity extends AppCompatActivity implements AsyncResponse {
    private FunDapter<Berita> adapter;
    private ListView lvBerita;

    /**
     * Assigned only in processFinish and handed to the adapter as is, so a row position is also an
     * index into this list.
     */
    private ArrayList<Berita> beritaArrayList;

    String email;
    SharedPreferences pref;

    final String LOG = AdminIklanTextLihatActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_iklan_text_lihat);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // ImageLoader has to be initialized before the row image loader below calls displayImage.
        ImageLoader.getInstance().init(UILConfig.config(this));

        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");

        lvBerita = (ListView) findViewById(R.id.listView);

        // This activity is both the context and the AsyncResponse, so the server's reply comes
        // back to processFinish.
        PostResponseAsyncTask task = new PostResponseAsyncTask(AdminIklanTextLihatActivity.this, AdminIklanTextLihatActivity.this);
        task.execute("https://portal.example/ic/atnews-android/admin_list_iklan_text.php");
    }

    @Override
    public void processFinish(String output) {
        // There is nothing to bind until the reply arrives, so the adapter and the click listener
        // are built here; with one request per onCreate this runs once per screen.
        beritaArrayList = new JsonConverter<Berita>().toArrayList(output, Berita.class);

        BindDictionary<Berita> dictionary = new BindDictionary<Berita>();
        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita berita, int position) {
                return berita.judul_berita;
            }
        });
        dictionary.addStringField(R.id.tvKeterangan, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita berita, int position) {
                // The category value fills the tvKeterangan view.
                return berita.berita_kategori;
            }
        });
        dictionary.addStringField(R.id.tvWaktuPublish, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita berita, int position) {
                return berita.waktu_publish;
            }
        });
        dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita berita, int position) {
                return berita.slide_poto1;
            }
        }, new DynamicImageLoader() {
            @Override
            public void loadImage(String imagePath, ImageView imageView) {
                ImageLoader.getInstance().displayImage(imagePath, imageView);
                // Clearing the padding and enabling adjustViewBounds lets the ImageView take the
                // loaded image's aspect ratio.
                imageView.setPadding(0, 0, 0, 0);
                imageView.setAdjustViewBounds(true);
            }
        });

        adapter = new FunDapter<Berita>(this, beritaArrayList, R.layout.layout_list_berita_admin, dictionary);
        lvBerita.setAdapter(adapter);
        lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Berita berita = beritaArrayList.get(position);

                Intent intent = new Intent(AdminIklanTextLihatActivity.this, AdminIklanTextLihatDetailActivity.class);
                // The whole Berita object travels in the extra under the key "berita".
                intent.putExtra("berita", berita);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }
}
