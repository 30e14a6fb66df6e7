/*
 * Lists videos fetched from the link passed in the "kirim_link" extra and opens a detail screen
 * for the chosen one. onCreate reads the session email and the link, sets up the image loader, and
 * starts a PostResponseAsyncTask whose reply arrives in processFinish. That callback parses the
 * JSON into videoList and binds it to the ListView through a FunDapter. The link is passed on to
 * the detail screen so that screen can reopen this list with the same request.
 */
package com.ic.atnews;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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

/**
 * Acts as its own AsyncResponse, so the list request started in onCreate reports back to
 * processFinish on this same instance.
 */
public class AdminVideoBelumActivity extends AppCompatActivity implements AsyncResponse {
    private ListView lv_video;
    private FunDapter<Video> adapter;
    /**
     * Rows parsed from the latest reply; the click handler indexes into it by list position, which
     * lines up because the adapter is built from this same list.
     */
    private ArrayList<Video> videoList;
    final String LOG = "KelolaVideo";
    SharedPreferences pref;
    /**
     * getLink is the list endpoint taken from the kirim_link extra and stays null when the
     * activity starts without extras; email is read from the session preferences but not used in
     * the shown code.
     */
    String email, getLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_video_belum);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG,pref.getString("email", ""));
        email = pref.getString("email", "");

        // The link matters twice: it is the URL the list request posts to, and it is handed to the
        // detail screen so that screen can come back here.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            getLink = (String) bundle.get("kirim_link");

        } else {
            Toast.makeText(getApplicationContext(), "GAGAL", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(AdminVideoBelumActivity.this, MenuActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        // The shared image loader has to be initialised before loadImage in processFinish calls
        // displayImage on it.
        ImageLoader.getInstance().init(UILConfig.config(AdminVideoBelumActivity.this));

        lv_video = (ListView) findViewById(R.id.lvVideo);
        // Passing this activity as both the context and the AsyncResponse routes the response body
        // to processFinish.
        PostResponseAsyncTask task = new PostResponseAsyncTask(AdminVideoBelumActivity.this, AdminVideoBelumActivity.this);
        task.execute(getLink);
    }

    @Override
    public void processFinish(String s) {
        // Expects a JSON array whose objects map onto Video fields; each reply replaces the
        // previous list instead of adding to it.
        videoList = new JsonConverter<Video>().toArrayList(s, Video.class);
        // Each entry ties one view id in the row layout to a value read from the Video at that
        // row's position.
        BindDictionary<Video> dictionary = new BindDictionary<Video>();
        dictionary.addStringField(R.id.tvJudulVideo, new StringExtractor<Video>() {
            @Override
            public String getStringValue(Video item, int position) {
                return item.judul_video;
            }
        });
        dictionary.addStringField(R.id.tvKategori, new StringExtractor<Video>() {
            @Override
            public String getStringValue(Video item, int i) {
                return item.video_kategori;
            }
        });
        dictionary.addDynamicImageField(R.id.ivFotoVideo, new StringExtractor<Video>() {
            @Override
            public String getStringValue(Video item, int position) {
                return item.gambar_video;
            }
        }, new DynamicImageLoader() {
            @Override
            public void loadImage(String path, ImageView image) {
                // Loads the thumbnail asynchronously; padding is cleared and adjustViewBounds is
                // enabled so the image keeps its aspect ratio inside the row.
                ImageLoader.getInstance().displayImage(path, image);
                image.setPadding(0, 0, 0, 0);
                image.setAdjustViewBounds(true);
            }
        });
        adapter = new FunDapter<Video>(AdminVideoBelumActivity.this, videoList, R.layout.layout_list_video_admin, dictionary);

        lv_video.setAdapter(adapter);
        lv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position maps straight into videoList; the Video travels as a
                // serializable extra, which the detail screen reads with getSerializableExtra.
                Video video = videoList.get(i);
                Intent intent = new Intent(AdminVideoBelumActivity.this, AdminVideoBelumDetailActivity.class);
                intent.putExtra("video", video);
                intent.putExtra("kirim_link", getLink);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens AdminActivity instead of finishing this screen; returning true consumes the
        // key so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(AdminVideoBelumActivity.this, AdminActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
