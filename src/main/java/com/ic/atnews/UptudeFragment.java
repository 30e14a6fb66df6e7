/*
 * Shows a paged list of news rows fetched as JSON from a server, and opens a detail screen for
 * whichever row is tapped. onCreateView locks the host activity to portrait, starts the image
 * loader, reads the session email, adds a Load More footer, then posts an initial txtlimit of
 * limit_awal to the list endpoint. Each response, whether from the first load or a footer tap, is
 * parsed into beritaArrayList and bound to a newly built FunDapter, so the old list is replaced
 * rather than appended to. A row tap picks a detail activity by kategori_berita, starts it, then
 * posts the row's incremented view count to a second endpoint whose reply is only logged.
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

public class UptudeFragment extends Fragment {

    /**
     * Gets the Load More footer once in onCreateView, then a new adapter on every successful list
     * response.
     */
    private ListView lvBerita;
    /**
     * Rebuilt on every list response, first load and footer taps alike, and never updated in
     * place.
     */
    private FunDapter<Berita> adapter;
    /**
     * Replaced wholesale by each parsed response. The item click listeners read this field at
     * click time rather than capturing a list, so position i always indexes the most recently
     * loaded list.
     */
    private ArrayList<Berita> beritaArrayList;
    /**
     * Row from the latest tap. Its views string is overwritten with the incremented count before
     * the update is posted.
     */
    Berita selectedBerita;
    /**
     * Session preferences from onCreateView, used here only to read the stored email.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * email falls back to the empty string when the session has no "email" key.
     */
    String id_user,email;
    /**
     * Tag for most log calls here; the view-count lines log under "Plus" instead.
     */
    final String LOG = "UptudeFragment";
    /**
     * limit_awal is the page step. more_to is the running total sent by the footer button and
     * starts at limit_awal, the size of the first load.
     */
    int limit_awal=15,more_to =limit_awal;


    public UptudeFragment() {

        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Steps run in order: orientation lock, image loader setup, session read, footer button, then
     * the first network load. The view returned at the end shows an empty list until the
     * asynchronous response arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_berita, container, false);

        // inisiasi orientation
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Must run before any row binds, because the image loader below calls
        // ImageLoader.getInstance().displayImage, which needs a configured instance.
        ImageLoader.getInstance().init(UILConfig.config(getActivity()));

        // sharedPreference
        pref = getActivity().getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        // An editor is opened on the session preferences but nothing in this class writes through
        // it.
        editor = pref.edit();
        email = pref.getString("email","");

        // Logs the stored email, or an empty string when none is saved.
        Log.d(LOG,pref.getString("email",""));

        // Looked up once. Every later load reuses this ListView and swaps only its adapter.
        lvBerita = (ListView)view.findViewById(R.id.listBerita);

        // The footer is added before any adapter is set, which older Android releases require for
        // addFooterView to take effect.
        Button button = new Button(getActivity());
        button.setText("Load More");
        button.setBackgroundColor(Color.WHITE);
        //set Custom layout on ListView Footer
        lvBerita.addFooterView(button);

        // Footer taps fetch the whole list again with a larger limit instead of fetching only the
        // next page.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap widens the request by limit_awal. Taps 1, 2 and 3 send "30", "45" and
                // "60" as txtlimit. more_to is a field, so it only grows while this fragment
                // instance lives.
                more_to += (limit_awal );
                Log.d(LOG, "onClick: "+more_to);


                HashMap map = new HashMap<>();

                // The limit travels as a decimal string, for example "30" after the first tap.
                map.put("txtlimit",""+more_to);

                // Posts the map to the list endpoint and hands the response text to processFinish
                // on completion.
                PostResponseAsyncTask taskRead = new PostResponseAsyncTask(getActivity(), map, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {

                        // The response text is turned into a list of Berita, one per JSON object,
                        // and it replaces the previous list.
                        beritaArrayList = new JsonConverter<Berita>().toArrayList(s,Berita.class);

                        // Maps each row view id to the Berita field that fills it. It is rebuilt
                        // for every response, in the same form as the initial load's dictionary.
                        BindDictionary<Berita> dictionary = new BindDictionary<>();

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
                                // Appends a fixed text suffix to the raw views string, so views
                                // "41" shows as "41 kali dilihat".
                                return berita.views + " kali dilihat";
                            }
                        });

                        // slide_poto1 is the image path for the row thumbnail, and the loader
                        // below fetches and displays it.
                        dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita berita, int position) {
                                return berita.slide_poto1;
                            }
                        }, new DynamicImageLoader() {
                            @Override
                            public void loadImage(String imagePath, ImageView imageView) {
                                // displayImage loads asynchronously. Padding and bounds are reset
                                // on every bind because list rows are recycled.
                                ImageLoader.getInstance().displayImage(imagePath, imageView);

                                imageView.setPadding(0, 0, 0, 0);
                                imageView.setAdjustViewBounds(true);
                            }
                        });


                        // Each response gets a new adapter over the newly parsed list, built on
                        // the layout_list_berita row layout.
                        adapter = new FunDapter<>(
                                getActivity(),
                                beritaArrayList,
                                R.layout.layout_list_berita,
                                dictionary
                        );

                        lvBerita.setAdapter(adapter);

                        // These two settings are only applied after a Load More response. They
                        // keep the view pinned to the end of the longer list instead of jumping
                        // back to the top.
                        lvBerita.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                        lvBerita.setStackFromBottom(true);


                        // Replaces any earlier item listener. The handler below matches the
                        // initial load's handler line for line.
                        lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // Reads the field, not a captured list, so the tap maps into
                                // whichever list the last response produced.
                                selectedBerita = beritaArrayList.get(i);

                                Log.d(LOG, "onItemClick: "+selectedBerita.kategori_berita);

                                // An exact string comparison, so only a kategori_berita of "13"
                                // opens the polling screen. Every other value goes to
                                // BeritaDetailActivity.
                                if (selectedBerita.kategori_berita.equals("13")){
                                    Intent intentBrt = new Intent(getActivity(),BeritaDetailPollingActivity.class);
                                    // The extra keys here (Idberita, Idupload, Judul) differ from
                                    // the other branch's lowercase keys. Each must match what its
                                    // target activity reads.
                                    intentBrt.putExtra("Idberita",""+selectedBerita.id_berita);
                                    intentBrt.putExtra("Idupload",selectedBerita.idupload);
                                    intentBrt.putExtra("Judul",selectedBerita.judul_berita);
                                    startActivity(intentBrt);

                                    // The detail screen is started before the view count is
                                    // posted. Opening the article therefore never waits on the
                                    // network. views must be a decimal integer string, or the
                                    // click ends here and the count is not sent. Example: views
                                    // "41" posts txtViews "42".
                                    int counter;
                                    try {
                                        counter = 1+Integer.parseInt(selectedBerita.views);
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    selectedBerita.views = ""+counter;

                                    Log.d("Plus",""+counter);

                                    HashMap map = new HashMap<>();

                                    map.put("txtViews",""+counter);
                                    map.put("txtId", ""+selectedBerita.id_berita);
                                    map.put("mobile", "android");

                                    PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), map, new AsyncResponse() {

                                        @Override
                                        public void processFinish(String s) {

                                            Log.d(LOG,s);
                                            // The reply only chooses a log line. Nothing is
                                            // retried and the user sees nothing either way.
                                            if(s.contains("success")){
                                                Log.d(LOG,"processFinish: berhasil");

                                            }else{
                                                Log.d(LOG,"processFinish: gagal");

                                            }
                                        }
                                    });

                                    task.execute("https://news-portal.example/ic/atnews-android/update_berita_views.php");

                                }else {
                                    // intent untuk Berita Detail Activity
                                    Intent intentBrt = new Intent(getActivity(), BeritaDetailActivity.class);

                                    // Concatenating with "" turns a null field into the text
                                    // "null". An absent slide_poto3, for example, arrives in the
                                    // extras as "null" and not as null.
                                    intentBrt.putExtra("id_berita", "" + selectedBerita.id_berita);
                                    intentBrt.putExtra("judul_berita", "" + selectedBerita.judul_berita);
                                    intentBrt.putExtra("isi_berita_html", "" + selectedBerita.isi_berita_html);
                                    intentBrt.putExtra("waktu_publish", "" + selectedBerita.waktu_publish);
                                    intentBrt.putExtra("slide_poto1", "" + selectedBerita.slide_poto1);
                                    intentBrt.putExtra("slide_poto2", "" + selectedBerita.slide_poto2);
                                    intentBrt.putExtra("slide_poto3", "" + selectedBerita.slide_poto3);
                                    intentBrt.putExtra("slide_poto4", "" + selectedBerita.slide_poto4);
                                    intentBrt.putExtra("ket_slide1", "" + selectedBerita.ket_slide1);
                                    intentBrt.putExtra("ket_slide2", "" + selectedBerita.ket_slide2);
                                    intentBrt.putExtra("ket_slide3", "" + selectedBerita.ket_slide3);
                                    intentBrt.putExtra("ket_slide4", "" + selectedBerita.ket_slide4);

                                    startActivity(intentBrt);

                                    // Same view-count update as the polling branch. It runs after
                                    // startActivity, and a non-numeric views value ends the click
                                    // here without posting.
                                    int counter;
                                    try {
                                        counter = 1+Integer.parseInt(selectedBerita.views);
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    selectedBerita.views = ""+counter;

                                    Log.d("Plus",""+counter);

                                    HashMap map = new HashMap<>();

                                    map.put("txtViews",""+counter);
                                    map.put("txtId", ""+selectedBerita.id_berita);
                                    map.put("mobile", "android");

                                    // Posts txtViews, txtId and mobile to the view-count endpoint.
                                    PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), map, new AsyncResponse() {

                                        @Override
                                        public void processFinish(String s) {

                                            Log.d(LOG,s);
                                            if(s.contains("success")){
                                                Log.d(LOG,"processFinish: berhasil");

                                            }else{
                                                Log.d(LOG,"processFinish: gagal");

                                            }
                                        }
                                    });

                                    task.execute("https://news-portal.example/ic/atnews-android/update_berita_views.php");

                                }// end if

                            }
                        });

                    }

                });

                // Sends the enlarged limit. The response rebuilds the list through the
                // processFinish above.
                taskRead.execute("https://news-portal.example/ic/atnews-android/list_berita_uptude_v3.php");

            }
        });

        // Initial request map. Its only key is txtlimit, matching the key the footer sends.
        HashMap<String, String> map = new HashMap<>();

        // The first load asks for limit_awal rows. more_to starts there too.
        map.put("txtlimit", "" + limit_awal);

        // First load. Its processFinish binds rows the same way as a Load More response but leaves
        // the transcript and stack settings unset.
        PostResponseAsyncTask taskRead = new PostResponseAsyncTask(getActivity(), map, new AsyncResponse() {
            @Override
            public void processFinish(String s) {

                // Parses the first page of up to limit_awal rows, as far as the server honours the
                // limit, into the shared list field.
                beritaArrayList = new JsonConverter<Berita>().toArrayList(s,Berita.class);

                BindDictionary<Berita> dictionary = new BindDictionary<>();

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
                        return berita.views + " kali dilihat";
                    }
                });

                dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
                    @Override
                    public String getStringValue(Berita berita, int position) {
                        return berita.slide_poto1;
                    }
                }, new DynamicImageLoader() {
                    @Override
                    public void loadImage(String imagePath, ImageView imageView) {
                        ImageLoader.getInstance().displayImage(imagePath, imageView);

                        imageView.setPadding(0, 0, 0, 0);
                        imageView.setAdjustViewBounds(true);
                    }
                });


                // The adapter for the first load. A footer tap later replaces it with a new one.
                adapter = new FunDapter<>(
                        getActivity(),
                        beritaArrayList,
                        R.layout.layout_list_berita,
                        dictionary
                );

               // After this the footer sits below the first rows, and a tap on it starts the next,
               // larger load.
               lvBerita.setAdapter(adapter);


                // Listener for rows from the first load. A Load More response installs its own
                // copy, which replaces it.
                lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        selectedBerita = beritaArrayList.get(i);

                        Log.d(LOG, "onItemClick: "+selectedBerita.kategori_berita);

                        // Same routing rule as the Load More handler: the exact string "13" opens
                        // the polling screen.
                        if (selectedBerita.kategori_berita.equals("13")){
                            Intent intentBrt = new Intent(getActivity(),BeritaDetailPollingActivity.class);
                            intentBrt.putExtra("Idberita",""+selectedBerita.id_berita);
                            intentBrt.putExtra("Idupload",selectedBerita.idupload);
                            intentBrt.putExtra("Judul",selectedBerita.judul_berita);
                            startActivity(intentBrt);

                            // views must parse as an integer, or the click ends here without
                            // posting, after the detail screen has already started.
                            int counter;
                            try {
                                counter = 1+Integer.parseInt(selectedBerita.views);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            selectedBerita.views = ""+counter;

                            Log.d("Plus",""+counter);

                            HashMap map = new HashMap<>();

                            map.put("txtViews",""+counter);
                            map.put("txtId", ""+selectedBerita.id_berita);
                            map.put("mobile", "android");

                            PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), map, new AsyncResponse() {

                                @Override
                                public void processFinish(String s) {

                                    Log.d(LOG,s);
                                    if(s.contains("success")){
                                        Log.d(LOG,"processFinish: berhasil");

                                    }else{
                                        Log.d(LOG,"processFinish: gagal");

                                    }
                                }
                            });

                            task.execute("https://news-portal.example/ic/atnews-android/update_berita_views.php");

                        }else {
                            // intent untuk Berita Detail Activity
                            Intent intentBrt = new Intent(getActivity(), BeritaDetailActivity.class);

                            // Lowercase keys for BeritaDetailActivity. Each field is stringified
                            // with "" so nulls become "null".
                            intentBrt.putExtra("id_berita", "" + selectedBerita.id_berita);
                            intentBrt.putExtra("judul_berita", "" + selectedBerita.judul_berita);
                            intentBrt.putExtra("isi_berita_html", "" + selectedBerita.isi_berita_html);
                            intentBrt.putExtra("waktu_publish", "" + selectedBerita.waktu_publish);
                            intentBrt.putExtra("slide_poto1", "" + selectedBerita.slide_poto1);
                            intentBrt.putExtra("slide_poto2", "" + selectedBerita.slide_poto2);
                            intentBrt.putExtra("slide_poto3", "" + selectedBerita.slide_poto3);
                            intentBrt.putExtra("slide_poto4", "" + selectedBerita.slide_poto4);
                            intentBrt.putExtra("ket_slide1", "" + selectedBerita.ket_slide1);
                            intentBrt.putExtra("ket_slide2", "" + selectedBerita.ket_slide2);
                            intentBrt.putExtra("ket_slide3", "" + selectedBerita.ket_slide3);
                            intentBrt.putExtra("ket_slide4", "" + selectedBerita.ket_slide4);

                            startActivity(intentBrt);

                            // As in the polling branch, a views value that is not a whole number
                            // stops the click here, after the detail screen has already started.
                            int counter;
                            try {
                                counter = 1+Integer.parseInt(selectedBerita.views);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            // Writes the new count back to the row, so a second tap on the same
                            // row in this list posts 43 after 42.
                            selectedBerita.views = ""+counter;

                            Log.d("Plus",""+counter);

                            HashMap map = new HashMap<>();

                            map.put("txtViews",""+counter);
                            map.put("txtId", ""+selectedBerita.id_berita);
                            map.put("mobile", "android");

                            PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), map, new AsyncResponse() {

                                @Override
                                public void processFinish(String s) {

                                    Log.d(LOG,s);
                                    // Any reply containing "success" counts as success, and either
                                    // outcome is only logged.
                                    if(s.contains("success")){
                                        Log.d(LOG,"processFinish: berhasil");

                                    }else{
                                        Log.d(LOG,"processFinish: gagal");

                                    }
                                }
                            });

                            task.execute("https://news-portal.example/ic/atnews-android/update_berita_views.php");

                        }// end if

                    }
                });

            }

        });

        // Runs after the footer and its listener are in place. The list stays empty until this
        // response arrives.
        taskRead.execute("https://news-portal.example/ic/atnews-android/list_berita_uptude_v3.php");

        // Returned right away, before the first load's response arrives.
        return view;
    }


}
