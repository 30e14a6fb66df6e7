/*
 * Shows a news list filtered by kategori "9" and lets the user open items from it. onCreateView
 * posts txtlimit=15 to the list endpoint through PostResponseAsyncTask. It converts the JSON reply
 * into Berita objects and binds them to rows with a FunDapter BindDictionary. A "Load More" footer
 * raises the requested count by limit_awal and fetches the whole list again, replacing the
 * adapter. Tapping a row opens one of two detail activities depending on kategori_berita, then
 * adds one to the item's view count and posts the new total. beritaArrayList, adapter and more_to
 * are shared by the initial load and the footer handler.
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

public class MakananFragment extends Fragment {

    final String LOG = MakananFragment.class.getSimpleName();

    /**
     * Replaced by every list response; the click listeners read it by position, so it must be the
     * same list the current adapter shows.
     */
    private ArrayList<Berita> beritaArrayList;

    private FunDapter<Berita> adapter;
    private ListView lvBerita;

    SharedPreferences.Editor editor;
    SharedPreferences pref;

    String id_user,email;

    /**
     * limit_awal is both the first page size and the step; more_to is the running total requested,
     * starting at 15 and becoming 30, then 45, on successive footer presses.
     */
    int limit_awal=15,more_to=limit_awal;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_berita, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The image loader is configured here, before any row binding calls displayImage.
        ImageLoader.getInstance().init(UILConfig.config(getActivity()));

        ImageLoader.getInstance().init(UILConfig.config(getActivity()));

        // Reads the session preferences file named by R.string.session; email defaults to "" when
        // no value is stored.
        pref = getActivity().getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        email = pref.getString("email","");
        Log.d(LOG, pref.getString("email",""));

        lvBerita = (ListView) view.findViewById(R.id.listBerita);

        // The footer is created in code and added before any adapter is set; on older Android
        // versions footers must be added before setAdapter.
        Button loadmore = new Button(getActivity());
        loadmore.setText("Load More");
        loadmore.setBackgroundColor(Color.WHITE);
        lvBerita.addFooterView(loadmore);
        loadmore.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // more_to grows on every press, whether or not the request succeeds, so each press
                // asks for limit_awal more items than the last.
                more_to = more_to + limit_awal;
                Log.d(LOG, "onClick: "+more_to);
                HashMap<String,String> moreParams = new HashMap<>();
                // The server receives the total count rather than an offset, so each response
                // holds the full list from the start and replaces the old one.
                moreParams.put("txtlimit",more_to+"");
                moreParams.put("kategori","9");
                PostResponseAsyncTask moreBerita = new PostResponseAsyncTask(getActivity(), moreParams, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        // Reassigning the field is what lets the item listener below see the new
                        // rows; the old list is discarded.
                        beritaArrayList = new JsonConverter<Berita>().toArrayList(s,Berita.class);
                        // List Items
                        BindDictionary<Berita> dict = new BindDictionary<>();

                        // Each field binds one row view by id to a Berita value; tvViews appends a
                        // fixed suffix to the raw views string.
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
                                return item.views+" kali dilihat";
                            }
                        });
                        // Row images come from the slide_poto1 URL. Zero padding and
                        // adjustViewBounds let the image keep its aspect ratio inside the row.
                        dict.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
                            @Override
                            public String getStringValue(Berita item, int position) {
                                return item.slide_poto1;
                            }
                        }, new DynamicImageLoader() {
                            @Override
                            public void loadImage(String url, ImageView imageView) {
                                ImageLoader.getInstance().displayImage(url,imageView);
                                imageView.setPadding(0,0,0,0);
                                imageView.setAdjustViewBounds(true);
                            }
                        });

                        //fill listview
                        adapter = new FunDapter<>(getActivity(),beritaArrayList,R.layout.layout_list_berita,dict);
                        // A new adapter is built on each load rather than appending to the old
                        // one, so the whole list is redrawn.
                        lvBerita.setAdapter(adapter);
                        // Always-scroll transcript mode with stack-from-bottom keeps the view at
                        // the end of the list, where the footer button sits after a load.
                        lvBerita.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                        lvBerita.setStackFromBottom(true);

                        lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // No header views are added, so a data row's position is its index
                                // in beritaArrayList.
                                Berita pilihanBerita = beritaArrayList.get(position);
                                Log.d(LOG, "onItemClick: "+pilihanBerita.kategori_berita);
                                // Items whose kategori_berita is "13" open
                                // BeritaDetailPollingActivity with three extras; all others open
                                // BeritaDetailActivity with the full content.
                                if (pilihanBerita.kategori_berita.equals("13")){
                                    Intent detailpolling = new Intent(getActivity(),BeritaDetailPollingActivity.class);
                                    // Prefixing "" turns each value into a String, so a null field
                                    // arrives as the text "null". Idupload at the next line has no
                                    // prefix and passes through as is.
                                    detailpolling.putExtra("Idberita",""+pilihanBerita.id_berita);
                                    detailpolling.putExtra("Idupload",pilihanBerita.idupload);
                                    detailpolling.putExtra("Judul",pilihanBerita.judul_berita);
                                    startActivity(detailpolling);
                                    //plus views
                                    int tambah = 1;
                                    int view_awal;
                                    try {
                                        view_awal = Integer.parseInt(pilihanBerita.views);
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    int view_akhir = view_awal+tambah;
                                    // The item is changed in place, so the row shows, for example,
                                    // "42 kali dilihat" instead of 41 the next time it is bound.
                                    pilihanBerita.views = view_akhir+"";
                                    Log.d("Plus",""+view_akhir);
                                    final HashMap<String,String> updateviewsParams = new HashMap<>();
                                    // The server is sent the new absolute total rather than an
                                    // increment: views "41" posts txtViews=42 with the item's
                                    // txtId.
                                    updateviewsParams.put("txtViews",view_akhir+"");
                                    updateviewsParams.put("txtId",""+pilihanBerita.id_berita);
                                    updateviewsParams.put("mobile","android");
                                    PostResponseAsyncTask updateviews = new PostResponseAsyncTask(getActivity(), updateviewsParams, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);
                                            // The update reply is only logged, and nothing is
                                            // shown to the user either way.
                                            if (s.contains("success")){
                                                Log.d(LOG, "processFinish: berhasil");
                                            }else {
                                                Log.d(LOG, "processFinish: gagal");
                                            }
                                        }
                                    });
                                    // Each tap starts its own fire-and-forget update task.
                                    updateviews.execute("https://portal.example/ic/atnews-android/update_berita_views.php");
                                }else{
                                    // Non-"13" items get every text and slide field, each
                                    // converted to a String with the "" prefix.
                                    Intent detail = new Intent(getActivity(),BeritaDetailActivity.class);
                                    detail.putExtra("id_berita",""+pilihanBerita.id_berita);
                                    detail.putExtra("judul_berita",""+pilihanBerita.judul_berita);
                                    detail.putExtra("isi_berita_html",""+pilihanBerita.isi_berita_html);
                                    detail.putExtra("waktu_publish",""+pilihanBerita.waktu_publish);
                                    detail.putExtra("slide_poto1",""+pilihanBerita.slide_poto1);
                                    detail.putExtra("slide_poto2",""+pilihanBerita.slide_poto2);
                                    detail.putExtra("slide_poto3",""+pilihanBerita.slide_poto3);
                                    detail.putExtra("slide_poto4",""+pilihanBerita.slide_poto4);
                                    detail.putExtra("ket_slide1",""+pilihanBerita.ket_slide1);
                                    detail.putExtra("ket_slide2",""+pilihanBerita.ket_slide2);
                                    detail.putExtra("ket_slide3",""+pilihanBerita.ket_slide3);
                                    detail.putExtra("ket_slide4",""+pilihanBerita.ket_slide4);
                                    startActivity(detail);
                                    //plus views
                                    int tambah = 1;
                                    int view_awal;
                                    try {
                                        view_awal = Integer.parseInt(pilihanBerita.views);
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    int view_akhir = view_awal+tambah;
                                    pilihanBerita.views = view_akhir+"";
                                    Log.d("Plus",""+view_akhir);
                                    final HashMap<String,String> updateviewsParams = new HashMap<>();
                                    updateviewsParams.put("txtViews",view_akhir+"");
                                    updateviewsParams.put("txtId",""+pilihanBerita.id_berita);
                                    updateviewsParams.put("mobile","android");
                                    PostResponseAsyncTask updateviews = new PostResponseAsyncTask(getActivity(), updateviewsParams, new AsyncResponse() {
                                        @Override
                                        public void processFinish(String s) {
                                            Log.d(LOG, s);
                                            if (s.contains("success")){
                                                Log.d(LOG, "processFinish: berhasil");
                                            }else {
                                                Log.d(LOG, "processFinish: gagal");
                                            }
                                        }
                                    });
                                    // The result of this post does not affect the detail screen,
                                    // which is already started.
                                    updateviews.execute("https://portal.example/ic/atnews-android/update_berita_views.php");
                                }
                            }
                        });
                    }
                });
                // Load more targets the same list endpoint as the initial load, differing only in
                // txtlimit.
                moreBerita.execute("https://portal.example/ic/atnews-android/list_berita_atnews_v3.php");
            }
        });

        // First request: limit_awal items for kategori "9", sent once each time the view is
        // created.
        HashMap<String,String> params = new HashMap<>();
        params.put("txtlimit", "" + limit_awal);
        params.put("kategori","9");
        PostResponseAsyncTask getBerita = new PostResponseAsyncTask(getActivity(), params, new AsyncResponse() {
            @Override
            public void processFinish(String s) {
                // The first response fills the list; a footer press later replaces both this list
                // and the adapter.
                beritaArrayList = new JsonConverter<Berita>().toArrayList(s,Berita.class);
                // List Items
                BindDictionary<Berita> dict = new BindDictionary<>();

                // These bindings match those used by the load-more handler, so rows look the same
                // after either load.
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
                        return item.views+" kali dilihat";
                    }
                });
                // The image field uses the same loader callback; displayImage relies on the init
                // done above.
                dict.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
                    @Override
                    public String getStringValue(Berita item, int position) {
                        return item.slide_poto1;
                    }
                }, new DynamicImageLoader() {
                    @Override
                    public void loadImage(String url, ImageView imageView) {
                        ImageLoader.getInstance().displayImage(url,imageView);
                        imageView.setPadding(0,0,0,0);
                        imageView.setAdjustViewBounds(true);
                    }
                });

                //fill listview
                adapter = new FunDapter<>(getActivity(),beritaArrayList,R.layout.layout_list_berita,dict);
                // No transcript mode or stack-from-bottom is set on this first load, so the list
                // starts at the top until Load More is pressed.
                lvBerita.setAdapter(adapter);

                lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position maps straight to beritaArrayList. After a load more, this
                        // listener is replaced by the one set in that handler.
                        Berita pilihanBerita = beritaArrayList.get(position);
                        Log.d(LOG, "onItemClick: "+pilihanBerita.kategori_berita);
                        // Kategori "13" again selects the polling screen, which receives only the
                        // id, upload value and title.
                        if (pilihanBerita.kategori_berita.equals("13")){
                            Intent detailpolling = new Intent(getActivity(),BeritaDetailPollingActivity.class);
                            detailpolling.putExtra("Idberita",""+pilihanBerita.id_berita);
                            detailpolling.putExtra("Idupload",pilihanBerita.idupload);
                            detailpolling.putExtra("Judul",pilihanBerita.judul_berita);
                            startActivity(detailpolling);
                            //plus views
                            int tambah = 1;
                            int view_awal;
                            try {
                                // A views value such as "" or "abc" throws NumberFormatException,
                                // and the method returns without counting the view.
                                view_awal = Integer.parseInt(pilihanBerita.views);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            int view_akhir = view_awal+tambah;
                            // The in-place change lasts only until the next load replaces
                            // beritaArrayList with fresh server data.
                            pilihanBerita.views = view_akhir+"";
                            Log.d("Plus",""+view_akhir);
                            final HashMap<String,String> updateviewsParams = new HashMap<>();
                            updateviewsParams.put("txtViews",view_akhir+"");
                            updateviewsParams.put("txtId",""+pilihanBerita.id_berita);
                            updateviewsParams.put("mobile","android");
                            PostResponseAsyncTask updateviews = new PostResponseAsyncTask(getActivity(), updateviewsParams, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);
                                    if (s.contains("success")){
                                        Log.d(LOG, "processFinish: berhasil");
                                    }else {
                                        Log.d(LOG, "processFinish: gagal");
                                    }
                                }
                            });
                            // The update is posted with the "mobile"="android" marker alongside
                            // the id and the new total.
                            updateviews.execute("https://portal.example/ic/atnews-android/update_berita_views.php");
                        }else{
                            // Every field is converted to a String before being put as an extra,
                            // so the detail activity always receives String extras.
                            Intent detail = new Intent(getActivity(),BeritaDetailActivity.class);
                            detail.putExtra("id_berita",""+pilihanBerita.id_berita);
                            detail.putExtra("judul_berita",""+pilihanBerita.judul_berita);
                            detail.putExtra("isi_berita_html",""+pilihanBerita.isi_berita_html);
                            detail.putExtra("waktu_publish",""+pilihanBerita.waktu_publish);
                            detail.putExtra("slide_poto1",""+pilihanBerita.slide_poto1);
                            detail.putExtra("slide_poto2",""+pilihanBerita.slide_poto2);
                            detail.putExtra("slide_poto3",""+pilihanBerita.slide_poto3);
                            detail.putExtra("slide_poto4",""+pilihanBerita.slide_poto4);
                            detail.putExtra("ket_slide1",""+pilihanBerita.ket_slide1);
                            detail.putExtra("ket_slide2",""+pilihanBerita.ket_slide2);
                            detail.putExtra("ket_slide3",""+pilihanBerita.ket_slide3);
                            detail.putExtra("ket_slide4",""+pilihanBerita.ket_slide4);
                            startActivity(detail);
                            //plus views
                            int tambah = 1;
                            int view_awal;
                            try {
                                // Same parse guard as above: a count that is not a number stops
                                // the update after the detail screen has already opened.
                                view_awal = Integer.parseInt(pilihanBerita.views);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            int view_akhir = view_awal+tambah;
                            pilihanBerita.views = view_akhir+"";
                            Log.d("Plus",""+view_akhir);
                            final HashMap<String,String> updateviewsParams = new HashMap<>();
                            // txtViews carries the incremented total computed from the locally
                            // stored string, not a value read back from the server.
                            updateviewsParams.put("txtViews",view_akhir+"");
                            updateviewsParams.put("txtId",""+pilihanBerita.id_berita);
                            updateviewsParams.put("mobile","android");
                            PostResponseAsyncTask updateviews = new PostResponseAsyncTask(getActivity(), updateviewsParams, new AsyncResponse() {
                                @Override
                                public void processFinish(String s) {
                                    Log.d(LOG, s);
                                    if (s.contains("success")){
                                        Log.d(LOG, "processFinish: berhasil");
                                    }else {
                                        Log.d(LOG, "processFinish: gagal");
                                    }
                                }
                            });
                            // Sent to the same update endpoint as the other three tap paths.
                            updateviews.execute("https://portal.example/ic/atnews-android/update_berita_views.php");
                        }
                    }
                });
            }
        });
        // The fetch starts here, after the footer and its listener are set up; the adapter is only
        // set when processFinish runs.
        getBerita.execute("https://portal.example/ic/atnews-android/list_berita_atnews_v3.php");

        return view;
    }
}
