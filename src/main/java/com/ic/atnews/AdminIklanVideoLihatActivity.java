/*
 * Lists the records returned by admin_list_iklan_video.php. onCreate locks the screen to portrait
 * and starts a PostResponseAsyncTask, and processFinish converts the reply into Video objects and
 * binds judul_video, video_kategori and the gambar_video thumbnail. Tapping a row opens
 * AdminIklanVideoLihatDetailActivity with that Video. The back key is taken over so that it
 * returns to AdminActivity instead of only finishing this screen.
 */
package com.ic.atnews;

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

public class AdminIklanVideoLihatActivity extends AppCompatActivity implements AsyncResponse {

    /**
     * Set in processFinish and passed to the adapter as is; onItemClick uses the row position as
     * an index into it.
     */
    private ArrayList<Video> videoList;
    private ListView lv_video;
    private FunDapter<Video> adapter;

    final String LOG = "KelolaVideo";
    SharedPreferences pref;
    String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_iklan_video_lihat);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pref = getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");

        // This runs before the request is sent, so ImageLoader is ready before any row asks it for
        // a thumbnail.
        ImageLoader.getInstance().init(UILConfig.config(this));

        lv_video = (ListView) findViewById(R.id.lvVideo);

        PostResponseAsyncTask task = new PostResponseAsyncTask(AdminIklanVideoLihatActivity.this, AdminIklanVideoLihatActivity.this);
        task.execute("https://portal.example/ic/atnews-android/admin_list_iklan_video.php");
    }

    @Override
    public void processFinish(String output) {
        // Rebuilt each time a reply arrives; with a single request per onCreate this happens once
        // per screen.
        videoList = new JsonConverter<Video>().toArrayList(output, Video.class);

        BindDictionary<Video> dictionary = new BindDictionary<Video>();
        dictionary.addStringField(R.id.tvJudulVideo, new StringExtractor<Video>() {
            @Override
            public String getStringValue(Video video, int position) {
                return video.judul_video;
            }
        });

        dictionary.addStringField(R.id.tvKategori, new StringExtractor<Video>() {
            @Override
            public String getStringValue(Video video, int position) {
                return video.video_kategori;
            }
        });

        dictionary.addDynamicImageField(R.id.ivFotoVideo, new StringExtractor<Video>() {
            @Override
            public String getStringValue(Video video, int position) {
                return video.gambar_video;
            }
        }, new DynamicImageLoader() {
            @Override
            public void loadImage(String imagePath, ImageView imageView) {
                ImageLoader.getInstance().displayImage(imagePath, imageView);
                imageView.setPadding(0, 0, 0, 0);
                // adjustViewBounds, with the padding cleared, sizes the thumbnail to the image's
                // aspect ratio.
                imageView.setAdjustViewBounds(true);
            }
        });

        adapter = new FunDapter<Video>(this, videoList, R.layout.layout_list_video_admin, dictionary);
        lv_video.setAdapter(adapter);
        lv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Video video = videoList.get(position);

                Intent intent = new Intent(AdminIklanVideoLihatActivity.this, AdminIklanVideoLihatDetailActivity.class);
                // Unlike the AdminIklanTextLihatActivity list, this intent sets no flags, so the
                // detail screen stacks on top and back returns to this list.
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts AdminActivity with CLEAR_TOP, so an AdminActivity already in the task is
        // brought forward and the screens above it, including this one, are removed; returning
        // true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(AdminIklanVideoLihatActivity.this, AdminActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        // Every other key keeps the default behaviour.
        return super.onKeyDown(keyCode, event);
    }
}
