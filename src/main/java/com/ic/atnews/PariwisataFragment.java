/*
 * Shows a scrolling list of news items of category "2", fetched as JSON by POST from the server,
 * with a "Load More" footer that fetches a larger list. onCreateView sends the first request for
 * limit_awal rows. Each reply, whether from that first request or from the footer, is turned into
 * Berita objects that replace beritaArrayList, is bound to row views through a new FunDapter, and
 * installs an item-click listener. A tap opens one of two detail screens, chosen by
 * kategori_berita, then raises that item's view count by one and posts the new total to the
 * server. beritaArrayList and more_to are the state shared between the first load, the footer
 * reloads and the click handlers.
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

import androidx.annotation.Nullable;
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
 * Fields are shared by the inline callbacks below, which reach them through the enclosing fragment
 * instance, so a reload seen by one handler is seen by all.
 */
public class PariwisataFragment extends Fragment {
    /**
     * email is filled from the session preferences in onCreateView and holds an empty string when
     * no "email" key is stored.
     */
    String id_user, email;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * Tag for every log line here except the ones written under "Plus" when a view count is
     * raised.
     */
    final String LOG = "PariwisataFragment";
    /**
     * Replaced as a whole by each server reply. Click handlers read this field at tap time, not a
     * captured copy, so a tap always indexes the list from the latest reply.
     */
    private ArrayList<Berita> beritaArrayList;
    private ListView lvBerita;
    /**
     * A fresh adapter is built for every reply, so the previous one is dropped rather than
     * updated.
     */
    private FunDapter<Berita> adapter;
    /**
     * Page size: the size of the first load and the step each footer click adds.
     */
    int limit_awal = 15;
    /**
     * Running total sent as txtlimit by the footer button. It starts at limit_awal, the first load, so
     * the first click sends 30, the second 45, and so on.
     */
    int more_to=limit_awal;

    /**
     * Only forwards to the superclass; every view, preference and network step is set up in
     * onCreateView.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_berita, container, false);
        // The orientation request is set on the host activity, so it stays in force after this
        // fragment is gone.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The global image loader must be configured before any row binding calls displayImage,
        // which happens once the first reply is bound.
        ImageLoader.getInstance().init(UILConfig.config(getActivity()));
        ImageLoader.getInstance().init(UILConfig.config(getActivity()));

        // The session file name comes from a string resource, so the fragment reads the same
        // file as the code that writes it.
        pref = getActivity().getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        // Missing key yields "", so email is never null here.
        email = pref.getString("email", "");
        Log.d(LOG, pref.getString("email", ""));

        // The list view comes from fragment_berita and receives every adapter built below.
        lvBerita = (ListView) v.findViewById(R.id.listBerita);
        // The footer is built in code rather than inflated, and is added before any adapter is
        // set, which older ListView versions require for footers.
        Button btn = new Button(getActivity());
        btn.setText("Load More");
        btn.setBackgroundColor(Color.WHITE);
        lvBerita.addFooterView(btn);
        // Each click issues its own request; several quick clicks raise more_to several times and
        // start overlapping requests whose replies each replace the list in the order they return.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The server gets the new total, not an offset. After 2 clicks more_to is 45, and
                // the reply replaces the whole list instead of being appended to it.
                more_to += limit_awal;
                Log.d(LOG,"onClick: "+more_to);
                // Same keys as the first request; only the txtlimit value differs.
                HashMap<String, String> postData = new HashMap<String, String>();
                postData.put("txtlimit", ""+more_to);
                postData.put("kategori", "2");
                // The task posts postData and hands the reply body to processFinish as a string.
                PostResponseAsyncTask dataTask = new PostResponseAsyncTask(getActivity(), postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, "respon ategori 2 : " + s);
                        JsonConverter<Berita> converter = new JsonConverter<Berita>();
                        // Maps the JSON reply into Berita objects; the old list is discarded, not
                        // merged.
                        beritaArrayList = converter.toArrayList(s, Berita.class);

                        // The dictionary pairs each row view id with an extractor that FunDapter
                        // calls for every row it binds.
                        BindDictionary<Berita> dictionary = new BindDictionary<Berita>();
                        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita berita, int position) {
                                return berita.judul_berita;
                            }
                        });
                        dictionary.addStringField(R.id.tvKategori, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita berita, int position) {
                                return berita.berita_kategori;
                            }
                        });

                        dictionary.addStringField(R.id.tvWaktuPublish, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita berita, int position) {
                                return berita.waktu_publish;
                            }
                        });

                        dictionary.addStringField(R.id.tvViews, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita berita, int position) {
                                // For views "41" the row reads "41 kali dilihat".
                                return berita.views+" kali dilihat";
                            }
                        });

                        // The extractor supplies the first slide image URL, and the loader below
                        // draws it into the row's ImageView.
                        dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita berita, int position) {
                                return berita.slide_poto1;
                            }
                        }, new DynamicImageLoader() {
                            @Override
                            public void loadImage(String url, ImageView view) {
                                ImageLoader.getInstance().displayImage(url, view);
                                // Zero padding plus adjusted bounds lets the image size the view
                                // to its own aspect ratio.
                                view.setPadding(0, 0, 0, 0);
                                view.setAdjustViewBounds(true);
                            }
                        });

                        // Every row uses layout_list_berita, whose views must carry the ids bound
                        // above.
                        adapter = new FunDapter<Berita>(getActivity(),
                                beritaArrayList, R.layout.layout_list_berita, dictionary);

                        lvBerita.setAdapter(adapter);
                        // Only footer reloads set these. They keep the list anchored to its last
                        // rows, so after a larger list arrives the view sits at the bottom next to
                        // the footer.
                        lvBerita.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                        lvBerita.setStackFromBottom(true);
                        // Re-registered on each reply; it reads beritaArrayList when tapped.
                        lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // With no header views, position i is the same as the index into
                                // beritaArrayList.
                                Berita berita = beritaArrayList.get(i);
                                Log.d(LOG, "onItemClick: " + berita.kategori_berita);
                                // Items with kategori_berita "13" open BeritaDetailPollingActivity
                                // with three extras keyed Idberita, Idupload and Judul. Every
                                // other value takes the else branch, which uses different,
                                // snake_case keys, so each detail screen must read its own key
                                // set.
                                if (berita.kategori_berita.equals("13")) {
                                    Intent intent = new Intent(getActivity(), BeritaDetailPollingActivity.class);
                                    intent.putExtra("Idberita", "" + berita.id_berita);
                                    intent.putExtra("Idupload", berita.idupload);
                                    intent.putExtra("Judul", berita.judul_berita);
                                    // The detail screen is started before the count update, so it
                                    // opens whether or not the update is later sent.
                                    startActivity(intent);
                                    String views1 = berita.views;

                                    String satu = "1";
                                    // The step is parsed from the constant "1", so it is always 1.
                                    int viewsIncrement = Integer.parseInt(satu);
                                    // Unless views is a plain integer string (an empty or null
                                    // views too), the click ends here without posting, after the
                                    // detail screen has already started.
                                    int viewsNow;
                                    try {
                                        viewsNow = Integer.parseInt(views1);
                                    } catch (NumberFormatException e) {
                                        return;
                                    }

                                    // The client sends the new total, not an increment. For views
                                    // "41" it posts txtViews "42", so two devices can both
                                    // send the same value.
                                    int viewsPlus = viewsIncrement + viewsNow;
                                    // The in-memory item takes the new total at once, so the next
                                    // bind of that row shows it without waiting for the server.
                                    berita.views = "" + viewsPlus;
                                    Log.d("Plus", "" + viewsPlus);

                                    // This map is local to the click and is separate from the list
                                    // request's postData.
                                    HashMap<String, String> postData = new HashMap<String, String>();

                                    postData.put("txtViews", "" + viewsPlus);
                                    postData.put("txtId", "" + berita.id_berita);
                                    // Sent with every view update from this screen alongside the
                                    // item id.
                                    postData.put("mobile", "android");

                                    // The reply only decides which log line is written; the local
                                    // count has already been raised either way.
                                    PostResponseAsyncTask dataTask = new PostResponseAsyncTask(getActivity(), postData, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);

                                            // Any reply text containing "success" anywhere counts
                                            // as success.
                                            if (s.contains("success")) {
                                                Log.d(LOG, "processFinish: berhasil");
                                            } else {
                                                Log.d(LOG, "processFinish: gagal");
                                            }
                                        }
                                    });
                                    // One request per tap; tapping the same item twice posts two
                                    // totals, each one higher.
                                    dataTask.execute("https://news-portal.example/ic/atnews-android/update_berita_views.php");

                                } else {
                                    // Every category other than "13" opens the full article
                                    // screen.
                                    Intent intent = new Intent(getActivity(), BeritaDetailActivity.class);

                                    // The "" + prefix turns each field into a string, so a null
                                    // field arrives as the text "null" rather than a missing
                                    // extra.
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

                                    // As in the other branch, the screen opens before views is
                                    // parsed.
                                    startActivity(intent);

                                    // From here the count update matches the "13" branch step for
                                    // step.
                                    String views1 = berita.views;

                                    String satu = "1";
                                    int viewsIncrement = Integer.parseInt(satu);
                                    int viewsNow;
                                    try {
                                        // Integer.parseInt also rejects values above 2147483647
                                        // and strings with spaces such as " 41", and these end the
                                        // click the same way.
                                        viewsNow = Integer.parseInt(views1);
                                    } catch (NumberFormatException e) {
                                        return;
                                    }

                                    // For views "41" this gives 42, which is written back and
                                    // posted.
                                    int viewsPlus = viewsIncrement + viewsNow;
                                    berita.views = "" + viewsPlus;
                                    Log.d("Plus", "" + viewsPlus);

                                    HashMap<String, String> postData = new HashMap<String, String>();

                                    postData.put("txtViews", "" + viewsPlus);
                                    postData.put("txtId", "" + berita.id_berita);
                                    postData.put("mobile", "android");

                                    PostResponseAsyncTask dataTask = new PostResponseAsyncTask(getActivity(), postData, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);

                                            if (s.contains("success")) {
                                                Log.d(LOG, "processFinish: berhasil");
                                            } else {
                                                Log.d(LOG, "processFinish: gagal");
                                            }
                                        }
                                    });

                                    // Sent to the same views endpoint as the "13" branch.
                                    dataTask.execute("https://news-portal.example/ic/atnews-android/update_berita_views.php");
                                }
                            }
                        });
                    }
                });
                // Fetches the list with the new txtlimit; the reply rebuilds the whole list.
                dataTask.execute("https://news-portal.example/ic/atnews-android/list_berita_atnews_v3.php");
                // Logs the map that was posted, so the txtlimit sent on this click can be checked.
                Log.d(LOG, "Value kategori 2 : " + dataTask.getPostData());
            }
        });
        // First request of the screen, sent once per onCreateView.
        HashMap<String, String> postData = new HashMap<String, String>();

        // The first page is limit_awal rows. more_to starts at it too, so the first "Load More"
        // asks for 30.
        postData.put("txtlimit", "" + limit_awal);
        postData.put("kategori", "2");
        // Handles the first reply with the same binding as the footer path, minus the transcript
        // and stack-from-bottom settings, so the first list opens at its top.
        PostResponseAsyncTask dataTask = new PostResponseAsyncTask(getActivity(), postData, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                Log.d(LOG, "respon ategori 2 : " + s);
                JsonConverter<Berita> converter = new JsonConverter<Berita>();
                // Sets the list that later taps and footer reloads start from.
                beritaArrayList = converter.toArrayList(s, Berita.class);

                BindDictionary<Berita> dictionary = new BindDictionary<Berita>();
                dictionary.addStringField(R.id.tvJudul, new StringExtractor<Berita>() {
                    @Override
                    public String getStringValue(Berita berita, int position) {
                        return berita.judul_berita;
                    }
                });
                dictionary.addStringField(R.id.tvKategori, new StringExtractor<Berita>() {
                    @Override
                    public String getStringValue(Berita berita, int position) {
                        return berita.berita_kategori;
                    }
                });

                dictionary.addStringField(R.id.tvWaktuPublish, new StringExtractor<Berita>() {
                    @Override
                    public String getStringValue(Berita berita, int position) {
                        return berita.waktu_publish;
                    }
                });

                dictionary.addStringField(R.id.tvViews, new StringExtractor<Berita>() {
                    @Override
                    public String getStringValue(Berita berita, int position) {
                        return berita.views+" kali dilihat";
                    }
                });

                // Same image binding as the footer path: the first slide URL is drawn by the
                // global loader.
                dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
                    @Override
                    public String getStringValue(Berita berita, int position) {
                        return berita.slide_poto1;
                    }
                }, new DynamicImageLoader() {
                    @Override
                    public void loadImage(String url, ImageView view) {
                        ImageLoader.getInstance().displayImage(url, view);
                        // jika load gambar berdasarkan ukuran asli gambar:
                        view.setPadding(0, 0, 0, 0);
                        view.setAdjustViewBounds(true);
                    }
                });

                adapter = new FunDapter<Berita>(getActivity(),
                        beritaArrayList, R.layout.layout_list_berita, dictionary);

                // Setting this adapter also shows the footer attached earlier.
                lvBerita.setAdapter(adapter);

                // This listener is replaced by the footer path's own listener after the first
                // "Load More" reply.
                lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Reads the field at tap time, so after a reload it uses the newer list.
                        Berita berita = beritaArrayList.get(i);
                        Log.d(LOG, "onItemClick: " + berita.kategori_berita);
                        // Same category split as the footer path: "13" goes to the polling screen
                        // with three extras, every other value to the article screen.
                        if (berita.kategori_berita.equals("13")) {
                            Intent intent = new Intent(getActivity(), BeritaDetailPollingActivity.class);
                            intent.putExtra("Idberita", "" + berita.id_berita);
                            intent.putExtra("Idupload", berita.idupload);
                            intent.putExtra("Judul", berita.judul_berita);
                            startActivity(intent);
                            String views1 = berita.views;

                            String satu = "1";
                            // Always 1, parsed from the constant "1".
                            int viewsIncrement = Integer.parseInt(satu);
                            int viewsNow;
                            try {
                                // A views value that is not a plain integer stops here, after the
                                // detail screen has started.
                                viewsNow = Integer.parseInt(views1);
                            } catch (NumberFormatException e) {
                                return;
                            }

                            int viewsPlus = viewsIncrement + viewsNow;
                            // The stored item is updated before posting, so its row shows the
                            // raised count on the next bind.
                            berita.views = "" + viewsPlus;
                            Log.d("Plus", "" + viewsPlus);

                            HashMap<String, String> postData = new HashMap<String, String>();

                            postData.put("txtViews", "" + viewsPlus);
                            postData.put("txtId", "" + berita.id_berita);
                            postData.put("mobile", "android");

                            PostResponseAsyncTask dataTask = new PostResponseAsyncTask(getActivity(), postData, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);

                                    if (s.contains("success")) {
                                        Log.d(LOG, "processFinish: berhasil");
                                    } else {
                                        Log.d(LOG, "processFinish: gagal");
                                    }
                                }
                            });
                            // The reply is only logged, as a success line or a failure line.
                            dataTask.execute("https://news-portal.example/ic/atnews-android/update_berita_views.php");

                        } else {
                            // Full article screen for all categories other than "13", given title,
                            // body HTML, publish time and four slide images with captions.
                            Intent intent = new Intent(getActivity(), BeritaDetailActivity.class);

                            // Each extra is prefixed with "", so null fields reach the screen as
                            // "null".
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

                            // Started before the count is parsed, as in every branch.
                            startActivity(intent);

                            String views1 = berita.views;

                            String satu = "1";
                            int viewsIncrement = Integer.parseInt(satu);
                            int viewsNow;
                            try {
                                viewsNow = Integer.parseInt(views1);
                            } catch (NumberFormatException e) {
                                return;
                            }

                            // For views "9" this posts txtViews "10" for this item's id.
                            int viewsPlus = viewsIncrement + viewsNow;
                            berita.views = "" + viewsPlus;
                            Log.d("Plus", "" + viewsPlus);

                            HashMap<String, String> postData = new HashMap<String, String>();

                            postData.put("txtViews", "" + viewsPlus);
                            postData.put("txtId", "" + berita.id_berita);
                            postData.put("mobile", "android");

                            // Posts the new total with the item id and the "android" marker.
                            PostResponseAsyncTask dataTask = new PostResponseAsyncTask(getActivity(), postData, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);

                                    if (s.contains("success")) {
                                        Log.d(LOG, "processFinish: berhasil");
                                    } else {
                                        Log.d(LOG, "processFinish: gagal");
                                    }
                                }
                            });

                            // Fire-and-forget: nothing here waits for or retries this request.
                            dataTask.execute("https://news-portal.example/ic/atnews-android/update_berita_views.php");
                        }
                    }
                });
            }
        });
        // Starts the first list load; rows appear only when the reply is bound in processFinish.
        dataTask.execute("https://news-portal.example/ic/atnews-android/list_berita_atnews_v3.php");
        Log.d(LOG, "Value kategori 2 : " + dataTask.getPostData());

        // Returned right away while the first request is still running.
        return v;
    }
}
