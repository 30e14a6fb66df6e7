/*
 * Builds a scrolling news list for category "4" from a remote JSON endpoint, with a "Load More"
 * footer and a detail screen for each item. onCreateView reads the session preferences, adds the
 * footer button and starts the first POST. Every response, from the first load or a Load More
 * click, replaces beritaArrayList, builds a new FunDapter with the same field bindings, and
 * installs a new item-click listener. The click handlers read the shared beritaArrayList field, so
 * they index into whichever response completed last. An item click opens one of two detail
 * activities and then posts the item's view count plus one.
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

public class PendidikanFragment extends Fragment {
    /**
     * Tag for the Log.d calls in this class; the view-count debug line logs under "Plus" instead.
     */
    final String LOG="PendidikanFragment";

    /**
     * Replaced as a whole by each parsed response, never appended to. Item-click positions index
     * straight into it because the list has no header views.
     */
    private ArrayList<Berita> beritaArrayList;
    /**
     * Session preferences, opened in onCreateView from the file named by R.string.session.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String email,id_user;
    private ListView lvBerita;
    /**
     * Page step of 15 rows. It is the txtlimit of the first load and the amount each Load More
     * click adds.
     */
    int limit_awal = 15;
    /**
     * Running request size. It starts at 15 and only grows, and onCreateView does not reset it, so
     * a rebuilt view keeps counting from the last value.
     */
    int more_to = limit_awal;
    /**
     * Rebuilt from scratch on every response instead of being updated in place.
     */
    private FunDapter<Berita> adapter;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public PendidikanFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
// Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_berita, container, false);

        // This changes the orientation of the whole host activity, not only this fragment, and it
        // is applied each time the view is created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The shared ImageLoader singleton must be set up before the dynamic image fields below
        // call displayImage. UILConfig builds its configuration from the activity.
        ImageLoader.getInstance().init(UILConfig.config(getActivity()));
        ImageLoader.getInstance().init(UILConfig.config(getActivity()));

        // The stored email falls back to "" when the key is absent. Here it is only kept in the
        // field and logged.
        pref = getActivity().getSharedPreferences(getResources().getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        email = pref.getString("email", "");
        Log.d(LOG, pref.getString("email", ""));

        lvBerita = (ListView)view.findViewById(R.id.listBerita);


        // The footer button is built in code and added before any adapter exists, because adapters
        // are set only in the async callbacks. It stays below the data rows whenever the adapter
        // is replaced.
        final Button btnLoad = new Button(getActivity());
        btnLoad.setText("Load More");
        btnLoad.setBackgroundColor(Color.WHITE);
        lvBerita.addFooterView(btnLoad);

        btnLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each click widens the requested window by limit_awal, so clicks send txtlimit
                // 30, 45, 60 and so on. The whole list is fetched again rather than only the next
                // page.
                more_to += limit_awal;
                // Logs the new window size, for example 30 after the first click.
                Log.d(LOG, "onClick: "+more_to );

                // txtlimit carries the whole window size, and kategori is fixed at "4" for this
                // fragment.
                final HashMap<String, String> postData = new HashMap<>();
                postData.put("txtlimit",""+more_to);
                postData.put("kategori","4");

                // The task posts postData to the URL passed to execute and hands the response text
                // to processFinish.
                PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        // Parses the response into Berita objects. Assigning the field here is
                        // what later item clicks read.
                        beritaArrayList = new JsonConverter<Berita>().toArrayList(s, Berita.class);
                        // Maps each view id in layout_list_berita to a Berita field; FunDapter
                        // applies these bindings to every row.
                        BindDictionary<Berita> beritaBindDictionary1 = new BindDictionary<>();
                        beritaBindDictionary1.addStringField(R.id.tvJudul, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita berita, int position) {
                                return berita.judul_berita;
                            }
                        });

                        beritaBindDictionary1.addStringField(R.id.tvKategori, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita berita, int position) {
                                return berita.berita_kategori;
                            }
                        });

                        beritaBindDictionary1.addStringField(R.id.tvWaktuPublish, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita berita, int position) {
                                return berita.waktu_publish;
                            }
                        });

                        beritaBindDictionary1.addStringField(R.id.tvViews, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita berita, int position) {
                                // Shows the raw views string with a suffix, so "41" is shown as
                                // "41 kali dilihat".
                                return berita.views+" kali dilihat";
                            }
                        });

                        // The image URL comes from slide_poto1. Padding is cleared and
                        // adjustViewBounds set so the picture keeps its aspect ratio inside the
                        // row.
                        beritaBindDictionary1.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita berita, int position) {
                                return berita.slide_poto1;
                            }
                        }, new DynamicImageLoader() {
                            @Override
                            public void loadImage(String url, ImageView imageView) {
                                ImageLoader.getInstance().displayImage(url, imageView);
                                imageView.setPadding(0,0,0,0);
                                imageView.setAdjustViewBounds(true);
                            }
                        });



                        // Setting a new adapter redraws the list from its start. The two settings
                        // after it move the view to the bottom rows, next to the button, after
                        // each Load More. They are set only on this path and stay on the ListView
                        // afterwards.
                        adapter = new FunDapter<Berita>(getActivity(), beritaArrayList, R.layout.layout_list_berita, beritaBindDictionary1);
                        lvBerita.setAdapter(adapter);
                        lvBerita.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                        lvBerita.setStackFromBottom(true);

                        // Each response installs a new listener that replaces the old one. The
                        // listener reads the field, not a local copy of the list.
                        lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Positions from 0 to size-1 match the list, since the footer is
                                // the only extra row and comes after them.
                                final Berita selectedBerita = beritaArrayList.get(position);

                                Log.d(LOG, "onItemClick: "+selectedBerita.kategori_berita);
                                // category 13 items open the polling detail screen
                                if((selectedBerita.kategori_berita).equals("13")){
                                    Intent i = new Intent(getActivity(), BeritaDetailPollingActivity.class);
                                    // The polling screen receives only the id, upload id and
                                    // title, under keys named differently from the other branch.
                                    i.putExtra("Idberita", "" + selectedBerita.id_berita);
                                    i.putExtra("Idupload", selectedBerita.idupload);
                                    i.putExtra("Judul", selectedBerita.judul_berita);
                                    startActivity(i);
                                    // The new view count is the current count plus one: views "41"
                                    // gives plus 42. If views is empty or not a number, the click
                                    // ends there without posting, after the detail screen has
                                    // already been started.
                                    final int plus;
                                    try {
                                        // parseInt("1") is simply 1, so this adds one to the
                                        // parsed views string.
                                        plus =Integer.parseInt("1") + Integer.parseInt(selectedBerita.views);
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    // Stores the new count on the item, so a second click on the
                                    // same row in this list sends one more, for example 42 and
                                    // then 43.
                                    selectedBerita.views = ""+plus;

                                    Log.d("Plus", ""+plus);
                                    // The server is sent the new absolute count, not an increment,
                                    // with the item id and a fixed mobile marker.
                                    HashMap<String, String> dataToSend = new HashMap<>();
                                    dataToSend.put("txtViews", ""+plus);
                                    dataToSend.put("txtId", "" + selectedBerita.id_berita);
                                    dataToSend.put("mobile", "android");
                                    PostResponseAsyncTask updateViews = new PostResponseAsyncTask(getActivity(), dataToSend, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);
                                            // The response is only checked for the text "success"
                                            // and logged. The count shown in the list is not
                                            // refreshed, so it stays at the old value until the
                                            // row is drawn again.
                                            if (s.contains("success")) {
                                                Log.d(LOG, "processFinish: berhasil");
                                            } else {
                                                Log.d(LOG, "processFinish: gagal");
                                            }
                                        }
                                    });
                                    // The view-count POST runs in the background after the detail
                                    // activity has already been started.
                                    updateViews.execute("https://portal.example/mobile-api/" + "update_berita_views.php");


                                }
                                else{
                                    // Every extra is concatenated with "", so a null field arrives
                                    // as the text "null" rather than as a missing extra.
                                    Intent i = new Intent(getActivity(), BeritaDetailActivity.class);
                                    i.putExtra("id_berita", "" + selectedBerita.id_berita);
                                    i.putExtra("judul_berita", "" + selectedBerita.judul_berita);
                                    i.putExtra("isi_berita_html", "" + selectedBerita.isi_berita_html);
                                    i.putExtra("waktu_publish", "" + selectedBerita.waktu_publish);
                                    i.putExtra("slide_poto1", "" + selectedBerita.slide_poto1);
                                    i.putExtra("slide_poto2", "" + selectedBerita.slide_poto2);
                                    i.putExtra("slide_poto3", "" + selectedBerita.slide_poto3);
                                    i.putExtra("slide_poto4", "" + selectedBerita.slide_poto4);
                                    i.putExtra("ket_slide1", "" + selectedBerita.ket_slide1);
                                    i.putExtra("ket_slide2", "" + selectedBerita.ket_slide2);
                                    i.putExtra("ket_slide3", "" + selectedBerita.ket_slide3);
                                    i.putExtra("ket_slide4", "" + selectedBerita.ket_slide4);
                                    startActivity(i);
                                    // The same count-and-post steps as the polling branch. A
                                    // non-numeric views value again returns after the detail
                                    // screen has opened.
                                    final int plus;
                                    try {
                                        plus =Integer.parseInt("1") + Integer.parseInt(selectedBerita.views);
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    selectedBerita.views = ""+plus;

                                    Log.d("Plus", ""+plus);
                                    // Same payload as the polling branch: new absolute count, item
                                    // id and mobile marker.
                                    HashMap<String, String> dataToSend = new HashMap<>();
                                    dataToSend.put("txtViews", ""+plus);
                                    dataToSend.put("txtId", "" + selectedBerita.id_berita);
                                    dataToSend.put("mobile", "android");
                                    PostResponseAsyncTask updateViews = new PostResponseAsyncTask(getActivity(), dataToSend, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            // Only logged; the result does not change the list or
                                            // the stored count.
                                            Log.d(LOG, s);
                                            if (s.contains("success")) {
                                                Log.d(LOG, "processFinish: berhasil");
                                            } else {
                                                Log.d(LOG, "processFinish: gagal");
                                            }
                                        }
                                    });
                                    // Posts to the same update endpoint as the polling branch.
                                    updateViews.execute("https://portal.example/mobile-api/" + "update_berita_views.php");
                                }


                            }
                        });

                    }
                });
                // Each click fetches the whole list again from the first row up to more_to rows,
                // from the same list endpoint as the first load.
                task.execute("https://portal.example/mobile-api/" + "list_berita_atnews_v3.php");
            }
        });




        // The first load asks for limit_awal rows. more_to starts there too, so the first "Load
        // More" click sends 30.
        HashMap<String, String> postData = new HashMap<>();
        // The first request asks for 15 rows of category "4".
        postData.put("txtlimit", "" + limit_awal);
        postData.put("kategori","4");
        // This callback builds the same bindings as the Load More callback. A change to one row
        // layout has to be made in both.
        PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), postData, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                // Replaces the field, so clicks read this list until a Load More response
                // overwrites it.
                beritaArrayList = new JsonConverter<Berita>().toArrayList(s, Berita.class);
                BindDictionary<Berita> beritaBindDictionary1 = new BindDictionary<>();
                beritaBindDictionary1.addStringField(R.id.tvJudul, new StringExtractor<Berita>() {
                    @Override
                    public String getStringValue(Berita berita, int position) {
                        return berita.judul_berita;
                    }
                });

                beritaBindDictionary1.addStringField(R.id.tvKategori, new StringExtractor<Berita>() {
                    @Override
                    public String getStringValue(Berita berita, int position) {
                        return berita.berita_kategori;
                    }
                });

                beritaBindDictionary1.addStringField(R.id.tvWaktuPublish, new StringExtractor<Berita>() {
                    @Override
                    public String getStringValue(Berita berita, int position) {
                        return berita.waktu_publish;
                    }
                });

                beritaBindDictionary1.addStringField(R.id.tvViews, new StringExtractor<Berita>() {
                    @Override
                    public String getStringValue(Berita berita, int position) {
                        // Same suffix as the Load More binding; "7" is shown as "7 kali dilihat".
                        return berita.views+" kali dilihat";
                    }
                });

                // The image comes from the first slide photo, loaded through the shared
                // ImageLoader.
                beritaBindDictionary1.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
                    @Override
                    public String getStringValue(Berita berita, int position) {
                        return berita.slide_poto1;
                    }
                }, new DynamicImageLoader() {
                    @Override
                    public void loadImage(String url, ImageView imageView) {
                        ImageLoader.getInstance().displayImage(url, imageView);
                        imageView.setPadding(0,0,0,0);
                        imageView.setAdjustViewBounds(true);
                    }
                });



                // Transcript mode and stack-from-bottom are not set here, so the first list opens
                // at its top unless an earlier Load More already set them.
                adapter = new FunDapter<Berita>(getActivity(), beritaArrayList, R.layout.layout_list_berita, beritaBindDictionary1);
                lvBerita.setAdapter(adapter);

                // The first click listener; any Load More response replaces it with one of the
                // same shape.
                lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Reads the field at click time, so after a Load More this is the newer
                        // list.
                        final Berita selectedBerita = beritaArrayList.get(position);
                        Log.d(LOG, "onItemClick: "+selectedBerita.kategori_berita);
                        // category 13 items open the polling detail screen
                        if((selectedBerita.kategori_berita).equals("13")){
                            Intent i = new Intent(getActivity(), BeritaDetailPollingActivity.class);
                            // Same three polling extras as the Load More handler: id, upload id
                            // and title.
                            i.putExtra("Idberita", "" + selectedBerita.id_berita);
                            i.putExtra("Idupload", selectedBerita.idupload);
                            i.putExtra("Judul", selectedBerita.judul_berita);
                            startActivity(i);
                            // The count is views plus one, for example "7" becomes 8. A
                            // non-numeric views value ends the click without posting, after
                            // startActivity has already run.
                            final int plus;
                            try {
                                plus =Integer.parseInt("1") + Integer.parseInt(selectedBerita.views);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            // Keeps the raised count on the object, so repeated clicks keep
                            // counting up from it.
                            selectedBerita.views = ""+plus;

                            Log.d("Plus", ""+plus);
                            // The payload carries the absolute new count, the item id and the
                            // fixed mobile marker.
                            HashMap<String, String> dataToSend = new HashMap<>();
                            dataToSend.put("txtViews", ""+plus);
                            dataToSend.put("txtId", "" + selectedBerita.id_berita);
                            dataToSend.put("mobile", "android");
                            PostResponseAsyncTask updateViews = new PostResponseAsyncTask(getActivity(), dataToSend, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    // The response text is logged whole before the "success"
                                    // check.
                                    Log.d(LOG, s);
                                    if (s.contains("success")) {
                                        Log.d(LOG, "processFinish: berhasil");
                                    } else {
                                        Log.d(LOG, "processFinish: gagal");
                                    }
                                }
                            });
                            updateViews.execute("https://portal.example/mobile-api/" + "update_berita_views.php");


                        }
                        else{
                            // Non-polling items pass every field as a string extra; null fields
                            // become "null".
                            Intent i = new Intent(getActivity(), BeritaDetailActivity.class);
                            i.putExtra("id_berita", "" + selectedBerita.id_berita);
                            i.putExtra("judul_berita", "" + selectedBerita.judul_berita);
                            i.putExtra("isi_berita_html", "" + selectedBerita.isi_berita_html);
                            i.putExtra("waktu_publish", "" + selectedBerita.waktu_publish);
                            i.putExtra("slide_poto1", "" + selectedBerita.slide_poto1);
                            i.putExtra("slide_poto2", "" + selectedBerita.slide_poto2);
                            i.putExtra("slide_poto3", "" + selectedBerita.slide_poto3);
                            i.putExtra("slide_poto4", "" + selectedBerita.slide_poto4);
                            i.putExtra("ket_slide1", "" + selectedBerita.ket_slide1);
                            i.putExtra("ket_slide2", "" + selectedBerita.ket_slide2);
                            i.putExtra("ket_slide3", "" + selectedBerita.ket_slide3);
                            i.putExtra("ket_slide4", "" + selectedBerita.ket_slide4);
                            startActivity(i);
                            // Adds one to the views string; an empty or non-numeric value stops
                            // here without a request.
                            final int plus;
                            try {
                                plus =Integer.parseInt("1") + Integer.parseInt(selectedBerita.views);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            selectedBerita.views = ""+plus;

                            Log.d("Plus", ""+plus);
                            // Same update payload as the polling branch above.
                            HashMap<String, String> dataToSend = new HashMap<>();
                            dataToSend.put("txtViews", ""+plus);
                            dataToSend.put("txtId", "" + selectedBerita.id_berita);
                            dataToSend.put("mobile", "android");
                            PostResponseAsyncTask updateViews = new PostResponseAsyncTask(getActivity(), dataToSend, new AsyncResponse() {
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
                            // Fire-and-forget update; the outcome only reaches the log.
                            updateViews.execute("https://portal.example/mobile-api/" + "update_berita_views.php");
                        }


                    }
                });

            }
        });
        // The first load starts as soon as the view is built. The footer button already works
        // before it finishes, and whichever response completes last sets the adapter.
        task.execute("https://portal.example/mobile-api/" + "list_berita_atnews_v3.php");








        // Returned before any data arrives; the list fills in when the first response is
        // processed.
        return view;
    }

}
