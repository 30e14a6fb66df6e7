/*
 * Shows a list of videos fetched from a server address handed in by the launching screen. onCreate
 * reads the session email and the "kirim_link" extra, then starts a POST request to that address
 * with this activity as the callback. processFinish parses the reply into Video objects, binds
 * each one's title, category and image to a row, and makes a tap open the detail screen with the
 * chosen Video and the same address. The back key goes to AdminActivity instead of finishing.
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

public class AdminVideoSudahActivity extends AppCompatActivity implements AsyncResponse
{
    final String LOG = "KelolaVideo";
    
    /**
     * getLink is the list address from "kirim_link"; it is sent on to the detail screen so that
     * screen can reopen this list with the same data source.
     */
    String getLink, email;
    SharedPreferences pref;

    private ListView lv_video;
    /**
     * Filled only in processFinish; the adapter is built on this same list, so a row position is
     * also a valid index into it.
     */
    private ArrayList<Video> videoList;
    private FunDapter<Video> adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_video_sudah);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Session preferences; the email falls back to an empty string when no session value is
        // stored.
        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        email = pref.getString("email", "");
        Log.d(LOG, pref.getString("email", ""));

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            getLink = (String) extras.get("kirim_link");
        } else
        {
            Toast.makeText(getApplicationContext(), "GAGAL", Toast.LENGTH_LONG).show();
            Intent i = new Intent(AdminVideoSudahActivity.this, MenuActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

        // The global ImageLoader has to be initialised here, before processFinish's image callback
        // calls displayImage on it.
        ImageLoader.getInstance().init(UILConfig.config(this));
        lv_video = findViewById(R.id.lvVideo);

        // Posts to getLink; because this activity implements AsyncResponse, the reply text comes
        // back in processFinish.
        new PostResponseAsyncTask(this,this).execute(getLink);
    }

    @Override
    public void processFinish(String output)
    {
        JsonConverter<Video> jsonConverter = new JsonConverter<Video>();
        // Parses the reply text into a list of Video, one per element in the reply.
        videoList = jsonConverter.toArrayList(output,Video.class);

        BindDictionary<Video> dict = new BindDictionary<>();

        dict.addStringField(R.id.tvJudulVideo, new StringExtractor<Video>() {
            @Override
            public String getStringValue(Video video, int position) {
                return video.judul_video;
            }
        });

        dict.addStringField(R.id.tvKategori, new StringExtractor<Video>() {
            @Override
            public String getStringValue(Video video, int position) {
                return video.video_kategori;
            }
        });

        // The extractor supplies the image address, and the loader draws it through the shared
        // ImageLoader with no padding, keeping the picture's aspect ratio.
        dict.addDynamicImageField(R.id.ivFotoVideo, new StringExtractor<Video>() {
            @Override
            public String getStringValue(Video video, int position) {
                return video.gambar_video;
            }
        }, new DynamicImageLoader() {
            @Override
            public void loadImage(String url, ImageView targetView) {
                ImageLoader.getInstance().displayImage(url, targetView);
                targetView.setPadding(0, 0, 0, 0);
                targetView.setAdjustViewBounds(true);
            }
        });

        adapter = new FunDapter<>(this, videoList,R.layout.layout_list_video_admin,dict);
        lv_video.setAdapter(adapter);
        lv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped position indexes straight into videoList, which holds the rows in the
                // same order.
                Video video = videoList.get(position);
                Intent i = new Intent(AdminVideoSudahActivity.this, AdminVideoSudahDetailActivity.class);
                // The detail screen reads this back with getSerializableExtra, so Video travels as
                // a Serializable extra.
                i.putExtra("video",video);
                i.putExtra("kirim_link", getLink);
                startActivity(i);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back starts AdminActivity with CLEAR_TOP and consumes the key, so the default finish
        // never runs. Other keys use the normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(AdminVideoSudahActivity.this, AdminActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
