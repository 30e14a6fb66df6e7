/*
 * Shows a scrolling list of Berita items for kategori "5", fetched by HTTP POST, with a "Load
 * More" footer button that asks for a larger txtlimit. onCreateView sets up the image loader and
 * session preferences and adds the footer. It then sends the first request with txtlimit 15. Each
 * reply is parsed into Berita objects, bound to row views through a BindDictionary, and set as a
 * new FunDapter on the ListView. Tapping a row opens one of two detail activities, chosen by
 * kategori_berita, and then posts that row's view count plus one. The shared state is
 * beritaArrayList, which every reply replaces and every row click reads at click time, and
 * more_to, which only Load More changes.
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

public class PolitikFragment extends Fragment {
    /**
     * Log tag used by most Log.d calls in this class; the view-count value itself is logged under
     * the tag "Plus".
     */
    final String LOG = "PolitikFragment";
    private ListView lvBerita;
    /**
     * Replaced wholesale by each list reply, never appended to. The item click listeners look rows
     * up here by position, so they always see the list from the latest reply.
     */
    private ArrayList<Berita> beritaArrayList;
    /**
     * Rebuilt on every reply; the previous adapter and its rows are dropped.
     */
    private FunDapter<Berita> adapter;
    /**
     * Page size: the initial request asks for 15 rows, and each Load More tap raises the requested
     * count by this amount.
     */
    int limit_awal = 15;
    /**
     * Running txtlimit for Load More. It starts at limit_awal, the first load, and grows by limit_awal on each tap.
     */
    int more_to = limit_awal;
    /**
     * Session preferences, opened in onCreateView from the file named by the R.string.session
     * resource.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * email is filled from preferences in onCreateView and here is only logged; id_user is never
     * assigned in this class.
     */
    String email, id_user;
    public PolitikFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_berita, container, false);

        // Locks the hosting activity to portrait while this fragment's view is being created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The Universal Image Loader singleton must be initialised before displayImage is called
        // in the row image loaders below.
        ImageLoader.getInstance().init(UILConfig.config(getActivity()));

        ImageLoader.getInstance().init(UILConfig.config(getActivity()));

        // MODE_PRIVATE keeps the preference file readable only by this app.
        pref = getActivity().getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        // Falls back to an empty string when no email has been stored in the session.
        email = pref.getString("email", "");
        Log.d(LOG, pref.getString("email",""));

        lvBerita = (ListView) view.findViewById(R.id.listBerita);

        // The footer is a plain Button built in code rather than inflated, so its text and white
        // background are set here.
        Button mButton = new Button(getActivity());
        mButton.setText("Load More");
        mButton.setBackgroundColor(Color.WHITE);


        // The footer is added before any adapter is set; on older Android versions ListView only
        // accepts footers added before setAdapter.
        lvBerita.addFooterView(mButton);
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click adds limit_awal to more_to before the request, so the first click
                // sends txtlimit 30 (15 more than the initial load), the second sends 45, the
                // third 60. more_to is never reset while this fragment instance lives.
                more_to = more_to + limit_awal;
                Log.d(LOG, "onClick: "+more_to);
                // Raw HashMap of form fields; both values are sent as strings, so more_to is
                // turned into text with "" +.
                HashMap postDataa = new HashMap();
                postDataa.put("txtlimit", ""+more_to);
                postDataa.put("kategori","5");
                // The reply body arrives in processFinish as a String. Every tap starts its own
                // task, so whichever reply arrives last sets the adapter.
                PostResponseAsyncTask taskRead = new PostResponseAsyncTask(getActivity(), postDataa, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        // The reply is expected to be a JSON array of Berita objects; each JSON
                        // field fills the Berita field of the same name.
                        beritaArrayList = new JsonConverter<Berita>().toArrayList(s, Berita.class);
                        BindDictionary<Berita> dictionary = new BindDictionary<>();
                        // Each addStringField maps a TextView id in layout_list_berita to the
                        // Berita field shown in it.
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
                                // Appends the fixed suffix to the raw views string, so views "41"
                                // shows as "41 kali dilihat".
                                return berita.views+" kali dilihat";
                            }
                        });

                        // The image URL comes from slide_poto1 only; the other three slide images
                        // are used only by the detail screen.
                        dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita berita, int position) {
                                return berita.slide_poto1;
                            }
                        }, new DynamicImageLoader() {
                            @Override
                            public void loadImage(String url, ImageView imageView) {
                                // Loading is asynchronous; padding is cleared and adjustViewBounds
                                // set so the image keeps its aspect ratio inside the row.
                                ImageLoader.getInstance().displayImage(url,imageView);
                                imageView.setPadding(0,0,0,0);
                                imageView.setAdjustViewBounds(true);
                            }
                        });



                        // A fresh adapter over the whole reply, so after Load More the list shows
                        // every returned row, not just the new ones.
                        adapter = new FunDapter<>(getActivity(),beritaArrayList,R.layout.layout_list_berita,dictionary);
                        lvBerita.setAdapter(adapter);
                        // With ALWAYS_SCROLL the list jumps to its last row whenever the data
                        // changes, so after Load More the user lands at the end next to the
                        // button. The initial load does not set this, but once a tap has set it,
                        // it stays set on the ListView.
                        lvBerita.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

                        // Rows that do not fill the screen are stacked against the bottom edge
                        // instead of the top.
                        lvBerita.setStackFromBottom(true);

                        // The listener is set again on every reply; it reads beritaArrayList when
                        // clicked, not when registered.
                        lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                Berita berita = beritaArrayList.get(position);
                                Log.d(LOG, "onItemClick: "+berita.kategori_berita);
                                // Rows whose kategori_berita equals "13" open
                                // BeritaDetailPollingActivity with three extras; every other row
                                // opens BeritaDetailActivity.
                                if (berita.kategori_berita.equals("13")) {
                                    Intent intent = new Intent(getActivity(), BeritaDetailPollingActivity.class);
                                    intent.putExtra("Idberita",""+berita.id_berita);
                                    // Idupload is passed as it is, unlike the other extras, which
                                    // go through "" +.
                                    intent.putExtra("Idupload",berita.idupload);
                                    intent.putExtra("Judul",berita.judul_berita);
                                    startActivity(intent);

                                    String plus = "1";
                                    // The new view count is computed on the device from the count
                                    // loaded with the list, then sent as an absolute value. For
                                    // example, views "41" sends txtViews 42. If views is not a
                                    // decimal integer, the click ends before the request is
                                    // built, after the detail screen has already been started.
                                    int hasil;
                                    try {
                                        hasil = Integer.parseInt(plus)+Integer.parseInt(berita.views);
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    // Writing the new count back into the shared Berita means a
                                    // second click on the same row sends one more. For example, 42
                                    // is sent, then 43. A later Load More reply replaces this
                                    // object with the server's values.
                                    berita.views = "" + hasil;
                                    Log.d("Plus", "" + hasil);
                                    HashMap postDataa = new HashMap();
                                    postDataa.put("txtViews", "" + hasil);
                                    postDataa.put("txtId", "" + berita.id_berita);
                                    postDataa.put("mobile", "android");
                                    // Fire-and-forget request: nothing waits for it, and the
                                    // detail screen is already open by this point.
                                    PostResponseAsyncTask taskRead = new PostResponseAsyncTask(getActivity(), postDataa, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);
                                            // The reply is only checked for the substring
                                            // "success" and logged. The list and its "kali
                                            // dilihat" text are not refreshed, so the shown count
                                            // stays until the row is drawn again.
                                            if(s.contains("success")){
                                                Log.d(LOG, "processFinish: "+"berhasil");
                                            }else{
                                                Log.d(LOG, "processFinish: "+"gagal");
                                            }
                                        }
                                    });
                                    taskRead.execute("https://news.example/android/update_berita_views.php");
                                } else {
                                    Intent intent = new Intent(getActivity(), BeritaDetailActivity.class);
                                    // Each extra is built as "" + field, so a null field arrives
                                    // in the detail activity as the string "null", not as a
                                    // missing extra.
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
                                    String plus = "1";
                                    int hasil;
                                    try {
                                        // Same increment rule as the polling branch: views "41"
                                        // gives hasil 42, and a views value that is not a number
                                        // stops the click before the request is built.
                                        hasil = Integer.parseInt(plus)+Integer.parseInt(berita.views);
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    berita.views = "" + hasil;
                                    Log.d("Plus", "" + hasil);
                                    HashMap postDataa = new HashMap();
                                    postDataa.put("txtViews", "" + hasil);
                                    postDataa.put("txtId", "" + berita.id_berita);
                                    postDataa.put("mobile", "android");
                                    PostResponseAsyncTask taskRead = new PostResponseAsyncTask(getActivity(), postDataa, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);
                                            // Only a substring check for "success"; any other
                                            // reply, including an error page, is just logged as
                                            // gagal.
                                            if(s.contains("success")){
                                                Log.d(LOG, "processFinish: "+"berhasil");
                                            }else{
                                                Log.d(LOG, "processFinish: "+"gagal");
                                            }
                                        }
                                    });
                                    taskRead.execute("https://news.example/android/update_berita_views.php");
                                }
                            }
                        });
                    }
                });
                // Same list script and the same two fields as the initial request; only txtlimit
                // differs.
                taskRead.execute("https://news.example/android/list_berita_atnews_v3.php");


            }
        });

        // The initial request asks for limit_awal items in kategori "5". more_to starts there
        // too, so the first Load More tap asks for 30.
        HashMap postDataa = new HashMap();
        // txtlimit is sent as the decimal text of the page size, "15".
        postDataa.put("txtlimit", "" + limit_awal);
        postDataa.put("kategori","5");
        // Starts the first fetch; until its reply arrives the ListView has no adapter and shows
        // only the footer button.
        PostResponseAsyncTask taskRead = new PostResponseAsyncTask(getActivity(), postDataa, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                // Parses the reply in the same way as the Load More handler and overwrites
                // beritaArrayList.
                beritaArrayList = new JsonConverter<Berita>().toArrayList(s, Berita.class);
                BindDictionary<Berita> dictionary = new BindDictionary<>();
                // Binds the same row fields as the Load More handler: title, kategori label,
                // publish time, view count and the first slide image.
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

                dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
                    @Override
                    public String getStringValue(Berita berita, int position) {
                        return berita.slide_poto1;
                    }
                }, new DynamicImageLoader() {
                    @Override
                    public void loadImage(String url, ImageView imageView) {
                        ImageLoader.getInstance().displayImage(url,imageView);
                        imageView.setPadding(0,0,0,0);
                        imageView.setAdjustViewBounds(true);
                    }
                });



                // Unlike the Load More path, transcript mode and stack-from-bottom are not set
                // here, so the first list opens at its top row.
                adapter = new FunDapter<Berita>(getActivity(),beritaArrayList,R.layout.layout_list_berita,dictionary);
                lvBerita.setAdapter(adapter);
                // Identical routing to the Load More listener. It is replaced by that listener as
                // soon as a Load More reply arrives.
                lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // position counts data rows from zero, so it indexes beritaArrayList
                        // directly.
                        Berita berita = beritaArrayList.get(position);
                        Log.d(LOG, "onItemClick: "+berita.kategori_berita);
                        // Rows with kategori_berita "13" go to the polling screen; all others go
                        // to the full detail screen, which gets body HTML, publish time, and four
                        // slide images with their captions.
                        if(berita.kategori_berita.equals("13")){
                            Intent intent = new Intent(getActivity(), BeritaDetailPollingActivity.class);
                            intent.putExtra("Idberita",""+berita.id_berita);
                            intent.putExtra("Idupload",berita.idupload);
                            intent.putExtra("Judul",berita.judul_berita);
                            startActivity(intent);

                            String plus = "1";
                            int hasil;
                            try {
                                // plus is always "1", so this adds one to the row's loaded views
                                // count. Non-numeric views ends the click here, after the detail
                                // screen has already started.
                                hasil = Integer.parseInt(plus)+Integer.parseInt(berita.views);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            berita.views = "" + hasil;
                            Log.d("Plus", "" + hasil);
                            HashMap postDataa = new HashMap();
                            postDataa.put("txtViews", "" + hasil);
                            postDataa.put("txtId", "" + berita.id_berita);
                            postDataa.put("mobile", "android");
                            // The update reply is only logged; the row text is not refreshed until
                            // the row is drawn again.
                            PostResponseAsyncTask taskRead = new PostResponseAsyncTask(getActivity(), postDataa, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);
                                    if(s.contains("success")){
                                        Log.d(LOG, "processFinish: "+"berhasil");
                                    }else{
                                        Log.d(LOG, "processFinish: "+"gagal");
                                    }
                                }
                            });
                            taskRead.execute("https://news.example/android/update_berita_views.php");


                        }
                        else{
                            // The detail activity gets twelve string extras, keyed by the Berita
                            // field names.
                            Intent intent = new Intent(getActivity(), BeritaDetailActivity.class);
                            intent.putExtra("id_berita",""+berita.id_berita);
                            intent.putExtra("judul_berita",""+berita.judul_berita);
                            intent.putExtra("isi_berita_html",""+berita.isi_berita_html);
                            intent.putExtra("waktu_publish",""+berita.waktu_publish);
                            intent.putExtra("slide_poto1",""+berita.slide_poto1);
                            intent.putExtra("slide_poto2",""+berita.slide_poto2);
                            intent.putExtra("slide_poto3",""+berita.slide_poto3);
                            intent.putExtra("slide_poto4",""+berita.slide_poto4);
                            intent.putExtra("ket_slide1",""+berita.ket_slide1);
                            intent.putExtra("ket_slide2",""+berita.ket_slide2);
                            intent.putExtra("ket_slide3",""+berita.ket_slide3);
                            intent.putExtra("ket_slide4",""+berita.ket_slide4);
                            startActivity(intent);
                            String plus = "1";
                            int hasil;
                            try {
                                hasil = Integer.parseInt(plus)+Integer.parseInt(berita.views);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            // Stores the incremented count on the shared Berita, so repeated
                            // clicks keep counting up from the value last sent.
                            berita.views = "" + hasil;
                            Log.d("Plus", "" + hasil);
                            HashMap postDataa = new HashMap();
                            postDataa.put("txtViews", "" + hasil);
                            postDataa.put("txtId", "" + berita.id_berita);
                            postDataa.put("mobile", "android");
                            PostResponseAsyncTask taskRead = new PostResponseAsyncTask(getActivity(), postDataa, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);
                                    if(s.contains("success")){
                                        Log.d(LOG, "processFinish: "+"berhasil");
                                    }else{
                                        Log.d(LOG, "processFinish: "+"gagal");
                                    }
                                }
                            });
                            // Sends the absolute new count, not an increment, together with txtId
                            // and the fixed "mobile" field set to "android".
                            taskRead.execute("https://news.example/android/update_berita_views.php");
                        }
                    }
                });
            }
        });
        // The request only starts here; its reply is handled later by the callback above.
        taskRead.execute("https://news.example/android/list_berita_atnews_v3.php");

        // Returned before the list reply arrives; the rows appear when processFinish sets the
        // adapter.
        return view;
    }
}
