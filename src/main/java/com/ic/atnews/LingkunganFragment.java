/*
 * Shows a list of news items from category 1 and lets the user load a longer list. When the view
 * is created, it posts txtlimit and kategori to the list endpoint, parses the JSON reply into
 * Berita objects, binds them to rows through a FunDapter, and sets that adapter on the ListView. A
 * footer button raises the shared more_to limit and fetches the whole list again at the new size,
 * replacing the adapter rather than appending to it. Tapping a row opens one of two detail
 * screens, chosen by kategori_berita, and then posts the item's view count plus one back to the
 * server.
 */
package com.ic.atnews;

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

import static android.content.Context.MODE_PRIVATE;

/**
 * beritaArrayList, adapter and more_to are shared by the initial fetch, every Load More fetch and
 * the row tap handlers. Each fetch replaces the list and adapter, and tap handlers read the field
 * when tapped, so a tap indexes the list that was loaded last.
 */
public class LingkunganFragment extends Fragment {

    /**
     * Tag for this class's debug logs. The view count lines log under "Plus" instead.
     */
    final String LOG = "LingkunganFragment";

    /**
     * Parsed from the latest reply. A fetch replaces it as a whole, and it feeds both the adapter
     * rows and the tap lookup by position.
     */
    private ArrayList<Berita> beritaArrayList;
    /**
     * Rebuilt on every fetch around the new list. The old adapter is dropped when the ListView
     * gets the new one.
     */
    private FunDapter<Berita> adapter;
    private ListView lvBerita;

    /**
     * Copied from the session preferences in onCreateView, empty when no "email" entry is stored.
     */
    String email;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * limit_awal is the step size. more_to is the running limit the footer button sends. It starts
     * at limit_awal, the first load, and only ever grows, and it keeps its value across clicks for the life of this
     * instance.
     */
    int limit_awal = 15, more_to = limit_awal;



    /**
     * Only forwards to the superclass. All setup lives in onCreateView, so it runs again each time
     * the view is recreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the list view, starts the first fetch, and wires the footer button for later fetches.
     * The returned view is empty until the first reply arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        // Attaching it here as well would give it two parents.
        View rootView = inflater.inflate(R.layout.fragment_berita, container, false);
        // Applies to the whole host activity, not just this fragment, and stays in force after the
        // fragment leaves.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The image loader is a process-wide singleton. It must be configured before the dynamic
        // image field below asks it to display any row photo.
        ImageLoader.getInstance().init(UILConfig.config(getActivity()));

        // Opened in private mode under the name held in the session string resource.
        pref = getActivity().getSharedPreferences(getString(R.string.session), MODE_PRIVATE);
        editor = pref.edit();

        // The same key is read twice: once for the field, once for the log line.
        email = pref.getString("email", "");
        Log.d(LOG, pref.getString("email", ""));

        lvBerita = (ListView) rootView.findViewById(R.id.listBerita);

        // Built in code rather than inflated, so its look is set only by the two calls that
        // follow.
        Button btnMore = new Button(getActivity());
        btnMore.setText("Load More");
        btnMore.setBackgroundColor(Color.WHITE);

        // The footer is added before any adapter is set. Older Android versions reject a footer
        // added after setAdapter.
        lvBerita.addFooterView(btnMore);

        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click adds 15 to the limit. The first click sends 30, the second 45, the
                // third 60.
                more_to = more_to + limit_awal;
                Log.d(LOG, "onClick: " + more_to);

                /**
                 * PARAMETER VERSI 3
                 * txtlimit
                 * kategori
                 */

                HashMap<String,String> parameter_berita = new HashMap<String, String>();
                // The reply replaces the whole list, so txtlimit acts as a total count, not a page
                // offset. After two clicks the request asks for 45 items and all 45 are rebound.
                parameter_berita.put("txtlimit", ""+more_to);
                // This must match the initial request's category, or Load More would show a
                // different category.
                parameter_berita.put("kategori", "1");

                // The reply is handled in processFinish, which rebuilds the dictionary, adapter
                // and tap listener from scratch for this larger list.
                PostResponseAsyncTask listBerita = new PostResponseAsyncTask(getActivity(), parameter_berita, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {

                        JsonConverter<Berita> converter = new JsonConverter<>();
                        // Overwrites the shared field, so tap handlers from the earlier load now
                        // index this list.
                        beritaArrayList = converter.toArrayList(s, Berita.class);

                        //Custom binding object : BindDictionary, StringExtractor
                        BindDictionary<Berita> beritaDictionary = new BindDictionary<>();

                        // Each string field maps a view id in layout_list_berita to one Berita
                        // field, read again whenever a row is bound.
                        beritaDictionary.addStringField(R.id.tvJudul, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita item, int position) {
                                return item.judul_berita;
                            }
                        });

                        beritaDictionary.addStringField(R.id.tvKategori, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita item, int position) {
                                return item.berita_kategori;
                            }
                        });

                        beritaDictionary.addStringField(R.id.tvWaktuPublish, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita item, int position) {
                                return item.waktu_publish;
                            }
                        });

                        beritaDictionary.addStringField(R.id.tvViews, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita item, int position) {
                                // The suffix is appended to whatever views holds, so a tap that
                                // bumps views in memory shows the new number the next time that
                                // row is bound.
                                return item.views + " kali dilihat";
                            }
                        });

                        //Custom binding Image object : BindDictionary, StringExtractor, DynamicImageLoader
                        beritaDictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita item, int position) {
                                // The first slide photo is used as the row thumbnail URL.
                                return item.slide_poto1;
                            }
                        }, new DynamicImageLoader() {
                            @Override
                            public void loadImage(String url, ImageView view) {
                                // displayImage fetches in the background and fills the view later.
                                // The padding reset and adjustViewBounds let the image size itself
                                // by its own aspect ratio.
                                ImageLoader.getInstance().displayImage(url, view);
                                view.setPadding(0, 0, 0, 0);
                                view.setAdjustViewBounds(true);
                            }
                        });

                        // A new adapter over the new list. Scroll position from the old adapter is
                        // not carried over.
                        adapter = new FunDapter<>(getActivity(), beritaArrayList, R.layout.layout_list_berita, beritaDictionary);
                        lvBerita.setAdapter(adapter);

                        // These two modes are set only on Load More, so the first load starts at
                        // the top. After a click the list jumps to its last rows next to the
                        // footer, and both modes stay set for later loads.
                        lvBerita.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                        lvBerita.setStackFromBottom(true);

                        // Reinstalled with every load. It reads the shared field, so positions
                        // always refer to the current list.
                        lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // With no header view, an item's position equals its list index.
                                // The footer sits past the last item and handles its own click.
                                Berita mBerita = beritaArrayList.get(position);
                                Log.d(LOG, "onItemClick: " + mBerita.kategori_berita);
                                // Items in category "13" open the polling screen with only three
                                // extras, keyed in a different style from the other branch.
                                if (mBerita.kategori_berita.equals("13")){
                                    Intent intent = new Intent(getActivity(), BeritaDetailPollingActivity.class);
                                    intent.putExtra("Idberita", ""+mBerita.id_berita);
                                    intent.putExtra("Idupload", mBerita.idupload);
                                    intent.putExtra("Judul", mBerita.judul_berita);
                                    startActivity(intent);

                                    //update views
                                    int viewsIncrement = Integer.parseInt("1");
                                    // The detail screen has already been started, so a bad views
                                    // value skips only the count update, not the navigation.
                                    int viewsNow;
                                    try {
                                        viewsNow = Integer.parseInt(mBerita.views);
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    int viewsPlus = viewsIncrement + viewsNow;
                                    // The model is updated before the post, so the local count
                                    // goes up whatever the server replies.
                                    mBerita.views = ""+viewsPlus;
                                    Log.d("Plus", ""+viewsPlus);

                                    HashMap<String,String> parameter = new HashMap<String, String>();
                                    // The full new total is sent, not an increment. For example, a
                                    // views value of "7" posts txtViews=8.
                                    parameter.put("txtViews", ""+viewsPlus);
                                    parameter.put("txtId", ""+mBerita.id_berita);
                                    parameter.put("mobile", "android");

                                    PostResponseAsyncTask taskViews = new PostResponseAsyncTask(getActivity(), parameter, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);
                                            // The reply is only checked for the substring
                                            // "success", and either result is only logged.
                                            if(s.contains("success")){
                                                Log.d(LOG, "processFinish: berhasil");
                                            }else{
                                                Log.d(LOG, "processFinish: gagal");
                                            }
                                        }
                                    });
                                    // The post is not awaited. The tap handler returns as soon as
                                    // it is queued.
                                    taskViews.execute("https://portal.example/android/update_berita_views.php");
                                }else {
                                    // Any other category opens the general detail screen. Each
                                    // value is concatenated onto "" so every extra is a String,
                                    // and a null field arrives as the text "null".
                                    Intent intent = new Intent(getActivity(), BeritaDetailActivity.class);
                                    intent.putExtra("id_berita", ""+mBerita.id_berita);
                                    intent.putExtra("judul_berita", ""+mBerita.judul_berita);
                                    intent.putExtra("isi_berita_html", ""+mBerita.isi_berita_html);
                                    intent.putExtra("waktu_publish", ""+mBerita.waktu_publish);
                                    intent.putExtra("slide_poto1", ""+mBerita.slide_poto1);
                                    intent.putExtra("slide_poto2", ""+mBerita.slide_poto2);
                                    intent.putExtra("slide_poto3", ""+mBerita.slide_poto3);
                                    intent.putExtra("slide_poto4", ""+mBerita.slide_poto4);
                                    intent.putExtra("ket_slide1", ""+mBerita.ket_slide1);
                                    intent.putExtra("ket_slide2", ""+mBerita.ket_slide2);
                                    intent.putExtra("ket_slide3", ""+mBerita.ket_slide3);
                                    intent.putExtra("ket_slide4", ""+mBerita.ket_slide4);
                                    // Navigation comes first, so the count update below runs while
                                    // the detail screen is opening.
                                    startActivity(intent);

                                    //update views
                                    int viewsIncrement = Integer.parseInt("1");
                                    int viewsNow;
                                    try {
                                        viewsNow = Integer.parseInt(mBerita.views);
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    int viewsPlus = viewsIncrement + viewsNow;
                                    // The same one-up update as the polling branch: the model
                                    // changes before the post.
                                    mBerita.views = ""+viewsPlus;
                                    Log.d("Plus", ""+viewsPlus);

                                    HashMap<String,String> parameter = new HashMap<String, String>();
                                    parameter.put("txtViews", ""+viewsPlus);
                                    parameter.put("txtId", ""+mBerita.id_berita);
                                    parameter.put("mobile", "android");

                                    PostResponseAsyncTask taskViews = new PostResponseAsyncTask(getActivity(), parameter, new AsyncResponse() {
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
                                    // The same endpoint and parameters as the polling branch,
                                    // keyed by id_berita.
                                    taskViews.execute("https://portal.example/android/update_berita_views.php");
                                }
                            }
                        });

                    }
                });listBerita.execute("https://portal.example/android/list_berita_v3.php");
            }
        });

        /**
         * PARAMETER VERSI 3
         * txtlimit
         * kategori
         */

        HashMap<String,String> parameter_berita = new HashMap<String, String>();
        // The initial request asks for the first limit_awal items, in category 1.
        parameter_berita.put("txtlimit", "" + limit_awal);
        // The category here and in the Load More request must stay equal.
        parameter_berita.put("kategori", "1");

        // The first fetch. Until it returns, the list shows only the footer button.
        PostResponseAsyncTask listBerita = new PostResponseAsyncTask(getActivity(), parameter_berita, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                JsonConverter<Berita> converter = new JsonConverter<>();
                // The first value of the shared list. A Load More reply replaces it later.
                beritaArrayList = converter.toArrayList(s, Berita.class);

                //Custom binding object : BindDictionary, StringExtractor
                BindDictionary<Berita> beritaDictionary = new BindDictionary<>();

                beritaDictionary.addStringField(R.id.tvJudul, new StringExtractor<Berita>() {
                    @Override
                    public String getStringValue(Berita item, int position) {
                        return item.judul_berita;
                    }
                });

                beritaDictionary.addStringField(R.id.tvKategori, new StringExtractor<Berita>() {
                    @Override
                    public String getStringValue(Berita item, int position) {
                        return item.berita_kategori;
                    }
                });

                beritaDictionary.addStringField(R.id.tvWaktuPublish, new StringExtractor<Berita>() {
                    @Override
                    public String getStringValue(Berita item, int position) {
                        return item.waktu_publish;
                    }
                });

                beritaDictionary.addStringField(R.id.tvViews, new StringExtractor<Berita>() {
                    @Override
                    public String getStringValue(Berita item, int position) {
                        return item.views + " kali dilihat";
                    }
                });

                //Custom binding Image object : BindDictionary, StringExtractor, DynamicImageLoader
                beritaDictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
                    @Override
                    public String getStringValue(Berita item, int position) {
                        return item.slide_poto1;
                    }
                }, new DynamicImageLoader() {
                    @Override
                    public void loadImage(String url, ImageView view) {
                        ImageLoader.getInstance().displayImage(url, view);
                        view.setPadding(0, 0, 0, 0);
                        view.setAdjustViewBounds(true);
                    }
                });

                // Unlike the Load More path, no transcript or stack mode is set, so this first
                // list opens at its top row.
                adapter = new FunDapter<>(getActivity(), beritaArrayList, R.layout.layout_list_berita, beritaDictionary);
                lvBerita.setAdapter(adapter);

                // Active until the first Load More reply installs its own listener.
                lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Berita mBerita = beritaArrayList.get(position);
                        Log.d(LOG, "onItemClick: " + mBerita.kategori_berita);
                        // The routing is the same as in the Load More path: "13" opens the polling
                        // screen, anything else the general detail screen.
                        if (mBerita.kategori_berita.equals("13")){
                            Intent intent = new Intent(getActivity(), BeritaDetailPollingActivity.class);
                            intent.putExtra("Idberita", ""+mBerita.id_berita);
                            intent.putExtra("Idupload", mBerita.idupload);
                            intent.putExtra("Judul", mBerita.judul_berita);
                            startActivity(intent);

                            //update views
                            int viewsIncrement = Integer.parseInt("1");
                            // The count sent to the server is views plus one. For example, "7"
                            // becomes 8. A value that is not a whole number ends the click here
                            // without posting.
                            int viewsNow;
                            try {
                                viewsNow = Integer.parseInt(mBerita.views);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            int viewsPlus = viewsIncrement + viewsNow;
                            // Bumps the in-memory count so a rebind of this row shows the new
                            // value without another fetch.
                            mBerita.views = ""+viewsPlus;
                            Log.d("Plus", ""+viewsPlus);

                            HashMap<String,String> parameter = new HashMap<String, String>();
                            // txtId names the item, and mobile marks where the request came from.
                            parameter.put("txtViews", ""+viewsPlus);
                            parameter.put("txtId", ""+mBerita.id_berita);
                            parameter.put("mobile", "android");

                            PostResponseAsyncTask taskViews = new PostResponseAsyncTask(getActivity(), parameter, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);
                                    // The outcome is logged only. No retry runs and the list is
                                    // not refreshed.
                                    if(s.contains("success")){
                                        Log.d(LOG, "processFinish: berhasil");
                                    }else{
                                        Log.d(LOG, "processFinish: gagal");
                                    }
                                }
                            });
                            // Queued after startActivity, so it runs while the detail screen is in
                            // front.
                            taskViews.execute("https://portal.example/android/update_berita_views.php");
                        }else {
                            // The full item is passed through extras, so the detail screen can
                            // show it without another fetch.
                            Intent intent = new Intent(getActivity(), BeritaDetailActivity.class);
                            intent.putExtra("id_berita", ""+mBerita.id_berita);
                            intent.putExtra("judul_berita", ""+mBerita.judul_berita);
                            intent.putExtra("isi_berita_html", ""+mBerita.isi_berita_html);
                            intent.putExtra("waktu_publish", ""+mBerita.waktu_publish);
                            intent.putExtra("slide_poto1", ""+mBerita.slide_poto1);
                            intent.putExtra("slide_poto2", ""+mBerita.slide_poto2);
                            intent.putExtra("slide_poto3", ""+mBerita.slide_poto3);
                            intent.putExtra("slide_poto4", ""+mBerita.slide_poto4);
                            intent.putExtra("ket_slide1", ""+mBerita.ket_slide1);
                            intent.putExtra("ket_slide2", ""+mBerita.ket_slide2);
                            intent.putExtra("ket_slide3", ""+mBerita.ket_slide3);
                            intent.putExtra("ket_slide4", ""+mBerita.ket_slide4);
                            // As in the polling branch, navigation comes before the count update.
                            startActivity(intent);

                            //update views
                            int viewsIncrement = Integer.parseInt("1");
                            int viewsNow;
                            try {
                                // A value that is not a whole number returns here, leaving views
                                // as it was and posting nothing.
                                viewsNow = Integer.parseInt(mBerita.views);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            int viewsPlus = viewsIncrement + viewsNow;
                            // Stored as a decimal string, the same form the tvViews extractor
                            // reads.
                            mBerita.views = ""+viewsPlus;
                            Log.d("Plus", ""+viewsPlus);

                            HashMap<String,String> parameter = new HashMap<String, String>();
                            parameter.put("txtViews", ""+viewsPlus);
                            parameter.put("txtId", ""+mBerita.id_berita);
                            parameter.put("mobile", "android");

                            PostResponseAsyncTask taskViews = new PostResponseAsyncTask(getActivity(), parameter, new AsyncResponse() {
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
                            // Same endpoint as the polling branch. The only difference between the
                            // branches is which screen opened.
                            taskViews.execute("https://portal.example/android/update_berita_views.php");
                        }
                    }
                });

            }
        });listBerita.execute("https://portal.example/android/list_berita_v3.php");

        // Returned before either fetch completes. The adapter is attached later, when the reply
        // arrives.
        return rootView;
    }

}
