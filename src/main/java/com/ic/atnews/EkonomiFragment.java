/*
 * Lists news items for kategori "3" in a ListView. A POST with txtlimit and kategori goes to the
 * list endpoint, the JSON body becomes an ArrayList of Berita, and a FunDapter binds title,
 * category, publish time, view count and the first slide image into layout_list_berita rows. A
 * footer "Load More" button repeats the same request with the larger limit in more_to and replaces
 * the list and adapter instead of appending. Tapping a row opens BeritaDetailPollingActivity when
 * kategori_berita is "13" and BeritaDetailActivity otherwise, then adds one to that row's view
 * count and posts the new total. Both response handlers assign beritaArrayList and re-attach the
 * click listener, so clicks index the list loaded last.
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

public class EkonomiFragment extends Fragment {
    final String LOG = EkonomiFragment.class.getSimpleName();

    private ListView lvBerita;
    /**
     * Every list response reassigns this field. The click listeners read the field rather than a
     * captured copy, so a row position maps into whichever list was loaded last.
     */
    private ArrayList<Berita> beritaArrayList;
    /**
     * Replaced by a new FunDapter on every load.
     */
    private FunDapter<Berita> adapter;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String email, id_user;
    /**
     * Page size, also sent by the first request.
     */
    int limit_awal = 15;
    /**
     * Limit sent by "Load More"; it starts at the first load's limit_awal and grows by limit_awal on every press and never goes back down.
     */
    int more_to = limit_awal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_berita, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ImageLoader.getInstance().init(UILConfig.config(getActivity()));

        // Both init calls use the same configuration, and init has to run before the row binder
        // calls displayImage.
        ImageLoader.getInstance().init(UILConfig.config(getActivity()));

        pref = getActivity().getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        // email defaults to "" when the session file has none.
        email = pref.getString("email", "");
        Log.d(LOG, pref.getString("email", ""));

        lvBerita = (ListView) rootView.findViewById(R.id.listBerita);

        // The button is built in code and added as a footer before any adapter is set, which older
        // ListView versions require. Because it sits below the rows, row positions stay equal to
        // indexes in beritaArrayList.
        Button btnLoadMore = new Button(getActivity());
        btnLoadMore.setText("Load More");
        btnLoadMore.setBackgroundColor(Color.WHITE);
        lvBerita.addFooterView(btnLoadMore);

        btnLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First press sends 30, then 45, 60 and so on.
                more_to=more_to+limit_awal;
                Log.d(LOG, "onClick: " + more_to);

                HashMap<String, String> h = new HashMap<String, String>();

                // Only the limit differs from the first page, so the server returns the whole
                // longer list, not just the new items.
                h.put("txtlimit", ""+more_to);
                h.put("kategori", "3");

                // Sends h to the URL given to execute and hands the response body to
                // processFinish.
                new PostResponseAsyncTask(getActivity(), h, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {

                        // The new list replaces the old one, and rows already shown are fetched
                        // again as part of it.
                        beritaArrayList = new JsonConverter<Berita>().toArrayList(s, Berita.class);

                        // Each entry maps a Berita field to a view id in layout_list_berita; the
                        // dictionary is rebuilt on every response.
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
                                // The category label comes from berita_kategori, while routing on
                                // click checks kategori_berita, a different field.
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
                                // views is shown as received, so "41" becomes "41 kali dilihat".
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
                                // Padding is cleared and bounds adjusted each time an image is
                                // bound, so the image keeps its aspect ratio inside the row.
                                imageView.setPadding(0, 0, 0, 0);
                                imageView.setAdjustViewBounds(true);
                            }
                        });

                        // A fresh adapter over the new list; the previous adapter is dropped
                        // together with its list.
                        adapter = new FunDapter<>(
                                getActivity(),
                                beritaArrayList,
                                R.layout.layout_list_berita,
                                dictionary);

                        lvBerita.setAdapter(adapter);
                        // Only this handler sets transcript mode and bottom stacking. With
                        // ALWAYS_SCROLL the list moves to its end when its data changes, so after
                        // Load More the view is shown from the bottom, near the newly added rows.
                        // Once set, both settings stay on the ListView for later loads.
                        lvBerita.setTranscriptMode(android.widget.ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                        lvBerita.setStackFromBottom(true);
                        lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Berita b = beritaArrayList.get(position);

                                Log.d(LOG, "onItemClick: " + b.kategori_berita);

                                // "13" sends the polling screen only the id, idupload and title;
                                // every other value takes the full-article branch.
                                if (b.kategori_berita.equals("13")) {
                                    Intent intro = new Intent(getActivity(), BeritaDetailPollingActivity.class);
                                    intro.putExtra("Idberita", "" + b.id_berita);
                                    intro.putExtra("Idupload", b.idupload);
                                    intro.putExtra("Judul", b.judul_berita);
                                    startActivity(intro);

                                    // The increment step is the constant 1.
                                    int views_b = Integer.parseInt("1");
                                    // When views is not an integer string, the click ends here
                                    // without posting, after the next screen has already started.
                                    int views_now;
                                    try {
                                        views_now = Integer.parseInt(b.views);
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    // For views "41", views_new is 42 and b.views is updated in
                                    // memory. No notifyDataSetChanged is called, so the row shows
                                    // 42 only once it is rebound.
                                    int views_new = views_b + views_now;
                                    b.views = "" + views_new;

                                    Log.d("Plus", "" + views_new);
                                    HashMap<String, String> h = new HashMap<String, String>();

                                    // The list item keeps the new count, so opening it again
                                    // sends one more.
                                    h.put("txtViews", "" + views_new);
                                    h.put("txtId", "" + b.id_berita);
                                    // mobile is always "android" for this client.
                                    h.put("mobile", "android");

                                    // The reply is only logged. A body containing "success" counts
                                    // as success, and the local count stays incremented either
                                    // way.
                                    new PostResponseAsyncTask(getActivity(), h, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);
                                            if (s.contains("success")) {
                                                Log.d(LOG, "processFinish: berhasil");
                                            } else {
                                                Log.d(LOG, "processFinish: gagal");
                                            }
                                        }
                                    }).execute("https://news-portal.example/android/update_berita_views.php");

                                } else {
                                    // In the full-article branch every text field and all four
                                    // slide images and their captions are passed as strings.
                                    Intent i = new Intent(getActivity(), BeritaDetailActivity.class);

                                    i.putExtra("id_berita", "" + b.id_berita);
                                    i.putExtra("judul_berita", "" + b.judul_berita);
                                    i.putExtra("isi_berita_html", "" + b.isi_berita_html);
                                    i.putExtra("waktu_publish", "" + b.waktu_publish);
                                    i.putExtra("slide_poto1", "" + b.slide_poto1);
                                    i.putExtra("slide_poto2", "" + b.slide_poto2);
                                    i.putExtra("slide_poto3", "" + b.slide_poto3);
                                    i.putExtra("slide_poto4", "" + b.slide_poto4);
                                    // The captions ket_slide1 to ket_slide4 go into this intent,
                                    // but the article intent built in
                                    // DetailBeritaKomentarSActivity does not carry them.
                                    i.putExtra("ket_slide1", "" + b.ket_slide1);
                                    i.putExtra("ket_slide2", "" + b.ket_slide2);
                                    i.putExtra("ket_slide3", "" + b.ket_slide3);
                                    i.putExtra("ket_slide4", "" + b.ket_slide4);
                                    // The activity starts before the count is parsed, so a bad
                                    // views value still opens the article.
                                    startActivity(i);

                                    int views_b = Integer.parseInt("1");
                                    int views_now;
                                    try {
                                        views_now = Integer.parseInt(b.views);
                                    } catch (NumberFormatException e) {
                                        // A views value that is not an integer string skips the
                                        // post and leaves b.views unchanged.
                                        return;
                                    }
                                    int views_new = views_b + views_now;
                                    b.views = "" + views_new;

                                    Log.d("Plus", "" + views_new);
                                    HashMap<String, String> h = new HashMap<String, String>();

                                    h.put("txtViews", "" + views_new);
                                    h.put("txtId", "" + b.id_berita);
                                    h.put("mobile", "android");

                                    // Same views post as in the polling branch.
                                    new PostResponseAsyncTask(getActivity(), h, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);
                                            if (s.contains("success")) {
                                                Log.d(LOG, "processFinish: berhasil");
                                            } else {
                                                Log.d(LOG, "processFinish: gagal");
                                            }
                                        }
                                    }).execute("https://news-portal.example/android/update_berita_views.php");
                                }
                            }
                        });
                    }
                }).execute("https://news-portal.example/android/list_berita_atnews_v3.php");
            }
        });

        // First page: the limit is sent as limit_awal with kategori "3".
        HashMap<String, String> h = new HashMap<String, String>();

        // more_to starts at this same value.
        h.put("txtlimit", "" + limit_awal);
        h.put("kategori", "3");

        // Runs once per onCreateView. The view is returned before this response arrives, so the
        // list starts empty and fills when processFinish runs.
        new PostResponseAsyncTask(getActivity(), h, new AsyncResponse() {
            @Override
            public void processFinish(String s) {

                // Same conversion as the Load More path, and this handler repeats the same
                // bindings and click routing.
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
                        imageView.setPadding(0, 0, 0, 0);
                        imageView.setAdjustViewBounds(true);
                    }
                });

                adapter = new FunDapter<>(
                        getActivity(),
                        beritaArrayList,
                        R.layout.layout_list_berita,
                        dictionary);

                // Unlike the Load More handler, this one leaves transcript mode and bottom
                // stacking unset.
                lvBerita.setAdapter(adapter);
                lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes beritaArrayList directly because the footer comes after
                        // the rows.
                        Berita b = beritaArrayList.get(position);

                        Log.d(LOG, "onItemClick: " + b.kategori_berita);

                        if (b.kategori_berita.equals("13")) {
                            Intent intro = new Intent(getActivity(), BeritaDetailPollingActivity.class);
                            intro.putExtra("Idberita", "" + b.id_berita);
                            intro.putExtra("Idupload", b.idupload);
                            intro.putExtra("Judul", b.judul_berita);
                            startActivity(intro);

                            int views_b = Integer.parseInt("1");
                            // Parsing happens after startActivity, so a bad views value ends the
                            // click without posting only after navigation has begun.
                            int views_now;
                            try {
                                views_now = Integer.parseInt(b.views);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            // Example: views "7" becomes 8, which is stored back in b.views and
                            // posted as txtViews "8".
                            int views_new = views_b + views_now;
                            b.views = "" + views_new;

                            Log.d("Plus", "" + views_new);
                            HashMap<String, String> h = new HashMap<String, String>();

                            // The server receives the new total, not an increment.
                            h.put("txtViews", "" + views_new);
                            h.put("txtId", "" + b.id_berita);
                            h.put("mobile", "android");

                            // The reply is only logged and changes nothing on screen.
                            new PostResponseAsyncTask(getActivity(), h, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);
                                    if (s.contains("success")) {
                                        Log.d(LOG, "processFinish: berhasil");
                                    } else {
                                        Log.d(LOG, "processFinish: gagal");
                                    }
                                }
                            }).execute("https://news-portal.example/android/update_berita_views.php");

                        } else {
                            // Every kategori_berita other than "13" opens the full article screen.
                            Intent i = new Intent(getActivity(), BeritaDetailActivity.class);

                            i.putExtra("id_berita", "" + b.id_berita);
                            i.putExtra("judul_berita", "" + b.judul_berita);
                            i.putExtra("isi_berita_html", "" + b.isi_berita_html);
                            i.putExtra("waktu_publish", "" + b.waktu_publish);
                            i.putExtra("slide_poto1", "" + b.slide_poto1);
                            i.putExtra("slide_poto2", "" + b.slide_poto2);
                            i.putExtra("slide_poto3", "" + b.slide_poto3);
                            i.putExtra("slide_poto4", "" + b.slide_poto4);
                            i.putExtra("ket_slide1", "" + b.ket_slide1);
                            i.putExtra("ket_slide2", "" + b.ket_slide2);
                            i.putExtra("ket_slide3", "" + b.ket_slide3);
                            i.putExtra("ket_slide4", "" + b.ket_slide4);
                            // Navigation comes first here too, so parsing cannot block opening the
                            // article.
                            startActivity(i);

                            int views_b = Integer.parseInt("1");
                            int views_now;
                            try {
                                views_now = Integer.parseInt(b.views);
                            } catch (NumberFormatException e) {
                                // A non-integer views value ends the click without a post.
                                return;
                            }
                            int views_new = views_b + views_now;
                            b.views = "" + views_new;

                            Log.d("Plus", "" + views_new);
                            HashMap<String, String> h = new HashMap<String, String>();

                            h.put("txtViews", "" + views_new);
                            h.put("txtId", "" + b.id_berita);
                            h.put("mobile", "android");

                            // Same post and logging as in the polling branch above.
                            new PostResponseAsyncTask(getActivity(), h, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);
                                    if (s.contains("success")) {
                                        Log.d(LOG, "processFinish: berhasil");
                                    } else {
                                        Log.d(LOG, "processFinish: gagal");
                                    }
                                }
                            }).execute("https://news-portal.example/android/update_berita_views.php");
                        }
                    }
                });
            }
        }).execute("https://news-portal.example/android/list_berita_atnews_v3.php");
        // Returned before any response, and processFinish attaches the adapter later.
        return rootView;
    }
}
