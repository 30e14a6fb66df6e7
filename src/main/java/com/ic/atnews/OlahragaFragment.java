/*
 * Shows a list of news items for the fixed category value "7", fetched from a web endpoint, and
 * lets the user request a longer list or open one item. onCreateView builds the list with a "Load
 * More" footer, then posts a first request for limit_awal rows. Each response is parsed into
 * Berita objects, bound to rows through a BindDictionary, and set as a new adapter, so it replaces
 * the shown list instead of being appended to it. Tapping a row opens one of two detail
 * activities, chosen by kategori_berita, then raises that item's view count in memory and posts
 * the new count to a second endpoint. beritaArrayList and adapter are shared state that is
 * overwritten by whichever response finishes last, and every item click listener reads the list
 * from that field.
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
 * Holds the list view, the latest parsed items and their adapter as fields, so the asynchronous
 * callbacks and click listeners created in onCreateView can still reach them after that method has
 * returned.
 */
public class OlahragaFragment extends Fragment{
    /**
     * Latest parsed response. Each list response reassigns it rather than adding to it, and the
     * item click listeners index it directly by row position.
     */
    private ArrayList<Berita> beritaArrayList;
    /**
     * A new instance is created and set on the list for every response; no existing adapter is
     * updated in place.
     */
    private FunDapter<Berita> adapter;
    final String LOG = OlahragaFragment.class.getSimpleName();
    private ListView lvBerita;
    String email;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String id_user;
    /**
     * Row count of the first request, and also the step added to more_to by each Load More click.
     */
    int limit_awal = 15;
    /**
     * Starts at limit_awal, the first load, and grows by it on every click: 30, 45, 60 and so on. It is sent as txtlimit, so the
     * server is asked for that many rows, not for the next page.
     */
    int more_to = limit_awal;

    /**
     * Empty public constructor, which the fragment framework needs in order to recreate this
     * fragment. No arguments bundle is read.
     */
    public OlahragaFragment (){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment manager adds the returned
        // view itself.
        View rootView = inflater.inflate (R.layout.fragment_berita, container, false);
        // Forces portrait on the hosting activity, so it applies to the whole activity and not
        // only to this fragment.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The image loader singleton is configured here, before any row is bound, because the row
        // image loaders below call displayImage on it.
        ImageLoader.getInstance ().init (UILConfig.config (getActivity ()));
        ImageLoader.getInstance().init(UILConfig.config(getActivity()));

        // Reads the session preferences in private mode. An absent email gives "".
        pref = getActivity().getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        email = pref.getString("email", "");
        Log.d(LOG, pref.getString("email", ""));

        // The list is kept in a field because both response callbacks set its adapter long after
        // this method returns.
        lvBerita = (ListView) rootView.findViewById(R.id.listBerita);
        // The footer button is built in code rather than in the layout, and its own click listener
        // sends the larger request.
        final Button btnLoadMore = new Button(getActivity());
        btnLoadMore.setText("Load More");
        btnLoadMore.setBackgroundColor(Color.WHITE);
        // The footer belongs to the ListView and not to an adapter, so it stays in place through
        // each setAdapter call made by the response callbacks.
        lvBerita.addFooterView(btnLoadMore);
        btnLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Worked example: the first click sends txtlimit "30", then "45", then "60". It
                // never resets while this fragment instance lives.
                more_to = more_to + limit_awal;
                Log.d(LOG, "onClick: " + more_to);
                // Same keys as the first request in onCreateView. Only the txtlimit value differs.
                HashMap<String, String> listmore = new HashMap<>();
                listmore.put("txtlimit", "" + more_to);
                listmore.put("kategori", "7");
                // PostResponseAsyncTask posts the map to the URL passed to execute and later hands
                // the response text to processFinish. Because that happens after onClick returns,
                // the callback works through the fields.
                PostResponseAsyncTask listData = new PostResponseAsyncTask(getActivity (), listmore, new AsyncResponse() {

                    @Override
                    public void processFinish(String s) {
                        JsonConverter<Berita> beritaJsonConverter;
                        beritaJsonConverter = new JsonConverter<Berita>();

                        // Replaces the shared list rather than extending it, so the next tap on a
                        // row indexes this larger list.
                        beritaArrayList = beritaJsonConverter.toArrayList(s, Berita.class);

                        // Maps view ids in layout_list_berita to extractors. FunDapter calls each
                        // extractor for every row with that row's item and position.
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

                        // Worked example: views "42" is shown as "42 kali dilihat". The suffix is
                        // added to whatever views holds, so a null value is shown as "null kali
                        // dilihat".
                        dictionary.addStringField(R.id.tvViews, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita item, int position) {
                                return item.views + " kali dilihat";
                            }
                        });

                        // An image field takes two parts: this extractor supplies the path, and
                        // the loader below draws it into the row's image view.
                        dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita item, int position) {
                                // location of the image loaded into the cover image view
                                return item.slide_poto1;
                            }
                        }, new DynamicImageLoader() {
                            @Override
                            public void loadImage(String path, ImageView out) {
                                ImageLoader.getInstance().displayImage(path, out);
                                // Padding is cleared and bounds are adjusted so the picture keeps
                                // its aspect ratio and fills the view edge to edge.
                                out.setPadding(0,0,0,0);
                                out.setAdjustViewBounds(true);
                            }
                        });

                        // A fresh adapter over the newly parsed list, using the same row layout
                        // and bindings as the first load.
                        adapter = new FunDapter<Berita>(getActivity(), beritaArrayList, R.layout.layout_list_berita, dictionary);
                        lvBerita.setAdapter(adapter);

                        // These two settings are applied only after a Load More response. The list
                        // then opens at its bottom, where the footer sits, and keeps scrolling to
                        // the end when its data grows. Nothing resets them, so they stay in force
                        // for every later load on this view.
                        lvBerita.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                        lvBerita.setStackFromBottom(true);

                        // The listener is set again on each response. It reads beritaArrayList
                        // when a row is tapped, so it always follows the newest list.
                        lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // No header views are added, so position i is the same as the
                                // index into beritaArrayList.
                                final Berita beritanya = beritaArrayList.get(i);
                                Intent detail;
                                Log.d(LOG, "onItemClick: " + beritanya.kategori_berita);
                                // Only the exact string "13" selects the polling screen. Any other
                                // value, such as "013" or " 13", opens the regular detail screen.
                                if(beritanya.kategori_berita.equals("13")){
                                    detail = new Intent(getActivity(), BeritaDetailPollingActivity.class);
                                    // The polling screen gets three extras under its own key
                                    // names. Idberita is turned into a string with "" +, while
                                    // Idupload and Judul pass the field values unchanged.
                                    detail.putExtra("Idberita", ""+ beritanya.id_berita);
                                    detail.putExtra("Idupload", beritanya.idupload);
                                    detail.putExtra("Judul",beritanya.judul_berita);
                                    startActivity(detail);
                                    // The detail screen has already been started at this point, so
                                    // it opens even when the count update below is skipped.
                                    int viewsIncrement = 1;
                                    // If views is null, empty or not a whole number, the click
                                    // ends here without posting. Worked example: views "41"
                                    // gives viewsPlus 42.
                                    int viewsNow;
                                    try {
                                        viewsNow = Integer.parseInt(beritanya.views);
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    int viewsPlus = viewsIncrement + viewsNow;
                                    // The new count is written back into the item so the row shows
                                    // it the next time the adapter binds it. The adapter is not
                                    // notified here.
                                    beritanya.views = "" + viewsPlus;
                                    Log.d("Plus", ""+ viewsPlus);

                                    // Form fields for the view-count endpoint. mobile is always
                                    // sent as the constant "android".
                                    HashMap<String, String> postData = new HashMap<String, String>();
                                    postData.put("txtViews", "" + viewsPlus);
                                    postData.put("txtId", "" + beritanya.id_berita);
                                    postData.put("mobile", "android");

                                    PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(),postData, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);

                                            // The response is checked only for the substring
                                            // "success", and both outcomes are only logged.
                                            // Neither one changes the list or repeats the request.
                                            if (s.contains("success")) {
                                                Log.d(LOG, "processFinish: berhasil");
                                            }else {
                                                Log.d(LOG, "processFinish: gagal");
                                            }
                                        }
                                    });
                                    task.execute("https://portal.example/news-android/update_berita_views.php");
                                } else {
                                    // Every extra here is a String built with "" +, so a null
                                    // field arrives as the text "null" rather than as a missing
                                    // extra.
                                    detail = new Intent(getActivity(), BeritaDetailActivity.class);
                                    detail.putExtra("id_berita", ""+ beritanya.id_berita);
                                    detail.putExtra("judul_berita",""+beritanya.judul_berita);
                                    detail.putExtra("isi_berita_html",""+beritanya.isi_berita_html);
                                    detail.putExtra("waktu_publish",""+beritanya.waktu_publish);
                                    detail.putExtra("slide_poto1","" +beritanya.slide_poto1);
                                    detail.putExtra("slide_poto2","" +beritanya.slide_poto2);
                                    detail.putExtra("slide_poto3","" +beritanya.slide_poto3);
                                    detail.putExtra("slide_poto4","" +beritanya.slide_poto4);
                                    detail.putExtra("ket_slide1","" + beritanya.ket_slide1);
                                    detail.putExtra("ket_slide2","" + beritanya.ket_slide2);
                                    detail.putExtra("ket_slide3","" + beritanya.ket_slide3);
                                    detail.putExtra("ket_slide4","" + beritanya.ket_slide4);
                                    startActivity(detail);

                                    int viewsIncrement = 1;
                                    // Same rule as the polling branch: a non-numeric views value
                                    // ends the click before the request is built.
                                    int viewsNow;
                                    try {
                                        viewsNow = Integer.parseInt(beritanya.views);
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    // Worked example: views "7" gives viewsPlus 8, which is both
                                    // stored in the item and sent as txtViews "8".
                                    int viewsPlus = viewsIncrement + viewsNow;
                                    beritanya.views = "" + viewsPlus;
                                    Log.d("Plus", ""+ viewsPlus);

                                    HashMap<String, String> postData = new HashMap<String, String>();
                                    postData.put("txtViews", "" + viewsPlus);
                                    postData.put("txtId", "" + beritanya.id_berita);
                                    postData.put("mobile", "android");

                                    // Same response handling as the polling branch: only a log
                                    // line, whatever the server answers.
                                    PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(),postData, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);

                                            if (s.contains("success")) {
                                                Log.d(LOG, "processFinish: berhasil");
                                            }else {
                                                Log.d(LOG, "processFinish: gagal");
                                            }
                                        }
                                    });
                                    task.execute("https://portal.example/news-android/update_berita_views.php");

                                }
                            }
                        });
                    }
                });
                listData.execute("https://portal.example/news-android/list_berita_atnews_v3.php");
            }

        });

        // The first request is sent once for each onCreateView call and uses the same kategori
        // value as the Load More request.
        HashMap<String, String> postData = new HashMap<String, String>();
        // Initial batch size. more_to starts there too, so the first "Load More" click requests 30.
        postData.put("txtlimit", "" + limit_awal);
        postData.put("kategori", "7");

        // Unlike the Load More callback, this one leaves transcript mode and stack-from-bottom at
        // their defaults, so the first list opens at its top.
        PostResponseAsyncTask listData = new PostResponseAsyncTask(getActivity (), postData, new AsyncResponse() {

            @Override
            public void processFinish(String s) {
                JsonConverter<Berita> beritaJsonConverter;
                beritaJsonConverter = new JsonConverter<Berita>();

                // Fills the shared list for the first time. If Load More is tapped before this
                // response arrives, whichever response finishes last decides which list is shown.
                beritaArrayList = beritaJsonConverter.toArrayList(s, Berita.class);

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
                        // location of the image loaded into the cover image view
                        return item.slide_poto1;
                    }
                }, new DynamicImageLoader() {
                    @Override
                    public void loadImage(String path, ImageView out) {
                        ImageLoader.getInstance().displayImage(path, out);
                        out.setPadding(0,0,0,0);
                        out.setAdjustViewBounds(true);
                    }
                });

                // Same row layout and bindings as the Load More path, built again here for the
                // first list.
                adapter = new FunDapter<Berita>(getActivity(), beritaArrayList, R.layout.layout_list_berita, dictionary);
                lvBerita.setAdapter(adapter);

                // The first of two item listeners. The Load More callback later replaces it with
                // its own listener, which does the same work.
                lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Reads the field at tap time rather than a captured copy, so the index
                        // always refers to the list currently held.
                        final Berita beritanya = beritaArrayList.get(i);
                        Intent detail;
                            Log.d(LOG, "onItemClick: " + beritanya.kategori_berita);
                            // Same two-way choice as in the Load More listener: "13" opens the
                            // polling screen, and everything else opens the regular detail screen.
                            if(beritanya.kategori_berita.equals("13")){
                                detail = new Intent(getActivity(), BeritaDetailPollingActivity.class);
                                detail.putExtra("Idberita", ""+ beritanya.id_berita);
                                detail.putExtra("Idupload", beritanya.idupload);
                                detail.putExtra("Judul",beritanya.judul_berita);
                                startActivity(detail);
                                int viewsIncrement = 1;
                                // Ends the click without posting if views is not a whole
                                // number. For example, "0" is sent as "1".
                                int viewsNow;
                                try {
                                    viewsNow = Integer.parseInt(beritanya.views);
                                } catch (NumberFormatException e) {
                                    return;
                                }
                                // Worked example: views "99" becomes 100 and is sent as txtViews
                                // "100".
                                int viewsPlus = viewsIncrement + viewsNow;
                                beritanya.views = "" + viewsPlus;
                                Log.d("Plus", ""+ viewsPlus);

                                HashMap<String, String> postData = new HashMap<String, String>();
                                postData.put("txtViews", "" + viewsPlus);
                                postData.put("txtId", "" + beritanya.id_berita);
                                postData.put("mobile", "android");

                                // Posts the new count together with the item's id. The callback
                                // only logs the server's answer.
                                PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(),postData, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        Log.d(LOG, s);

                                        if (s.contains("success")) {
                                            Log.d(LOG, "processFinish: berhasil");
                                        }else {
                                            Log.d(LOG, "processFinish: gagal");
                                        }
                                    }
                                });
                                task.execute("https://portal.example/news-android/update_berita_views.php");
                            } else {
                                detail = new Intent(getActivity(), BeritaDetailActivity.class);
                                detail.putExtra("id_berita", ""+ beritanya.id_berita);
                                detail.putExtra("judul_berita",""+beritanya.judul_berita);
                                detail.putExtra("isi_berita_html",""+beritanya.isi_berita_html);
                                detail.putExtra("waktu_publish",""+beritanya.waktu_publish);
                                detail.putExtra("slide_poto1","" +beritanya.slide_poto1);
                                detail.putExtra("slide_poto2","" +beritanya.slide_poto2);
                                detail.putExtra("slide_poto3","" +beritanya.slide_poto3);
                                detail.putExtra("slide_poto4","" +beritanya.slide_poto4);
                                detail.putExtra("ket_slide1","" + beritanya.ket_slide1);
                                detail.putExtra("ket_slide2","" + beritanya.ket_slide2);
                                detail.putExtra("ket_slide3","" + beritanya.ket_slide3);
                                detail.putExtra("ket_slide4","" + beritanya.ket_slide4);
                                // The detail activity is started first. The count update that
                                // follows neither waits for that screen nor affects it.
                                startActivity(detail);

                                // Same parse rule as the polling branch above: a count that is not
                                // a whole number ends the click before any request is built.
                                int viewsIncrement = 1;
                                int viewsNow;
                                try {
                                    viewsNow = Integer.parseInt(beritanya.views);
                                } catch (NumberFormatException e) {
                                    return;
                                }
                                int viewsPlus = viewsIncrement + viewsNow;
                                beritanya.views = "" + viewsPlus;
                                Log.d("Plus", ""+ viewsPlus);

                                HashMap<String, String> postData = new HashMap<String, String>();
                                postData.put("txtViews", "" + viewsPlus);
                                postData.put("txtId", "" + beritanya.id_berita);
                                postData.put("mobile", "android");

                                // The result is only logged, using the same "success" substring
                                // check as the other three count updates.
                                PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(),postData, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        Log.d(LOG, s);

                                        if (s.contains("success")) {
                                            Log.d(LOG, "processFinish: berhasil");
                                        }else {
                                            Log.d(LOG, "processFinish: gagal");
                                        }
                                    }
                                });
                                task.execute("https://portal.example/news-android/update_berita_views.php");
                            }
                        }
                });
            }
        });
        // The request starts before the view is returned. Its callback sets the adapter later,
        // once the response text is available.
        listData.execute("https://portal.example/news-android/list_berita_atnews_v3.php");
        // Returned with only the footer in the list. Rows appear when the first response sets the
        // adapter.
        return rootView;
    }
}
