/*
 * Shows a scrolling list of news items for one fixed category, fetched from a web service with a
 * growing item limit. onCreateView builds the list, adds a "Load More" footer and posts the first
 * request. Each response is parsed into the shared beritaArrayList, bound to a new FunDapter, and
 * given a fresh click listener that reads that same list by position. A tap on an item opens one
 * of two detail activities, chosen by the item's category, then adds one to its view count locally
 * and posts the new count to a second endpoint. Both list requests use the same binding and click
 * code; they differ only in the limit sent and in the scroll settings that the Load More path
 * applies.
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

public class KesehatanFragment extends Fragment {

    private ListView lvBerita;
    /**
     * Rebuilt from scratch on every list response. Rows are never appended to an existing adapter;
     * each response replaces the whole adapter.
     */
    private FunDapter<Berita> adapter;
    /**
     * Holds only the rows from the latest response. The item click listeners read it by ListView
     * position, so it must match the adapter that is currently set. Both request callbacks set the
     * field and then the adapter built from it.
     */
    private ArrayList<Berita> beritaArrayList;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String email;
    String id_user;

    /**
     * Tag used for every Log.d call in this class, except the "Plus" entries that log the new view
     * count.
     */
    final String LOG="KesehatanFragment";

    /**
     * Page size. The first request sends this value as txtlimit, and it is also the step that each
     * Load More tap adds to more_to.
     */
    int limit_awal = 15;
    /**
     * Running limit sent by "Load More". It starts at limit_awal, the first load, and grows by limit_awal on each tap, so
     * taps send 30, 45, 60 and so on. It is never reset while this fragment instance lives.
     */
    int more_to = limit_awal;

    public KesehatanFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns this view and the host attaches it.
        View root = inflater.inflate(R.layout.fragment_berita, container, false);


        // Orientation is requested on the host activity, so the portrait lock applies to the whole
        // screen, not only to this fragment.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The ImageLoader singleton has to be initialised before the image binders below call
        // displayImage on it.
        ImageLoader.getInstance().init(UILConfig.config(getActivity()));

        ImageLoader.getInstance().init(UILConfig.config(getActivity()));

        // The "email" value read here is only logged in this class.
        pref = getActivity().getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        // Falls back to an empty string when the session preferences hold no "email" entry.
        email = pref.getString("email", "");
        Log.d(LOG, pref.getString("email", ""));

        lvBerita = (ListView)root.findViewById(R.id.listBerita);
        // Footer button that requests the next page of news
        Button lm = new Button(getActivity());
        lm.setText("Load More");
        lm.setBackgroundColor(Color.WHITE);
        // The footer is added here, before any adapter exists. Adapters are only set later, in the
        // request callbacks. On older Android releases, addFooterView must come before setAdapter.
        lvBerita.addFooterView(lm);
        lm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The server gets a single growing limit, not an offset. The first tap sends
                // txtlimit=30, 15 more than the initial load, and the second tap sends 45.
                more_to = more_to+limit_awal;
                Log.d(LOG, "onClick: "+more_to);


                // Same fixed kategori value as the initial request, so only txtlimit differs
                // between the first load and a Load More.
                HashMap<String, String> more = new HashMap<>();
                more.put("txtlimit", more_to+"");
                more.put("kategori", "8");

                // The task posts this map as form fields to the URL passed to execute, then hands
                // the response text to processFinish.
                PostResponseAsyncTask more_load = new PostResponseAsyncTask(getActivity(), more, new AsyncResponse() {
                    @Override
                    public void processFinish(String output) {

                        // The reply is treated as a JSON array of Berita. It holds rows from the
                        // start up to more_to, not only the new ones, so the whole list is
                        // replaced rather than extended.
                        beritaArrayList = new JsonConverter<Berita>().toArrayList(output, Berita.class);

                        // Maps each row view id in layout_list_berita to a value taken from the
                        // Berita bound at that position.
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

                        // Shows the raw views string with a suffix, so "41" is displayed as "41
                        // kali dilihat". A tap updates views in the list object, but the row shows
                        // the new text only when it is rebound.
                        dictionary.addStringField(R.id.tvViews, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita item, int position) {
                                return item.views+" kali dilihat";
                            }
                        });

                        // The row image URL is taken from slide_poto1 only. The other slide fields
                        // are used only as extras for the detail activity.
                        dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita item, int position) {
                                return item.slide_poto1;
                            }
                        }, new DynamicImageLoader() {
                            @Override
                            public void loadImage(String imagePath, ImageView imageView) {
                                ImageLoader.getInstance().displayImage(imagePath, imageView);
                                // With padding removed and adjustViewBounds on, the ImageView
                                // resizes to keep the loaded bitmap's aspect ratio.
                                imageView.setPadding(0, 0, 0, 0);
                                imageView.setAdjustViewBounds(true);

                            }
                        });

                        // A new adapter is created for the new list. setAdapter then redraws the
                        // list from the top of the data.
                        adapter = new FunDapter<Berita>(getActivity(),
                                beritaArrayList, R.layout.layout_list_berita, dictionary);
                        lvBerita.setAdapter(adapter);
                        // Only the Load More path sets these. With stack-from-bottom and
                        // always-scroll transcript mode, the list stays pinned to its end, so the
                        // footer and the last rows are in view after each load.
                        lvBerita.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                        lvBerita.setStackFromBottom(true);
                        // A new listener is set on every response. It closes over the field, not a
                        // local copy, so it always indexes the latest list.
                        lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The position is used directly as an index into beritaArrayList,
                                // so the list and the adapter must have the same order and size.
                                Berita berita = beritaArrayList.get(position);

                                Log.d(LOG, "onItemClick: "+berita.kategori_berita);

                                // kategori_berita is dereferenced here, so it must not be null.
                                // The value "13" sends the tap to the polling detail screen with
                                // three extras; every other value opens the full article screen.
                                if(berita.kategori_berita.equals("13")){
                                    Intent i = new Intent(getActivity(), BeritaDetailPollingActivity.class);
                                    // The extra keys for this activity ("Idberita", "Idupload",
                                    // "Judul") differ from the snake_case keys used for the
                                    // article activity.
                                    i.putExtra("Idberita", berita.id_berita+"");
                                    i.putExtra("Idupload", berita.idupload);
                                    i.putExtra("Judul", berita.judul_berita);
                                    startActivity(i);

                                    // The increment is kept as a string and parsed, so
                                    // viewsIncrement is always 1.
                                    String plus = "1";



                                    // The view count sent is the listed count plus one. For
                                    // example, views "41" gives viewsPlus = 42, posted as
                                    // txtViews and kept in the list item for the next open.
                                    int viewsIncrement = Integer.parseInt(plus);

                                    // berita.views must be a plain decimal integer string.
                                    // Otherwise the click ends here without posting, after the
                                    // detail activity has already been started.
                                    int viewsNow;
                                    try {
                                        viewsNow = Integer.parseInt(berita.views);
                                    } catch (NumberFormatException e) {
                                        return;
                                    }

                                    int viewsPlus = viewsNow+viewsIncrement;
                                    berita.views = viewsPlus + "";

                                    Log.d("Plus", viewsPlus+"");

                                    // The update endpoint receives the new absolute count, not a
                                    // delta. If the list was loaded before other views were
                                    // recorded, the posted value ignores those views.
                                    HashMap<String, String> postData = new HashMap<String, String>();
                                    postData.put("txtViews", viewsPlus + "");
                                    postData.put("txtId", berita.id_berita + "");
                                    postData.put("mobile", "android");


                                    PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(),
                                            postData, new AsyncResponse() {

                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);
                                            // The outcome is only logged. A response that does not
                                            // contain "success" leaves berita.views already raised
                                            // and shows nothing to the user.
                                            if(s.contains("success")){
                                                Log.d(LOG, "processFinish: berhasil");
                                            }else{
                                                Log.d(LOG, "processFinish: gagal");
                                            }

                                        }
                                    });
                                    // Runs alongside the detail activity that was just started.
                                    // Nothing waits for it, and it does not affect which screen is
                                    // shown.
                                    task.execute("https://berita-portal.example/mobile/update_berita_views.php");

                                }else {
                                    // Every extra is concatenated with "", so a null field arrives
                                    // in the detail activity as the four-character string "null",
                                    // not as a missing extra.
                                    Intent i = new Intent(getActivity(), BeritaDetailActivity.class);
                                    i.putExtra("id_berita", berita.id_berita + "");
                                    i.putExtra("judul_berita", berita.judul_berita + "");
                                    i.putExtra("isi_berita_html", berita.isi_berita_html + "");
                                    i.putExtra("waktu_publish", berita.waktu_publish + "");
                                    i.putExtra("slide_poto1", berita.slide_poto1 + "");
                                    i.putExtra("slide_poto2", berita.slide_poto2 + "");
                                    i.putExtra("slide_poto3", berita.slide_poto3 + "");
                                    i.putExtra("slide_poto4", berita.slide_poto4 + "");
                                    i.putExtra("ket_slide1", berita.ket_slide1 + "");
                                    i.putExtra("ket_slide2", berita.ket_slide2 + "");
                                    i.putExtra("ket_slide3", berita.ket_slide3 + "");
                                    i.putExtra("ket_slide4", berita.ket_slide4 + "");
                                    startActivity(i);

                                    // Same fixed increment of 1 as in the polling branch.
                                    String plus = "1";



                                    int viewsIncrement = Integer.parseInt(plus);

                                    // Same requirement as above: views must parse as an int, or
                                    // the tap ends there without posting, after the detail
                                    // activity starts.
                                    int viewsNow;
                                    try {
                                        viewsNow = Integer.parseInt(berita.views);
                                    } catch (NumberFormatException e) {
                                        return;
                                    }

                                    int viewsPlus = viewsNow+viewsIncrement;
                                    berita.views = viewsPlus + "";

                                    Log.d("Plus", viewsPlus+"");

                                    // Same three form fields as the polling branch: new count,
                                    // item id, and the platform marker "android".
                                    HashMap<String, String> postData = new HashMap<String, String>();
                                    postData.put("txtViews", viewsPlus + "");
                                    postData.put("txtId", berita.id_berita + "");
                                    postData.put("mobile", "android");


                                    PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(),
                                            postData, new AsyncResponse() {

                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);
                                            if(s.contains("success")){
                                                Log.d(LOG, "processFinish: berhasil");
                                            }else{
                                                Log.d(LOG, "processFinish: gagal");
                                            }

                                        }
                                    });
                                    // Same view-count endpoint as the polling branch, and again
                                    // the response is only logged.
                                    task.execute("https://berita-portal.example/mobile/update_berita_views.php");

                                }



                            }
                        });

                    }
                });

                // Each tap starts a new request. If two taps overlap, whichever response arrives
                // last decides the list and adapter that end up set.
                more_load.execute("https://berita-portal.example/mobile/list_berita_v3.php");


            }
        });




        // The initial page asks for limit_awal items.
        HashMap<String, String> view = new HashMap<>();
        view.put("txtlimit", "" + limit_awal);
        view.put("kategori", "8");

        // The initial load repeats the binding and click handling of the Load More callback, but
        // it leaves transcript mode and stack-from-bottom at their defaults, so the first page
        // opens at the top.
        PostResponseAsyncTask beritaTask = new PostResponseAsyncTask(getActivity(), view, new AsyncResponse() {
            @Override
            public void processFinish(String output) {

                // Fills the shared list that the click listener below reads by position. A later
                // Load More response replaces it.
                beritaArrayList = new JsonConverter<Berita>().toArrayList(output, Berita.class);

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
                        return item.views+" kali dilihat";
                    }
                });

                dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
                    @Override
                    public String getStringValue(Berita item, int position) {
                        return item.slide_poto1;
                    }
                }, new DynamicImageLoader() {
                    @Override
                    public void loadImage(String imagePath, ImageView imageView) {
                        ImageLoader.getInstance().displayImage(imagePath, imageView);
                        imageView.setPadding(0, 0, 0, 0);
                        imageView.setAdjustViewBounds(true);

                    }
                });

                adapter = new FunDapter<Berita>(getActivity(),
                        beritaArrayList, R.layout.layout_list_berita, dictionary);
                // Until this runs, the ListView has no adapter and shows only the footer button
                // that was added earlier.
                lvBerita.setAdapter(adapter);

                lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Berita berita = beritaArrayList.get(position);

                        Log.d(LOG, "onItemClick: "+berita.kategori_berita);

                        // Same routing as in the Load More listener: "13" opens the polling
                        // screen, and any other non-null category opens the article screen.
                        if(berita.kategori_berita.equals("13")){
                            Intent i = new Intent(getActivity(), BeritaDetailPollingActivity.class);
                            i.putExtra("Idberita", berita.id_berita+"");
                            // idupload is passed as is, unlike id_berita, which is converted to a
                            // string first.
                            i.putExtra("Idupload", berita.idupload);
                            i.putExtra("Judul", berita.judul_berita);
                            startActivity(i);

                            String plus = "1";



                            int viewsIncrement = Integer.parseInt(plus);

                            // berita.views must parse as an int. Otherwise the click ends here
                            // without posting, after startActivity has run.
                            int viewsNow;
                            try {
                                viewsNow = Integer.parseInt(berita.views);
                            } catch (NumberFormatException e) {
                                return;
                            }

                            // Sends listed views plus one. For example, "0" becomes 1. The
                            // list item keeps the new count for the next open.
                            int viewsPlus = viewsNow+viewsIncrement;
                            berita.views = viewsPlus + "";

                            Log.d("Plus", viewsPlus+"");

                            HashMap<String, String> postData = new HashMap<String, String>();
                            postData.put("txtViews", viewsPlus + "");
                            postData.put("txtId", berita.id_berita + "");
                            postData.put("mobile", "android");


                            // getActivity() is read when the tap happens, so the fragment must
                            // still be attached for the task to have a context.
                            PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(),
                                    postData, new AsyncResponse() {

                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);
                                    if(s.contains("success")){
                                        Log.d(LOG, "processFinish: berhasil");
                                    }else{
                                        Log.d(LOG, "processFinish: gagal");
                                    }

                                }
                            });
                            task.execute("https://berita-portal.example/mobile/update_berita_views.php");

                        }else {
                            // The article screen receives all of its content through extras. It
                            // gets the text, HTML body and four slide images with captions from
                            // the list item, not from another fetch.
                            Intent i = new Intent(getActivity(), BeritaDetailActivity.class);
                            i.putExtra("id_berita", berita.id_berita + "");
                            i.putExtra("judul_berita", berita.judul_berita + "");
                            i.putExtra("isi_berita_html", berita.isi_berita_html + "");
                            i.putExtra("waktu_publish", berita.waktu_publish + "");
                            i.putExtra("slide_poto1", berita.slide_poto1 + "");
                            i.putExtra("slide_poto2", berita.slide_poto2 + "");
                            i.putExtra("slide_poto3", berita.slide_poto3 + "");
                            i.putExtra("slide_poto4", berita.slide_poto4 + "");
                            i.putExtra("ket_slide1", berita.ket_slide1 + "");
                            i.putExtra("ket_slide2", berita.ket_slide2 + "");
                            i.putExtra("ket_slide3", berita.ket_slide3 + "");
                            i.putExtra("ket_slide4", berita.ket_slide4 + "");
                            startActivity(i);

                            String plus = "1";



                            int viewsIncrement = Integer.parseInt(plus);

                            // Same view-count parse as above: a non-numeric views value ends the
                            // click here without posting.
                            int viewsNow;
                            try {
                                viewsNow = Integer.parseInt(berita.views);
                            } catch (NumberFormatException e) {
                                return;
                            }

                            int viewsPlus = viewsNow+viewsIncrement;
                            // The item keeps the raised count, so a second tap on "5" posts 7
                            // after the first posts 6, without reloading the list.
                            berita.views = viewsPlus + "";

                            Log.d("Plus", viewsPlus+"");

                            HashMap<String, String> postData = new HashMap<String, String>();
                            postData.put("txtViews", viewsPlus + "");
                            postData.put("txtId", berita.id_berita + "");
                            postData.put("mobile", "android");


                            PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(),
                                    postData, new AsyncResponse() {

                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);
                                    if(s.contains("success")){
                                        Log.d(LOG, "processFinish: berhasil");
                                    }else{
                                        Log.d(LOG, "processFinish: gagal");
                                    }

                                }
                            });
                            // Same fire-and-forget view update as in the polling branch. Its reply
                            // only selects which log line is written.
                            task.execute("https://berita-portal.example/mobile/update_berita_views.php");

                        }



                    }
                });

            }
        });

        // The request runs in the background, so onCreateView returns before any rows exist.
        beritaTask.execute("https://berita-portal.example/mobile/list_berita_v3.php");

        // The returned view has only the footer button until the first response arrives and sets
        // the adapter.
        return root;
    }
}
