/*
 * Shows a list of news items of category "10" with a "Load More" footer, and opens a detail screen
 * when an item is tapped. The first page is requested in onCreateView, and every footer press
 * requests a larger batch from the same list endpoint. Each response is parsed into Berita
 * objects, bound to row views through a FunDapter, and replaces the shared beritaArrayList and
 * adapter. Item taps choose the detail activity by category, then add one to the item's view count
 * and report it to a second endpoint. All network calls are asynchronous, and their results arrive
 * in processFinish callbacks.
 */
package com.ic.atnews;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.amigold.fundapter.BindDictionary;
import com.amigold.fundapter.FunDapter;
import com.amigold.fundapter.extractors.StringExtractor;
import com.amigold.fundapter.interfaces.DynamicImageLoader;
import com.kosalgeek.android.json.JsonConverter;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 */
public class GayaHidupFragment extends Fragment {
    /**
     * Both endpoint paths are appended straight onto this base, so it must keep its trailing
     * slash.
     */
    private static final String BASE_URL = "https://news.example/ic/atnews-android/";
    private ListView lvBerita;
    /**
     * Replaced wholesale by each list response. The item click listeners read this field at click
     * time, so a tapped position always indexes the most recently loaded list.
     */
    private ArrayList<Berita> beritaArrayList;
    /**
     * Rebuilt from scratch on every list response rather than updated in place, so setting it on
     * the list also resets the scroll position.
     */
    private FunDapter<Berita> adapter;
    final String LOG = GayaHidupFragment.class.getSimpleName();
    String id_user, email;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * The size of the first request and also the step that each Load More press adds to more_to.
     */
    int limit_awal = 15;
    /**
     * Running total of rows requested by "Load More", starting at the first load's limit_awal. It is never reset while the fragment
     * instance lives.
     */
    int more_to=limit_awal;


    /**
     * Android re-creates fragments through this no-argument constructor, so any state must come
     * from arguments or preferences, not constructor parameters.
     */
    public GayaHidupFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the list and footer synchronously, then starts the first list request. It returns
     * before any data arrives, so the list stays empty until the initial processFinish sets an
     * adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_berita, container, false);

        // This call locks the whole host activity to portrait, not only this fragment, and the
        // setting persists after the fragment is gone.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The global image loader must be configured before any displayImage call in the row image
        // loaders below.
        ImageLoader.getInstance().init(UILConfig.config
                (getActivity()));
        ImageLoader.getInstance().init(UILConfig.config
                (getActivity()));
        // Session values live in a private preferences file whose name comes from a string
        // resource. A missing email reads as the empty string.
        pref = getActivity().getSharedPreferences(getString(R.string.session), Context
                .MODE_PRIVATE);
        editor = pref.edit();
        email = pref.getString("email", "");

        Log.d(LOG, pref.getString("email", ""));


        lvBerita = (ListView) rootView.findViewById(R.id.listBerita);
        // The footer is built in code rather than in the layout. It is added here, before any
        // setAdapter call in the async callbacks, which older Android versions require for
        // footers.
        final Button btnLoad = new Button(getActivity());
        btnLoad.setText("Load More");
        btnLoad.setBackgroundColor(Color.WHITE);
        lvBerita.addFooterView(btnLoad);


        btnLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press widens the request by limit_awal instead of paging forward: with
                // limit_awal 15 the first press sends 30, the second 45, the third 60. The server
                // is asked again from the top, and the whole list below is rebuilt from that one
                // response.
                more_to = more_to+limit_awal;
                Log.d(LOG, "onClick: "+more_to);

                // Same category as the initial load. Only the row limit grows between requests.
                HashMap<String, String> map = new HashMap<>();
                map.put("txtlimit", ""+more_to);
                map.put("kategori", "10");
                // The task sends the map with the request and hands the raw response text to
                // processFinish once the call completes.
                PostResponseAsyncTask task1 = new PostResponseAsyncTask(getActivity(), map,
                        new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                // Turns the response text into Berita objects. The new list
                                // replaces the old one entirely instead of being appended to it.
                                JsonConverter<Berita> converter = new JsonConverter<Berita>();
                                beritaArrayList = converter.toArrayList(s,Berita.class);

                                // Each entry ties a view id in layout_list_berita to the Berita
                                // field shown there, evaluated per row as rows are drawn.
                                BindDictionary<Berita> dictionary = new BindDictionary<Berita>();

                                dictionary.addStringField(R.id.tvJudul, new StringExtractor<Berita>() {
                                    @Override
                                    public String getStringValue(Berita item, int position) {
                                        return item.judul_berita;
                                    }
                                });
                                dictionary.addStringField(R.id.tvKategori, new StringExtractor
                                        <Berita>() {
                                    @Override
                                    public String getStringValue(Berita item, int position) {
                                        return item.berita_kategori;
                                    }
                                });
                                dictionary.addStringField(R.id.tvWaktuPublish, new
                                        StringExtractor<Berita>() {
                                    @Override
                                    public String getStringValue(Berita item, int position) {
                                        return item.waktu_publish;
                                    }
                                });
                                dictionary.addStringField(R.id.tvViews, new StringExtractor
                                        <Berita>() {
                                    @Override
                                    public String getStringValue(Berita item, int position) {
                                        // Shows the raw views string followed by a fixed suffix,
                                        // so a view count bumped in memory appears here once the
                                        // row is redrawn.
                                        return item.views + " kali dilihat";
                                    }
                                });
                                // The row image URL is taken from slide_poto1 only. The other
                                // slides go only to the detail screen.
                                dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor
                                        <Berita>() {
                                    @Override
                                    public String getStringValue(Berita item, int position) {
                                        return item.slide_poto1;
                                    }
                                }, new DynamicImageLoader() {
                                    @Override
                                    public void loadImage(String url, ImageView into) {
                                        ImageLoader.getInstance().displayImage(url, into);
                                        // Padding is cleared and bounds adjusted on every load,
                                        // because recycled row views may carry earlier settings.
                                        into.setPadding(0, 0, 0, 0);
                                        into.setAdjustViewBounds(true);
                                    }
                                });
                                // A fresh adapter over the new list. The previous adapter and list
                                // are dropped.
                                adapter = new FunDapter<Berita>(getActivity(), beritaArrayList,
                                        R.layout.layout_list_berita, dictionary);
                                lvBerita.setAdapter(adapter);
                                // These two settings apply only on the Load More path. After each
                                // press the list is shown scrolled to its end, where the footer
                                // button sits, while the initial load shows from the top.
                                lvBerita.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                lvBerita.setStackFromBottom(true);
                                // Replaces the listener set by the initial load. Both listeners
                                // behave the same way and read the current list.
                                lvBerita.setOnItemClickListener(new AdapterView
                                        .OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,
                                                            int position, long id) {
                                        // position counts from the first row of beritaArrayList.
                                        final Berita berita = beritaArrayList.get(position);
                                        Log.d(LOG, "onItemClick: " + berita.kategori_berita);
                                        // kategori_berita must be non-null, because equals is
                                        // called on it. The value "13" routes to the polling
                                        // screen, and every other value goes to the article
                                        // detail.
                                        if (berita.kategori_berita.equals("13")) {
                                            Intent intent = new Intent(getActivity(),
                                                    BeritaDetailPollingActivity.class);
                                            // The polling screen uses its own extra keys,
                                            // different from those of the article detail. idupload
                                            // is passed as its own type, not turned into a string.
                                            intent.putExtra("Idberita",  "" + berita.id_berita);
                                            intent.putExtra("Idupload",  berita.idupload);
                                            intent.putExtra("Judul",  berita.judul_berita);
                                            startActivity(intent);
                                            // The detail activity is already started at this
                                            // point. If the count cannot be parsed, the screen
                                            // still opens and only the count update is skipped.
                                            int viewsPlus =0;
                                            // The view count must be a decimal integer string. A
                                            // stored "41" is sent as 42, and a non-numeric or null
                                            // value ends the click before the request is built.
                                            try {
                                                viewsPlus = Integer.parseInt("1")+ Integer.parseInt
                                                        (berita.views);
                                            } catch (NumberFormatException e) {
                                                return;
                                            }
                                            // Stores the new count on the shared item object right
                                            // away, before the server replies, so the local count
                                            // stays raised even if the update fails.
                                            berita.views = ""+viewsPlus;
                                            Log.d("Plus",""+viewsPlus);

                                            // The update sends the new absolute count, not an
                                            // increment, together with the item id and a client
                                            // marker.
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("txtViews", ""+viewsPlus);
                                            map.put("txtId", ""+berita.id_berita);
                                            map.put("mobile", "android");
                                            PostResponseAsyncTask task1 = new
                                                    PostResponseAsyncTask(getActivity(), map,
                                                    new AsyncResponse() {

                                                        @Override
                                                        public void processFinish(String s) {
                                                            Log.d(LOG, s);

                                                            // The response is only searched for the substring
                                                            // "success", and either outcome is only logged. The
                                                            // displayed count is not refreshed until the row is
                                                            // drawn again.
                                                            if (s.contains("success")) {
                                                                Log.d(LOG, "processFinish: " +
                                                                        "berhasil");
                                                            } else {
                                                                Log.d(LOG, "processFinish: " +
                                                                        "gagal");
                                                            }

                                                        }
                                                    });
                                            // Fire-and-forget: nothing waits on this request, and
                                            // the user is already on the next screen.
                                            task1.execute(BASE_URL + "update_berita_views.php");
                                        } else {

                                            // The "" + prefix turns each field into a string, so a
                                            // null field arrives in the detail screen as the text
                                            // "null".
                                            Intent intent = new Intent(getActivity(),
                                            BeritaDetailActivity.class);
                                            intent.putExtra("id_berita",  "" + berita
                                                    .id_berita);
                                            intent.putExtra("judul_berita",  "" + berita
                                                    .judul_berita);
                                            intent.putExtra("isi_berita_html",  "" + berita
                                                    .isi_berita_html);
                                            intent.putExtra("waktu_publish",  "" + berita
                                                    .waktu_publish);
                                            intent.putExtra("slide_poto1",  "" + berita
                                                    .slide_poto1);
                                            intent.putExtra("slide_poto2",  "" + berita
                                                    .slide_poto2);
                                            intent.putExtra("slide_poto3",  "" + berita
                                                    .slide_poto3);
                                            intent.putExtra("slide_poto4",  "" + berita
                                                    .slide_poto4);
                                            intent.putExtra("ket_slide1",  "" + berita.ket_slide1);
                                            intent.putExtra("ket_slide2",  "" + berita.ket_slide2);
                                            intent.putExtra("ket_slide3",  "" + berita.ket_slide3);
                                            intent.putExtra("ket_slide4",  "" + berita.ket_slide4);
                                            startActivity(intent);
                                            // Same count update as in the polling branch, applied
                                            // after the article detail is opened.
                                            int viewsPlus =0;
                                            try {
                                                viewsPlus = Integer.parseInt("1")+ Integer.parseInt
                                                        (berita.views);
                                            } catch (NumberFormatException e) {
                                                return;
                                            }
                                            berita.views = ""+viewsPlus;
                                            Log.d("Plus",""+viewsPlus);

                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("txtViews", ""+viewsPlus);
                                            map.put("txtId", ""+berita.id_berita);
                                            map.put("mobile", "android");
                                            PostResponseAsyncTask task1 = new
                                                    PostResponseAsyncTask(getActivity(), map,
                                                    new AsyncResponse() {

                                                        @Override
                                                        public void processFinish(String s) {
                                                            Log.d(LOG, s);

                                                            if (s.contains("success")) {
                                                                Log.d(LOG, "processFinish: " +
                                                                        "berhasil");
                                                            } else {
                                                                Log.d(LOG, "processFinish: " +
                                                                        "gagal");
                                                            }

                                                        }
                                                    });
                                            // Same view-update endpoint as the polling branch.
                                            task1.execute(BASE_URL + "update_berita_views.php");
                                        }
                                    }
                                });


                            }
                        });
                // Goes to the same list endpoint as the initial load. The response holds all rows
                // up to more_to, starting from the first one.
                task1.execute(BASE_URL + "list_berita_atnews_v3.php");


            }
        });


        // Initial load: asks for the first limit_awal rows (15) of category "10". more_to starts
        // there too.
        HashMap<String, String> map = new HashMap<>();
        // Sent as a decimal string, "15" with the current limit_awal.
        map.put("txtlimit",limit_awal+"");
        map.put("kategori", "10");
        // Its callback builds the first adapter and the first click listener. A footer press
        // before this response arrives starts a second, independent list request.
        PostResponseAsyncTask task1 = new PostResponseAsyncTask(getActivity(), map, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                JsonConverter<Berita> converter = new JsonConverter<Berita>();
                // Parsing works exactly as on the Load More path, so whichever list response
                // finishes last decides what the list shows.
                beritaArrayList = converter.toArrayList(s,Berita.class);

                BindDictionary<Berita> dictionary = new BindDictionary<Berita>();

                // The same field-to-view bindings as the Load More path. Both copies must be
                // changed together to keep rows looking the same.
                dictionary.addStringField(R.id.tvJudul, new StringExtractor<Berita>() {
                    @Override
                    public String getStringValue(Berita item, int position) {
                        return item.judul_berita;
                    }
                });
                dictionary.addStringField(R.id.tvKategori, new StringExtractor<Berita>() {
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
                dictionary.addStringField(R.id.tvViews, new StringExtractor<Berita>() {
                    @Override
                    public String getStringValue(Berita item, int position) {
                        return item.views + " kali dilihat";
                    }
                });
                dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
                    @Override
                    public String getStringValue(Berita item, int position) {
                        return item.slide_poto1;
                    }
                }, new DynamicImageLoader() {
                    @Override
                    public void loadImage(String url, ImageView into) {
                        ImageLoader.getInstance().displayImage(url, into);
                        into.setPadding(0, 0, 0, 0);
                        into.setAdjustViewBounds(true);
                    }
                });
                // Unlike the Load More path, transcript mode and stack-from-bottom are left at
                // their defaults here.
                adapter = new FunDapter<Berita>(getActivity(),beritaArrayList,R.layout
                        .layout_list_berita,dictionary);
                lvBerita.setAdapter(adapter);
                // This listener stays in effect until the first Load More response replaces it.
                lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long
                            id) {
                        // Reads the field, not a captured copy, so it indexes whichever list is
                        // current at tap time.
                        final Berita berita = beritaArrayList.get(i);
                        Log.d(LOG, "onItemClick: "+berita.kategori_berita);
                        // Same routing rule as the Load More listener: "13" opens the polling
                        // screen, and anything else opens the article detail.
                        if (berita.kategori_berita.equals("13")) {
                            Intent intent = new Intent(getActivity(),
                                    BeritaDetailPollingActivity.class);
                            intent.putExtra("Idberita",  "" + berita.id_berita);
                            intent.putExtra("Idupload",  berita.idupload);
                            intent.putExtra("Judul",  berita.judul_berita);
                            startActivity(intent);
                            // The polling screen is already launched before the count is parsed,
                            // so a bad count only skips the server update.
                            int viewsPlus =0;
                            try {
                                viewsPlus = Integer.parseInt("1")+ Integer.parseInt
                                        (berita.views);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            // Updating the item in place is what lets the tvViews binding show the
                            // new count on the next redraw.
                            berita.views = ""+viewsPlus;
                            Log.d("Plus",""+viewsPlus);

                            // Parameters for the view-count endpoint: the absolute new count, the
                            // item id and the client marker.
                            HashMap<String, String> map = new HashMap<>();
                            map.put("txtViews", ""+viewsPlus);
                            map.put("txtId", ""+berita.id_berita);
                            map.put("mobile", "android");
                            PostResponseAsyncTask task1 = new
                                    PostResponseAsyncTask(getActivity(), map,
                                    new AsyncResponse() {

                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);

                                            if (s.contains("success")) {
                                                Log.d(LOG, "processFinish: " +
                                                        "berhasil");
                                            } else {
                                                Log.d(LOG, "processFinish: " +
                                                        "gagal");
                                            }

                                        }
                                    });
                            // The reply is only logged. No retry happens and the local count is
                            // not rolled back.
                            task1.execute(BASE_URL + "update_berita_views.php");
                    }
                        else {

                            // Non-poll items carry the full article body and the four slide images
                            // and captions to the detail screen.
                            Intent intent = new Intent(getActivity(),
                        BeritaDetailActivity.class);
                    intent.putExtra("id_berita", "" + berita
                            .id_berita);
                    intent.putExtra("judul_berita", "" + berita
                            .judul_berita);
                    intent.putExtra("isi_berita_html", "" + berita
                            .isi_berita_html);
                    intent.putExtra("waktu_publish", "" + berita
                            .waktu_publish);
                    intent.putExtra("slide_poto1", "" + berita.slide_poto1);
                    intent.putExtra("slide_poto2", "" + berita.slide_poto2);
                    intent.putExtra("slide_poto3", "" + berita.slide_poto3);
                    intent.putExtra("slide_poto4", "" + berita.slide_poto4);
                    intent.putExtra("ket_slide1", "" + berita.ket_slide1);
                    intent.putExtra("ket_slide2", "" + berita.ket_slide2);
                    intent.putExtra("ket_slide3", "" + berita.ket_slide3);
                    intent.putExtra("ket_slide4", "" + berita.ket_slide4);
                    startActivity(intent);
                    // A stored "7" becomes 8 here. A null or non-numeric count ends the tap
                    // handling after the detail screen has already opened.
                    int viewsPlus =0;
                    try {
                        viewsPlus = Integer.parseInt("1")+ Integer.parseInt
                                (berita.views);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Done before the request, so the in-memory count is ahead of the server until
                    // the update lands.
                    berita.views = ""+viewsPlus;
                    Log.d("Plus",""+viewsPlus);

                    HashMap<String, String> map = new HashMap<>();
                    map.put("txtViews", ""+viewsPlus);
                    map.put("txtId", ""+berita.id_berita);
                    map.put("mobile", "android");
                    // Same update request as in the polling branch, sent after the article detail
                    // has opened.
                    PostResponseAsyncTask task1 = new
                            PostResponseAsyncTask(getActivity(), map,
                            new AsyncResponse() {

                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);

                                    if (s.contains("success")) {
                                        Log.d(LOG, "processFinish: " +
                                                "berhasil");
                                    } else {
                                        Log.d(LOG, "processFinish: " +
                                                "gagal");
                                    }

                                }
                            });
                    // Sent asynchronously, and its outcome only reaches the log.
                    task1.execute(BASE_URL + "update_berita_views.php");
                }
                    }
                });


            }
        });
        // Starts the first list request. Everything shown in the list depends on its callback.
        task1.execute(BASE_URL + "list_berita_atnews_v3.php");
        // Returned right away, without data. The adapter is attached later by the callback.
        return rootView;
    }

}
