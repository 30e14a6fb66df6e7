/*
 * Shows a scrollable list of popular news items fetched from a web endpoint, with a footer button
 * that fetches a longer list. onCreateView sets up the screen and then posts a limit of 15 to the
 * list endpoint. Its callback parses the JSON reply into Berita objects, binds their fields to row
 * views through a FunDapter, and installs a row click listener. Pressing Load More raises the
 * shared limit counter by 15 and repeats the same fetch-and-bind steps, replacing the list and
 * adapter rather than appending to them. Tapping a row opens one of two detail activities, chosen
 * by the item's category value, then adds one to the item's view count and posts the new total to
 * an update endpoint, only logging the outcome.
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
 * All state lives in fields, so the initial load, the Load More clicks and the row clicks share
 * one list, one adapter and one limit counter.
 */
public class TerpopulerFragment extends Fragment{

    /**
     * Tag for every Log.d call in this class, except the view-count lines, which use their own tag
     * "Plus".
     */
    final String LOG = "TerpopulerFragment";

    /**
     * Replaced by each list response. The row click listeners read this field when a row is
     * tapped, not when they are created, so a tap always indexes the most recently loaded list.
     */
    private ArrayList<Berita> beritaArrayList;
    private ListView lvBerita;
    /**
     * Rebuilt on each response; it is never updated in place.
     */
    private FunDapter<Berita> adapter;
    /**
     * Page size. It is both the first request's limit and the step added on each Load More click.
     */
    int limit_awal = 15;
    /**
     * Total the list last asked for. It starts at limit_awal, the initial load, so the first
     * click sends 30, the second 45 and the third 60.
     */
    int more_to = limit_awal;

    /**
     * Opened in onCreateView from the session preferences file, which is named by a string
     * resource.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    String email;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container to the fragment framework,
        // which adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_berita, container, false);

        // Locks the host activity, not just this fragment, to portrait each time this view is
        // created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Set up before any request is sent, so the image loader is ready before any row asks it
        // to display a photo.
        ImageLoader.getInstance().init(UILConfig.config(getActivity()));

        // Private mode, so the file is readable only by this app.
        pref = getActivity().getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        // Falls back to the empty string when no email has been stored in the session.
        email = pref.getString("email", "");

        Log.d(LOG, pref.getString("email", ""));

        lvBerita = (ListView) view.findViewById(R.id.listBerita);

        // The footer is a plain button created in code rather than inflated from a layout. It sits
        // after the last row and has its own click handler, so it does not go through the row
        // click listener.
        Button btnLoadMore = new Button(getActivity());
        btnLoadMore.setText("Load More");
        btnLoadMore.setBackgroundColor(Color.WHITE);
        lvBerita.addFooterView(btnLoadMore);

        // Each click re-fetches the whole list from the start with the larger limit, rather than
        // fetching only the next 15 items.
        btnLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Grows the limit before building the request. For example, after two clicks
                // more_to is 45 and the request asks for 45 items.
                more_to += limit_awal;

                Log.d(LOG, "onClick: " + more_to);

                HashMap<String, String> mapAll = new HashMap<String, String>();
                // The server receives the cumulative total as a string, for example "30" on the
                // first click.
                mapAll.put("txtlimit", more_to + "");

                // The callback runs once the endpoint answers and repeats the initial load's
                // binding steps on the new reply.
                PostResponseAsyncTask taskAll = new PostResponseAsyncTask(getActivity(), mapAll, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        // Overwrites the field, discarding the previously shown items. The new
                        // list holds everything up to the new limit.
                        beritaArrayList = new JsonConverter<Berita>().toArrayList(s, Berita.class);

                        // Maps each row view id to the Berita field it shows. A new dictionary is
                        // built for every response.
                        BindDictionary<Berita> dictionary = new BindDictionary<Berita>();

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
                                // The count is shown followed by a fixed Indonesian label. If
                                // views is null, Java string concatenation shows "null" in its
                                // place.
                                return item.views + " kali dilihat";
                            }
                        });

                        // Only the first slide photo is shown in the list. Its URL is handed to
                        // the shared image loader, and the view's padding and bounds are adjusted
                        // for each row.
                        dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita item, int position) {
                                return item.slide_poto1;
                            }
                        }, new DynamicImageLoader() {
                            @Override
                            public void loadImage(String url, ImageView imageView) {
                                ImageLoader.getInstance().displayImage(url, imageView);
                                imageView.setPadding(0,0,0,0);
                                imageView.setAdjustViewBounds(true);


                            }
                        });

                        // A fresh adapter over the new list replaces the old one, so the list
                        // redraws from the start.
                        adapter = new FunDapter<>(
                                getActivity(),
                                beritaArrayList,
                                R.layout.layout_list_berita,
                                dictionary
                        );
                        lvBerita.setAdapter(adapter);
                        // Together with stack-from-bottom, this anchors the list at its bottom
                        // end. After a reload the view lands on the newest rows next to the button
                        // instead of jumping back to the top.
                        lvBerita.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                        lvBerita.setStackFromBottom(true);

                        // Re-registered with every new adapter, so it reads the same list that the
                        // adapter displays.
                        lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // No header views are added, so the row position matches the index
                                // into the list.
                                final Berita berita = beritaArrayList.get(position);

                                Log.d(LOG, "onItemClick: " + berita.kategori_berita);

                                // Items whose category value is "13" go to the polling screen; all
                                // others go to the article screen.
                                if(berita.kategori_berita.equals("13")) {
                                    Intent intent = new Intent(getActivity(), BeritaDetailPollingActivity.class);
                                    // The polling screen gets only the id, the upload value and
                                    // the title, under its own extra keys.
                                    intent.putExtra("Idberita", "" + berita.id_berita);
                                    intent.putExtra("Idupload", berita.idupload);
                                    intent.putExtra("Judul", berita.judul_berita);
                                    startActivity(intent);

                                    // The new count is computed locally from the listed value, for
                                    // example "41" gives 42. If views is null or not a plain
                                    // integer, the click ends there without posting.
                                    int plus;
                                    try {
                                        plus = Integer.parseInt(berita.views) + Integer.parseInt("1");
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    // The in-memory item keeps the new count. Tapping the same row
                                    // again sends the next value, for example 42 and then 43,
                                    // until a reload replaces the item with the server's copy.
                                    berita.views = plus + "";
                                    Log.d("Plus", plus + "");

                                    // The absolute new total is sent, not an increment. Posting
                                    // the same value twice leaves the count unchanged.
                                    final HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("txtViews", plus + "");
                                    map.put("txtId", berita.id_berita + "");
                                    map.put("mobile", "android");

                                    PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), map, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);
                                            // The reply is only logged: "berhasil" when it
                                            // contains "success", "gagal" otherwise. The count
                                            // shown in the list is not rolled back on failure.
                                            if (s.contains("success")) {
                                                Log.d(LOG, "processFinish: berhasil");
                                            }else{
                                                Log.d(LOG, "processFinish: gagal");
                                            }
                                        }
                                    });
                                    task.execute("https://berita-server.example/android/update_berita_views.php");
                                }else{
                                    // The article screen receives every field as a string,
                                    // including all four slide photos and their captions.
                                    Intent intent = new Intent(getActivity(), BeritaDetailActivity.class);
                                    intent.putExtra("id_berita", "" + berita.id_berita);
                                    intent.putExtra("judul_berita", "" + berita.judul_berita);
                                    // Prefixing with "" turns a null field into the text "null"
                                    // rather than a missing extra.
                                    intent.putExtra("isi_berita_html", "" + berita.isi_berita_html);
                                    intent.putExtra("waktu_publish", "" + berita.waktu_publish);

                                    intent.putExtra("slide_poto1", "" + berita.slide_poto1);
                                    intent.putExtra("slide_poto2", "" + berita.slide_poto2);
                                    intent.putExtra("slide_poto3", "" + berita.slide_poto3);
                                    intent.putExtra("slide_poto4", "" + berita.slide_poto4);

                                    intent.putExtra("ket_slide1", "" + berita.ket_slide1);
                                    intent.putExtra("ket_slide2", "" + berita.ket_slide2);
                                    intent.putExtra("ket_slide3", "" + berita.ket_slide3);
                                    intent.putExtra("ket_slide4", "" + berita.ket_slide4);



                                    // The detail screen opens before the count is parsed, so a bad
                                    // views value stops only the count update, not the navigation.
                                    startActivity(intent);

                                    int plus;
                                    try {
                                        plus = Integer.parseInt(berita.views) + Integer.parseInt("1");
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    berita.views = plus + "";
                                    // Logged under a separate tag, so view-count values can be
                                    // filtered apart from the rest of this class's log output.
                                    Log.d("Plus", plus + "");

                                    final HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("txtViews", plus + "");
                                    map.put("txtId", berita.id_berita + "");
                                    map.put("mobile", "android");

                                    PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), map, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);
                                            if (s.contains("success")) {
                                                Log.d(LOG, "processFinish: berhasil");
                                            }else{
                                                Log.d(LOG, "processFinish: gagal");
                                            }
                                        }
                                    });
                                    task.execute("https://berita-server.example/android/update_berita_views.php");
                                }


                            }
                        });
                    }
                });

                // Same list endpoint as the initial load; only the limit differs.
                taskAll.execute("https://berita-server.example/android/list_berita_terpopuler_v3.php");
            }
        });

        //untuk limit awal
        HashMap<String,String> map = new HashMap<String, String>();
        // The first request asks for 15 items.
        map.put("txtlimit", "" + limit_awal);

        // First fetch when the view is created. It binds the rows exactly as the Load More
        // callback does, but without the bottom-anchored scrolling.
        PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), map, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                // Sets the field that the row taps and later reloads rely on. Until this callback
                // runs, the list has no adapter, only the footer button.
                beritaArrayList = new JsonConverter<Berita>().toArrayList(s, Berita.class);

                BindDictionary<Berita> dictionary = new BindDictionary<Berita>();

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
                    public void loadImage(String url, ImageView imageView) {
                        ImageLoader.getInstance().displayImage(url, imageView);
                        imageView.setPadding(0,0,0,0);
                        imageView.setAdjustViewBounds(true);


                    }
                });

                // Built from the list parsed just above, so the adapter and the field refer to the
                // same list.
                adapter = new FunDapter<>(
                        getActivity(),
                        beritaArrayList,
                        R.layout.layout_list_berita,
                        dictionary
                );
                lvBerita.setAdapter(adapter);

                // Same behaviour as the listener installed after Load More, registered for the
                // initial list.
                lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        final Berita berita = beritaArrayList.get(position);

                        Log.d(LOG, "onItemClick: " + berita.kategori_berita);

                        // Compared as a string. If kategori_berita is null, equals throws on the
                        // tap.
                        if(berita.kategori_berita.equals("13")) {
                            Intent intent = new Intent(getActivity(), BeritaDetailPollingActivity.class);
                            intent.putExtra("Idberita", "" + berita.id_berita);
                            // Passed as is, without the "" prefix used in the other branch.
                            intent.putExtra("Idupload", berita.idupload);
                            intent.putExtra("Judul", berita.judul_berita);
                            startActivity(intent);

                            // Count plus one, sent as an absolute value. A non-numeric views value
                            // ends the click here without posting.
                            int plus;
                            try {
                                plus = Integer.parseInt(berita.views) + Integer.parseInt("1");
                            } catch (NumberFormatException e) {
                                return;
                            }
                            // Updates only the in-memory item. The adapter is not told of the
                            // change.
                            berita.views = plus + "";
                            Log.d("Plus", plus + "");

                            // The "mobile" field is sent with every count update, alongside the
                            // new total and the item id.
                            final HashMap<String, String> map = new HashMap<String, String>();
                            map.put("txtViews", plus + "");
                            map.put("txtId", berita.id_berita + "");
                            map.put("mobile", "android");

                            PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), map, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);
                                    if (s.contains("success")) {
                                        Log.d(LOG, "processFinish: berhasil");
                                    }else{
                                        Log.d(LOG, "processFinish: gagal");
                                    }
                                }
                            });
                            // The count update runs independently of the detail activity that was
                            // just started.
                            task.execute("https://berita-server.example/android/update_berita_views.php");
                        }else{
                            // Non-polling items open the full article screen with their text,
                            // photos and captions.
                            Intent intent = new Intent(getActivity(), BeritaDetailActivity.class);
                            intent.putExtra("id_berita", "" + berita.id_berita);
                            intent.putExtra("judul_berita", "" + berita.judul_berita);
                            intent.putExtra("isi_berita_html", "" + berita.isi_berita_html);
                            intent.putExtra("waktu_publish", "" + berita.waktu_publish);

                            intent.putExtra("slide_poto1", "" + berita.slide_poto1);
                            intent.putExtra("slide_poto2", "" + berita.slide_poto2);
                            intent.putExtra("slide_poto3", "" + berita.slide_poto3);
                            intent.putExtra("slide_poto4", "" + berita.slide_poto4);

                            intent.putExtra("ket_slide1", "" + berita.ket_slide1);
                            intent.putExtra("ket_slide2", "" + berita.ket_slide2);
                            intent.putExtra("ket_slide3", "" + berita.ket_slide3);
                            intent.putExtra("ket_slide4", "" + berita.ket_slide4);



                            // Started before the count update, as in the polling branch.
                            startActivity(intent);

                            int plus;
                            try {
                                plus = Integer.parseInt(berita.views) + Integer.parseInt("1");
                            } catch (NumberFormatException e) {
                                return;
                            }
                            // The new total is kept on the item object, so the next tap on this
                            // row builds on it.
                            berita.views = plus + "";
                            Log.d("Plus", plus + "");

                            final HashMap<String, String> map = new HashMap<String, String>();
                            map.put("txtViews", plus + "");
                            map.put("txtId", berita.id_berita + "");
                            map.put("mobile", "android");

                            // Only logs the server's reply. Nothing on screen changes when it
                            // arrives.
                            PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), map, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);
                                    if (s.contains("success")) {
                                        Log.d(LOG, "processFinish: berhasil");
                                    }else{
                                        Log.d(LOG, "processFinish: gagal");
                                    }
                                }
                            });
                            // The same update endpoint is used for both branches and for both the
                            // initial and reloaded lists.
                            task.execute("https://berita-server.example/android/update_berita_views.php");
                        }


                    }
                });
            }
        });

        // The request is asynchronous, so the view is returned right away and the rows appear when
        // the reply arrives.
        task.execute("https://berita-server.example/android/list_berita_terpopuler_v3.php");

        // At this point the list shows only the footer button.
        return view;
    }

}
