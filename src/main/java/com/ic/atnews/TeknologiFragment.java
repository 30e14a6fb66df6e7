/*
 * Shows a scrolling list of news items for one fixed category, fetched by POST from a remote list
 * endpoint, and opens a detail screen when an item is tapped. onCreateView reads the session
 * preferences, sets up the image loader and a "Load More" footer button, then sends a first
 * request for limit_awal items; each footer click asks for a larger total through more_to. Every
 * response is parsed into beritaArrayList, bound to rows through a FunDapter whose BindDictionary
 * maps item fields to row views, and given a fresh item-click listener. A tap starts either a
 * polling or a regular detail activity, then posts the item's view count plus one to a separate
 * endpoint and only logs the reply. The beritaArrayList and adapter fields are shared by both
 * request paths and replaced whole on each response.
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
 * All work happens in onCreateView; onCreate only calls through to the superclass, and no other
 * lifecycle callback is overridden.
 */
public class TeknologiFragment extends Fragment {
    /**
     * Tag for every log call here except the "Plus" lines, which use their own literal tag.
     */
    final String LOG = TeknologiFragment.class.getSimpleName();
    /**
     * Rebuilt on each list response rather than updated, so it always wraps the list from the
     * latest response to finish.
     */
    private FunDapter<Berita> adapter;
    /**
     * Click listeners read this field when a tap happens, not when they were created, so a
     * position is looked up in whichever list was assigned last.
     */
    private ArrayList<Berita> beritaArrayList;
    private ListView lvBerita;
    /**
     * more_to is the size the list last asked for, starting at the first load's 15, and limit_awal is the
     * step per "Load More". more_to is not reset in onCreateView, so after the view is recreated
     * the next "Load More" carries on from the earlier count.
     */
    int more_to = 15, limit_awal = 15;
    String id_user, email;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay even
     * though it does nothing.
     */
    public TeknologiFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_berita, container, false);
        // Forces portrait each time the view is built, before any list content is requested.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The image loader singleton must be initialized before the first row image is loaded, and
        // that happens only after a response arrives, so this runs first.
        ImageLoader.getInstance().init(UILConfig.config(getActivity()));
        ImageLoader.getInstance().init(UILConfig.config(getActivity()));
        // Session values come from private preferences whose file name is the session string
        // resource.
        pref = getActivity().getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        // An absent email falls back to the empty string instead of null.
        email = pref.getString("email", "");
        Log.d(LOG, pref.getString("email", ""));
        // The list view id is shared with other screens that inflate the same fragment_berita
        // layout.
        lvBerita = (ListView) rootView.findViewById(R.id.listBerita);

        // The footer is a plain Button built in code with a white background, not a view from the
        // layout.
        Button button = new Button(getActivity());
        button.setText("Load More");
        button.setBackgroundColor(Color.WHITE);
        // The footer is added before any adapter is set and belongs to the ListView itself, so it
        // stays at the end of the list each time a new adapter is installed.
        lvBerita.addFooterView(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step is added before the request, so txtlimit is the total number of items
                // wanted, not an offset. Starting from the first load's 15, the first click asks for 30, the second
                // for 45, then 60.
                more_to += limit_awal;
                Log.d(LOG, "onClick: " + more_to);
                HashMap<String, String> postData = new HashMap<>();
                // The count is sent as a decimal string, because the post data map holds only
                // strings.
                postData.put("txtlimit", "" + more_to);
                // Both the first load and every "Load More" send the same fixed category value, so
                // all lists come from one category.
                postData.put("kategori", "6");
                // The callback runs when the POST finishes and receives the raw response body as
                // text.
                PostResponseAsyncTask loadMoreTask = new PostResponseAsyncTask(getActivity(), postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        // Each response replaces the whole list, and a new adapter is built
                        // rather than appending. The server must return every item up to txtlimit,
                        // from the top.
                        beritaArrayList = new JsonConverter<Berita>().toArrayList(s, Berita.class);
                        BindDictionary<Berita> dict = new BindDictionary<>();
                        // Each addStringField pairs a view id in layout_list_berita with an
                        // extractor that pulls that text out of the item for a given row.
                        dict.addStringField(R.id.tvJudul, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita item, int position) {
                                return item.judul_berita;
                            }
                        });
                        dict.addStringField(R.id.tvKategori, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita item, int position) {
                                return item.berita_kategori;
                            }
                        });
                        dict.addStringField(R.id.tvWaktuPublish, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita item, int position) {
                                return item.waktu_publish;
                            }
                        });
                        dict.addStringField(R.id.tvViews, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita item, int position) {
                                // The raw views string is shown with a fixed suffix and is never
                                // parsed here, so a null value appears as the text "null".
                                return item.views + " kali dilihat";
                            }
                        });
                        // The image field takes slide_poto1 as the path and hands it to the loader
                        // below, which displays it through the singleton initialized in
                        // onCreateView.
                        dict.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita item, int position) {
                                return item.slide_poto1;
                            }
                        }, new DynamicImageLoader() {
                            @Override
                            public void loadImage(String imagePath, ImageView ivImage) {
                                ImageLoader.getInstance().displayImage(imagePath, ivImage);
                                // Padding is cleared and bounds adjusted on each load, so the
                                // image keeps its aspect ratio inside the row.
                                ivImage.setPadding(0, 0, 0, 0);
                                ivImage.setAdjustViewBounds(true);
                            }
                        });
                        // The adapter gets the list object itself, which is the same list the
                        // click listener indexes by position.
                        adapter = new FunDapter<>(getActivity(), beritaArrayList, R.layout.layout_list_berita, dict);
                        lvBerita.setAdapter(adapter);
                        // Only the "Load More" path sets these two modes, but they stay on the
                        // shared ListView, so later adapter swaps also stay pinned to the bottom
                        // near the footer.
                        lvBerita.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                        lvBerita.setStackFromBottom(true);
                        lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // No header views are added, so a row's position is also its index
                                // in the list; the footer button handles its own clicks.
                                Berita berita = beritaArrayList.get(position);

                                Log.d(LOG, "onItemClick: " + berita.kategori_berita);
                                // Category 13 opens the polling detail screen
                                if (berita.kategori_berita.equals("13")) {
                                    Intent intent = new Intent(getActivity(), BeritaDetailPollingActivity.class);
                                    // The polling screen uses extra keys that differ from the
                                    // regular detail screen below, so the two activities cannot
                                    // read each other's keys.
                                    intent.putExtra("Idberita", "" + berita.id_berita);
                                    // Unlike the other extras, idupload is passed without string
                                    // concatenation, so a null value stays null instead of
                                    // becoming "null".
                                    intent.putExtra("Idupload", berita.idupload);
                                    intent.putExtra("Judul", berita.judul_berita);
                                    startActivity(intent);


                                    // The new count is the stored views plus one. For example,
                                    // "41" is sent as txtViews "42". A views value that is not a
                                    // plain integer ends the click without posting, after the
                                    // detail screen has already started.
                                    int plus;
                                    try {
                                        plus = Integer.parseInt("1") + Integer.parseInt(berita.views);
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    // Writing the new count back to the item means a second tap on
                                    // the same row in this list sends one more again, for example
                                    // 43 after 42.
                                    berita.views = "" + plus;
                                    Log.d("Plus", plus + "");
                                    HashMap<String, String> post = new HashMap<String, String>();
                                    post.put("txtViews", "" + plus);
                                    post.put("txtId", "" + berita.id_berita);
                                    post.put("mobile", "android");
                                    // The update's result is only logged; a reply without
                                    // "success" does not undo the local count or retry.
                                    PostResponseAsyncTask taskViews = new PostResponseAsyncTask(getActivity(), post, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String output) {
                                            Log.d(LOG, output);
                                            if (output.contains("success")) {
                                                Log.d(LOG, "processFinish: berhasil");
                                            } else {
                                                Log.d(LOG, "processFinish: gagal");
                                            }
                                        }
                                    });
                                    taskViews.execute("https://news-portal.example/api/update_berita_views.php");
                                } else {

                                    Intent intent = new Intent(getActivity(), BeritaDetailActivity.class);
                                    // Every extra here is concatenated with an empty string, so a
                                    // null field arrives at the detail screen as the text "null".
                                    intent.putExtra("id_berita", "" + berita.id_berita);
                                    intent.putExtra("judul_berita", "" + berita.judul_berita);

                                    // The full HTML body travels in the intent, so the detail
                                    // screen does not need to fetch the article again.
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
                                    startActivity(intent);

                                    int plus;
                                    try {
                                        // parseInt also throws NumberFormatException on null, so a
                                        // missing views value takes the same early return as a
                                        // non-numeric one.
                                        plus = Integer.parseInt("1") + Integer.parseInt(berita.views);
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    berita.views = "" + plus;
                                    Log.d("Plus", plus + "");
                                    HashMap<String, String> post = new HashMap<String, String>();
                                    post.put("txtViews", "" + plus);
                                    post.put("txtId", "" + berita.id_berita);
                                    post.put("mobile", "android");
                                    PostResponseAsyncTask taskViews = new PostResponseAsyncTask(getActivity(), post, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String output) {
                                            Log.d(LOG, output);
                                            if (output.contains("success")) {
                                                Log.d(LOG, "processFinish: berhasil");
                                            } else {
                                                Log.d(LOG, "processFinish: gagal");
                                            }
                                        }
                                    });
                                    taskViews.execute("https://news-portal.example/api/update_berita_views.php");
                                }
                            }
                        });

                    }
                });
                // The list endpoint is the same as the first load's; only txtlimit differs between
                // the two requests.
                loadMoreTask.execute("https://news-portal.example/api/list_berita_v3.php");
            }
        });
        // The first load asks for limit_awal items.
        HashMap<String, String> postData = new HashMap<>();
        postData.put("txtlimit", "" + limit_awal);
        postData.put("kategori", "6");
        // This request is sent on every view creation, after the footer listener is installed, so
        // a "Load More" click can be in flight at the same time.
        PostResponseAsyncTask perdanaTask = new PostResponseAsyncTask(getActivity(), postData, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                // Both this path and the "Load More" path write the same fields, so whichever
                // response finishes last decides what the list shows.
                beritaArrayList = new JsonConverter<Berita>().toArrayList(s, Berita.class);
                BindDictionary<Berita> dict = new BindDictionary<>();
                // The row bindings match the "Load More" path field for field, so both loads
                // render rows the same way.
                dict.addStringField(R.id.tvJudul, new StringExtractor<Berita>() {
                    @Override
                    public String getStringValue(Berita item, int position) {
                        return item.judul_berita;
                    }
                });
                dict.addStringField(R.id.tvKategori, new StringExtractor<Berita>() {
                    @Override
                    public String getStringValue(Berita item, int position) {
                        return item.berita_kategori;
                    }
                });
                dict.addStringField(R.id.tvWaktuPublish, new StringExtractor<Berita>() {
                    @Override
                    public String getStringValue(Berita item, int position) {
                        return item.waktu_publish;
                    }
                });
                dict.addStringField(R.id.tvViews, new StringExtractor<Berita>() {
                    @Override
                    public String getStringValue(Berita item, int position) {
                        return item.views + " kali dilihat";
                    }
                });
                dict.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
                    @Override
                    public String getStringValue(Berita item, int position) {
                        return item.slide_poto1;
                    }
                }, new DynamicImageLoader() {
                    @Override
                    public void loadImage(String imagePath, ImageView ivImage) {
                        ImageLoader.getInstance().displayImage(imagePath, ivImage);
                        ivImage.setPadding(0, 0, 0, 0);
                        ivImage.setAdjustViewBounds(true);
                    }
                });
                // This first adapter does not set transcript or stack modes, so the list starts at
                // its top until a "Load More" response arrives.
                adapter = new FunDapter<>(getActivity(), beritaArrayList, R.layout.layout_list_berita, dict);
                lvBerita.setAdapter(adapter);
                lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes the current field value, which a later "Load More"
                        // response may already have replaced with a longer list.
                        Berita berita = beritaArrayList.get(position);

                        Log.d(LOG, "onItemClick: " + berita.kategori_berita);
                        // Category 13 opens the polling detail screen
                        if (berita.kategori_berita.equals("13")) {
                            Intent intent = new Intent(getActivity(), BeritaDetailPollingActivity.class);
                            intent.putExtra("Idberita", "" + berita.id_berita);
                            // As in the other path, idupload is the one extra passed without
                            // string concatenation.
                            intent.putExtra("Idupload", berita.idupload);
                            intent.putExtra("Judul", berita.judul_berita);
                            startActivity(intent);


                            // The new count is the stored views plus one. For example, "41" is
                            // sent as "42". A non-integer views value ends the click after
                            // startActivity, with nothing posted.
                            int plus;
                            try {
                                plus = Integer.parseInt("1") + Integer.parseInt(berita.views);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            // The count is written back to the item in memory; the row text is not
                            // rebound here, so it shows the new value only when that row is bound
                            // again.
                            berita.views = "" + plus;
                            Log.d("Plus", plus + "");
                            HashMap<String, String> post = new HashMap<String, String>();
                            post.put("txtViews", "" + plus);
                            post.put("txtId", "" + berita.id_berita);
                            post.put("mobile", "android");
                            // The result is only logged, and nothing waits for it before the user
                            // returns from the detail screen.
                            PostResponseAsyncTask taskViews = new PostResponseAsyncTask(getActivity(), post, new AsyncResponse() {
                                @Override
                                public void processFinish(String output) {
                                    Log.d(LOG, output);
                                    if (output.contains("success")) {
                                        Log.d(LOG, "processFinish: berhasil");
                                    } else {
                                        Log.d(LOG, "processFinish: gagal");
                                    }
                                }
                            });
                            taskViews.execute("https://news-portal.example/api/update_berita_views.php");
                        } else {

                            // Any category other than "13" opens the regular detail screen with
                            // the item's body, publish time and four slide images with their
                            // captions.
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
                            startActivity(intent);

                            int plus;
                            try {
                                // For example, views "0" gives 1, and "abc" leaves the click
                                // without posting anything.
                                plus = Integer.parseInt("1") + Integer.parseInt(berita.views);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            berita.views = "" + plus;
                            Log.d("Plus", plus + "");
                            HashMap<String, String> post = new HashMap<String, String>();
                            post.put("txtViews", "" + plus);
                            post.put("txtId", "" + berita.id_berita);
                            post.put("mobile", "android");
                            PostResponseAsyncTask taskViews = new PostResponseAsyncTask(getActivity(), post, new AsyncResponse() {
                                @Override
                                public void processFinish(String output) {
                                    Log.d(LOG, output);
                                    if (output.contains("success")) {
                                        Log.d(LOG, "processFinish: berhasil");
                                    } else {
                                        Log.d(LOG, "processFinish: gagal");
                                    }
                                }
                            });
                            // Each tap sends its own update request, so quick repeated taps post
                            // several increasing counts.
                            taskViews.execute("https://news-portal.example/api/update_berita_views.php");
                        }
                    }
                });

            }
        });
        // Starts the first load, which asks for limit_awal items, here 15, even when an earlier
        // "Load More" had already raised more_to.
        perdanaTask.execute("https://news-portal.example/api/list_berita_v3.php");

        // The view is returned at once; the list stays empty until the first response is bound.
        return rootView;
    }

}
