/*
 * Shows the admin list of popup video ads. onCreate reads the session email, sets up the shared
 * image loader and starts a POST request. processFinish then receives the JSON reply, turns it
 * into Video objects and binds them to the list. Tapping a row hands the chosen Video to the
 * detail screen as a serializable extra, and the back key jumps to AdminActivity instead of
 * leaving the app. The image loader must be initialised before processFinish asks it to display
 * thumbnails.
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

import androidx.appcompat.app.ActionBar;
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

public class AdminIklanVideoPopupLihatActivity extends AppCompatActivity implements AsyncResponse {

    /**
     * Session email read from the preferences file named by R.string.session, falling back to an
     * empty string when none is stored.
     */
    String email;
    SharedPreferences pref;
    final String LOG = "KelolaVideo";

    private ListView lv_video;
    /**
     * Filled only in processFinish. The click handler indexes it by row, which lines up because
     * the same list is handed to FunDapter.
     */
    private ArrayList<Video> videoList;
    private FunDapter<Video> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_iklan_video_popup_lihat);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //Orientation for Portrait mode


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);


        pref = getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);

        Log.d(LOG, pref.getString("email", ""));

        email = pref.getString("email", "");

        // The universal image loader singleton is initialised here, before the request is sent,
        // because the thumbnail binder in processFinish calls
        // ImageLoader.getInstance().displayImage.
        ImageLoader.getInstance().init(UILConfig.config(this));

        lv_video = (ListView) findViewById(R.id.lvVideo);

        // The activity is passed both as context and as the AsyncResponse, so the reply to this
        // request arrives in processFinish below.
        PostResponseAsyncTask task = new PostResponseAsyncTask(this, this);

        task.execute("https://news-admin.example/android/admin_list_iklan_video_popup.php");


    }

    @Override
    public void processFinish(String result){


        // Parses the raw reply into Video objects; the extractors below read judul_video,
        // video_kategori and gambar_video from each one.
        JsonConverter<Video> converter = new JsonConverter<Video>();
        videoList = converter.toArrayList(result, Video.class);

        BindDictionary<Video> dictionary = new BindDictionary<Video>();


        dictionary.addStringField(R.id.tvJudulVideo, new StringExtractor<Video>() {
            @Override
            public String getStringValue(Video item, int position) {
                return item.judul_video ;
            }
        });


        dictionary.addStringField(R.id.tvKategori, new StringExtractor<Video>() {
            @Override
            public String getStringValue(Video item, int position) {
                return item.video_kategori;
            }
        });


        // The thumbnail column holds a URL string. The loader callback fetches it into the row's
        // ImageView, drops its padding and keeps the picture's aspect ratio through
        // adjustViewBounds.
        dictionary.addDynamicImageField(R.id.ivFotoVideo, new StringExtractor<Video>() {
            @Override
            public String getStringValue(Video item, int position) {
                return item.gambar_video;
            }
        }, new DynamicImageLoader() {
            @Override
            public void loadImage(String url, ImageView iv) {
                ImageLoader.getInstance().displayImage(url, iv);
                iv.setPadding(0, 0, 0, 0);
                iv.setAdjustViewBounds(true);
            }
        });

        //run FunDapter
        adapter = new FunDapter<Video>(AdminIklanVideoPopupLihatActivity.this, videoList, R.layout.layout_list_video_admin, dictionary);
        lv_video.setAdapter(adapter);

        lv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes videoList directly, which works because the adapter was built
                // from this same list with no header rows.
                Video video = videoList.get(position);
                Intent intent = new Intent(AdminIklanVideoPopupLihatActivity.this, AdminIklanVideoPopupLihatDetailActivity.class);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back clears the activities above AdminActivity and returns true, so the default
            // finish is skipped.
            Intent intent = new Intent(AdminIklanVideoPopupLihatActivity.this, AdminActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
