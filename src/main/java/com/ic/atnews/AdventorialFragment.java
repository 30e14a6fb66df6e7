/*
 * Shows a list of news items fetched from a remote list script and lets the user open each one and
 * grow the list in steps. onCreateView locks the activity to portrait, reads the session email,
 * adds a "Load More" footer button and sends the first POST with limit_awal and a fixed "kategori"
 * of "11". Each list response is parsed into Berita objects, bound through a fresh FunDapter, and
 * paired with an item click listener that opens one of two detail activities by kategori_berita
 * and then posts an incremented view count. Load More repeats the list request with the larger
 * more_to, and its response replaces beritaArrayList and the adapter outright.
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

public class AdventorialFragment extends Fragment {
    /**
     * Session preferences opened in onCreateView under the name held in R.string.session; email is
     * read from them.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Hosts the news rows and, after them, the Load More footer button.
     */
    private ListView lvBerita;
    /**
     * Replaced by each list response; every installed click listener indexes into whatever list
     * this field holds at click time, not the list it was built with.
     */
    private ArrayList<Berita> beritaArrayList;
    /**
     * Rebuilt for every response rather than updated in place, so each response resets the list's
     * contents.
     */
    private FunDapter<Berita> adapter;
    final String LOG = "AdventorialFragment";
    /**
     * Session email, or the empty string when none is stored.
     */
    String email;
    /**
     * Page step for "Load More", and the size of the first request.
     */
    int limit_awal = 15;
    /**
     * Limit sent by the most recent "Load More" request. It starts at limit_awal, the first load, and grows by limit_awal on
     * every click.
     */
    int more_to = limit_awal;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public AdventorialFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the view and starts the first list request, then returns at once; the list stays
     * empty until that request's callback binds an adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_berita, container, false);
        // Applies to the hosting activity as a whole, not just this fragment, and stays in force
        // after the fragment is gone.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The Universal Image Loader singleton must be configured before any displayImage call
        // made by the row image loaders below.
        ImageLoader.getInstance().init(UILConfig.config(getActivity()));
        ImageLoader.getInstance().init(UILConfig.config(getActivity()));
        pref = getActivity().getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        email = pref.getString("email", "");
        Log.d(LOG, "" + pref.getString("email", ""));
        // No header views are ever added, so a row's click position equals its index in
        // beritaArrayList.
        lvBerita = (ListView) rootView.findViewById(R.id.listBerita);
        // The footer is added before any adapter is set; older Android versions reject
        // addFooterView once an adapter is attached.
        Button btnLoadMore = new Button(getActivity());
        btnLoadMore.setText("Load More");
        btnLoadMore.setBackgroundColor(Color.WHITE);
        lvBerita.addFooterView(btnLoadMore);
        btnLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is cumulative. The clicks send 30, 45, 60 and so on, so the first
                // click asks for 15 more than the initial load.
                more_to += limit_awal;
                Log.d(LOG, "onClick: " + more_to);
                // Same body as the first request except for the limit, so the category filter
                // stays the same across pages.
                HashMap<String, String> postData = new HashMap<String, String>();
                postData.put("txtlimit", "" + more_to);
                postData.put("kategori", "11");

                // The callback receives the response body as a string and rebuilds the whole list
                // from it.
                PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        JsonConverter<Berita> converter = new JsonConverter<Berita>();
                        // The list shows only what this one response contains, so earlier rows
                        // stay visible only if the server returns them again under the larger
                        // limit.
                        beritaArrayList = converter.toArrayList(s, Berita.class);
                        // Maps view ids in layout_list_berita to extractors; FunDapter calls each
                        // extractor for every row it draws.
                        BindDictionary<Berita> dictionary = new BindDictionary<>();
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
                                // The view count is shown with a fixed suffix appended to the
                                // stored string.
                                return item.views + " kali dilihat";
                            }
                        });
                        // The row image URL comes from slide_poto1 and is handed to the loader
                        // below, not set directly.
                        dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita item, int position) {
                                return item.slide_poto1;
                            }
                        }, new DynamicImageLoader() {
                            @Override
                            public void loadImage(String url, ImageView imageView) {
                                // displayImage loads in the background; clearing padding and
                                // adjusting bounds lets the image view take the bitmap's aspect
                                // ratio without an inset.
                                ImageLoader.getInstance().displayImage(url, imageView);
                                imageView.setPadding(0, 0, 0, 0);
                                imageView.setAdjustViewBounds(true);
                            }
                        });
                        // A new adapter each time also resets the scroll position to the list's
                        // start.
                        adapter = new FunDapter<Berita>(getActivity(), beritaArrayList, R.layout.layout_list_berita, dictionary);
                        lvBerita.setAdapter(adapter);
                        // These two settings pin the list to its bottom so the rows nearest the
                        // footer stay in view after loading more; they persist on the ListView
                        // once set, while the first load never sets them.
                        lvBerita.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                        lvBerita.setStackFromBottom(true);
                        // Reinstalled with every response; the logic matches the listener bound by
                        // the first load.
                        lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                Berita item = beritaArrayList.get(position);

                                Log.d(LOG, "onItemClick: " + item.kategori_berita);

                                // Category "13" goes to the polling screen with only three extras
                                // under capitalised keys; every other category goes to the full
                                // detail screen, so each target activity must read its own key
                                // set.
                                if (item.kategori_berita.equals("13")) {
                                    Intent i = new Intent(getActivity(), BeritaDetailPollingActivity.class);
                                    i.putExtra("Idberita", "" + item.id_berita);
                                    i.putExtra("Idupload", item.idupload);
                                    i.putExtra("Judul", item.judul_berita);
                                    // The detail screen is started before the view count is
                                    // computed, so it opens even when the count update below is
                                    // skipped.
                                    startActivity(i);

                                    // The new count is the listed count plus one, for example
                                    // views "41" gives 42. If views is null or not a plain
                                    // integer, the click ends there without posting.
                                    int plusView;
                                    try {
                                        // The first parse is of a constant, so this is always one
                                        // more than the stored count.
                                        plusView = Integer.parseInt("1") + Integer.parseInt(item.views);
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    // Updating the in-memory item means a second click builds on
                                    // the new count; no notifyDataSetChanged follows, so the
                                    // visible row shows the new number only when it is redrawn.
                                    item.views = "" + plusView;
                                    Log.d("Plus", "" + plusView);

                                    // Sends the full new count, not a delta, together with the
                                    // item id and a fixed "mobile" marker.
                                    HashMap<String, String> postData = new HashMap<String, String>();
                                    postData.put("txtViews", "" + plusView);
                                    postData.put("txtId", "" + item.id_berita);
                                    postData.put("mobile", "android");
                                    PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), postData, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, "" + s);

                                            // Success is a plain substring test on the reply; both
                                            // outcomes are only logged, with nothing shown to the
                                            // user and no retry.
                                            if (s.contains("success")) {
                                                Log.d(LOG, "processFinish: berhasil");
                                            }

                                            else {
                                                Log.d(LOG, "processFinish: gagal");
                                            }
                                        }
                                    });
                                    task.execute("https://newsportal.example/android/update_berita_views.php");

                                }

                                else {
                                    // Every extra is built with "" + value, so a null field
                                    // reaches the detail screen as the text "null" instead of a
                                    // missing extra.
                                    Intent i = new Intent(getActivity(), BeritaDetailActivity.class);
                                    i.putExtra("id_berita", "" + item.id_berita);
                                    i.putExtra("judul_berita", "" + item.judul_berita);
                                    i.putExtra("isi_berita_html", "" + item.isi_berita_html);
                                    i.putExtra("waktu_publish", "" + item.waktu_publish);
                                    i.putExtra("slide_poto1", "" + item.slide_poto1);
                                    i.putExtra("slide_poto2", "" + item.slide_poto2);
                                    i.putExtra("slide_poto3", "" + item.slide_poto3);
                                    i.putExtra("slide_poto4", "" + item.slide_poto4);
                                    i.putExtra("ket_slide1", "" + item.ket_slide1);
                                    i.putExtra("ket_slide2", "" + item.ket_slide2);
                                    i.putExtra("ket_slide3", "" + item.ket_slide3);
                                    i.putExtra("ket_slide4", "" + item.ket_slide4);
                                    startActivity(i);

                                    // Same view count update as the polling branch: parse, store
                                    // locally, then post the absolute count.
                                    int plusView;
                                    try {
                                        plusView = Integer.parseInt("1") + Integer.parseInt(item.views);
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    item.views = "" + plusView;
                                    Log.d("Plus", "" + plusView);

                                    HashMap<String, String> postData = new HashMap<String, String>();
                                    postData.put("txtViews", "" + plusView);
                                    postData.put("txtId", "" + item.id_berita);
                                    postData.put("mobile", "android");
                                    // Reply handling matches the polling branch and only logs the
                                    // outcome.
                                    PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), postData, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, "" + s);

                                            if (s.contains("success")) {
                                                Log.d(LOG, "processFinish: berhasil");
                                            }

                                            else {
                                                Log.d(LOG, "processFinish: gagal");
                                            }
                                        }
                                    });
                                    task.execute("https://newsportal.example/android/update_berita_views.php");


                                }

                            }
                        });
                    }
                });
                // Runs the Load More list request in the background; the click handler returns
                // before the reply arrives.
                task.execute("https://newsportal.example/android/list_berita_v3.php");
            }
        });

        // First page request; it uses limit_awal directly and leaves more_to untouched, so the
        // first Load More sends twice this limit.
        HashMap<String, String> postData = new HashMap<String, String>();
        // Initial page size.
        postData.put("txtlimit", "" + limit_awal);
        postData.put("kategori", "11");

        // Builds the same row bindings as the Load More callback, but leaves the list's scroll
        // settings at their defaults.
        PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), postData, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                JsonConverter<Berita> converter = new JsonConverter<Berita>();
                // An empty JSON array yields an empty list, and the footer button remains the only
                // visible row.
                beritaArrayList = converter.toArrayList(s, Berita.class);
                BindDictionary<Berita> dictionary = new BindDictionary<>();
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
                        imageView.setPadding(0, 0, 0, 0);
                        imageView.setAdjustViewBounds(true);
                    }
                });
                // The first adapter attached to the list; the footer added earlier appears after
                // its rows.
                adapter = new FunDapter<Berita>(getActivity(), beritaArrayList,R.layout.layout_list_berita, dictionary);
                lvBerita.setAdapter(adapter);
                // Reads beritaArrayList at click time, so after a Load More this listener and its
                // replacement both index the newest list.
                lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        Berita item = beritaArrayList.get(position);

                        Log.d(LOG, "onItemClick: " + item.kategori_berita);

                        // Same branch rule as the Load More listener: "13" opens the polling
                        // screen and anything else opens the full detail screen.
                        if (item.kategori_berita.equals("13")) {
                            Intent i = new Intent(getActivity(), BeritaDetailPollingActivity.class);
                            i.putExtra("Idberita", "" + item.id_berita);
                            i.putExtra("Idupload", item.idupload);
                            i.putExtra("Judul", item.judul_berita);
                            startActivity(i);

                            // If views does not parse, the handler returns after the detail screen
                            // has already been started, and no count is posted.
                            int plusView;
                            try {
                                plusView = Integer.parseInt("1") + Integer.parseInt(item.views);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            item.views = "" + plusView;
                            Log.d("Plus", "" + plusView);

                            // The body holds the new absolute count, the item id and the "mobile"
                            // marker, as in every other copy of this update.
                            HashMap<String, String> postData = new HashMap<String, String>();
                            postData.put("txtViews", "" + plusView);
                            postData.put("txtId", "" + item.id_berita);
                            postData.put("mobile", "android");
                            PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), postData, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, "" + s);

                                    if (s.contains("success")) {
                                        Log.d(LOG, "processFinish: berhasil");
                                    }

                                    else {
                                        Log.d(LOG, "processFinish: gagal");
                                    }
                                }
                            });
                            task.execute("https://newsportal.example/android/update_berita_views.php");

                        }

                        else {
                            // Full detail extras under lowercase keys, each coerced to a string
                            // the same way as in the Load More listener.
                            Intent i = new Intent(getActivity(), BeritaDetailActivity.class);
                            i.putExtra("id_berita", "" + item.id_berita);
                            i.putExtra("judul_berita", "" + item.judul_berita);
                            i.putExtra("isi_berita_html", "" + item.isi_berita_html);
                            i.putExtra("waktu_publish", "" + item.waktu_publish);
                            i.putExtra("slide_poto1", "" + item.slide_poto1);
                            i.putExtra("slide_poto2", "" + item.slide_poto2);
                            i.putExtra("slide_poto3", "" + item.slide_poto3);
                            i.putExtra("slide_poto4", "" + item.slide_poto4);
                            i.putExtra("ket_slide1", "" + item.ket_slide1);
                            i.putExtra("ket_slide2", "" + item.ket_slide2);
                            i.putExtra("ket_slide3", "" + item.ket_slide3);
                            i.putExtra("ket_slide4", "" + item.ket_slide4);
                            startActivity(i);

                            // Same increment as above: one plus the parsed stored count, written
                            // back to the item before posting.
                            int plusView;
                            try {
                                plusView = Integer.parseInt("1") + Integer.parseInt(item.views);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            item.views = "" + plusView;
                            Log.d("Plus", "" + plusView);

                            HashMap<String, String> postData = new HashMap<String, String>();
                            postData.put("txtViews", "" + plusView);
                            postData.put("txtId", "" + item.id_berita);
                            postData.put("mobile", "android");
                            // The reply is only logged, and the displayed row is not refreshed
                            // from it.
                            PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), postData, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, "" + s);

                                    if (s.contains("success")) {
                                        Log.d(LOG, "processFinish: berhasil");
                                    }

                                    else {
                                        Log.d(LOG, "processFinish: gagal");
                                    }
                                }
                            });
                            task.execute("https://newsportal.example/android/update_berita_views.php");


                        }

                    }
                });
            }
        });

        // Runs in the background; onCreateView returns the view below before any rows exist.
        task.execute("https://newsportal.example/android/list_berita_v3.php");

        return rootView;
    }
}
