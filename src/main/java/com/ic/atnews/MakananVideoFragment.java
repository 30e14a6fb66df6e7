/*
 * Fetches a list of video items for one category from a server and lets the user play one in a
 * dialog. onCreateView reads the stored email from the session preferences and starts an async
 * request whose reply arrives in processFinish. processFinish parses the JSON into Berita objects,
 * binds their fields to list rows through FunDapter, and installs a click handler. Each click
 * increments the item's view count, posts the count to the server, opens a dialog and builds a
 * fresh ExoPlayer for the item's link, which the dialog releases on dismiss. The fields
 * selectedBerita, exoPlayer, exoPlayerView and temp are shared across clicks and overwritten each
 * time.
 */
package com.ic.atnews;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.amigold.fundapter.BindDictionary;
import com.amigold.fundapter.FunDapter;
import com.amigold.fundapter.extractors.StringExtractor;
import com.amigold.fundapter.interfaces.DynamicImageLoader;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.kosalgeek.android.json.JsonConverter;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own AsyncResponse, so the list request started in onCreateView hands its reply body
 * to processFinish.
 */
public class MakananVideoFragment  extends Fragment implements AsyncResponse {


    private ListView lvBerita;
    /**
     * Replaced on every list reply; the adapter and the click handler read this same list, so a
     * clicked row index maps straight to an item here.
     */
    private ArrayList<Berita> beritaArrayList;

    private FunDapter<Berita> adapter;
    /**
     * The most recently clicked item; the click handler updates its views field and reads its
     * title and link.
     */
    Berita selectedBerita;
    private VideoView videoView;
    /**
     * Holds only the player made on the latest click; the dismiss listener stops and releases
     * whatever this field refers to at that moment.
     */
    SimpleExoPlayer exoPlayer ;
    SimpleExoPlayerView exoPlayerView;
    private MediaController mediaController;

    String email;
    String id_user;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    final String LOG = "MakananVideoFragment";
    private int position = 0;
    /**
     * The clicked item's link with spaces encoded; it is reset to null on each click and passed to
     * both the VideoView and the ExoPlayer URI.
     */
    String temp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_berita, container, false);
        // Sets the orientation on the hosting activity, so the portrait lock applies to the whole
        // activity, not just this fragment.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The image loader must be initialized before the row image callback in processFinish
        // calls displayImage.
        ImageLoader.getInstance().init(UILConfig.config(getActivity()));

        // Session data lives in a private preferences file named by a string resource; a missing
        // email reads as an empty string.
        pref = getActivity().getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        email = pref.getString("email", "");
        Log.d(LOG, pref.getString("email", ""));


        // The task reports back to this fragment, so the list reply is handled by processFinish
        // below.
        PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), this);
        task.execute("https://media-portal.example/android/list_video_atnews.php?kategori=9");

        // processFinish sets the adapter on this list view, so this field must be assigned before
        // the reply is handled.
        lvBerita = (ListView) view.findViewById(R.id.listBerita);
        return view;
    }



    @Override
    public void processFinish(String s) {
        beritaArrayList = new JsonConverter<Berita>().toArrayList(s, Berita.class);

        // Each entry pairs a view id in the row layout with an extractor; FunDapter calls the
        // extractors for every row it binds.
        BindDictionary<Berita> dict = new BindDictionary<Berita>();

        // Tie a view to a String value in your object
        dict.addStringField(R.id.tvJudul, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) {
                return item.judul_video;
            }
        });

        dict.addStringField(R.id.tvKategori, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) {
                return item.video_kategori;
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
                // For example, views "41" shows "41 kali dilihat"; after a click, the in-memory
                // item shows the raised count when the row is redrawn.
                return item.views + " kali dilihat";
            }
        });

        // The extractor supplies the image URL, and the loader below fetches and displays it into
        // the row's ImageView.
        dict.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) {
                return item.gambar_video;
            }
        },new DynamicImageLoader(){

            @Override
            public void loadImage(String url, ImageView imageView) {
                //loading images with Universal-Image-Loader
                ImageLoader.getInstance().displayImage(url, imageView);
                // Padding is cleared and bounds adjusted so the image fills the row at its own
                // aspect ratio.
                imageView.setPadding(0,0,0,0);
                imageView.setAdjustViewBounds(true);
            }
        });


        adapter = new FunDapter<>(getActivity(),beritaArrayList, R.layout.layout_list_video, dict);
        lvBerita.setAdapter(adapter);
        lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedBerita = beritaArrayList.get(i);

                // Adds one to the view count as shown in the list, e.g. views "41" gives 42 sent
                // to the server. A non-numeric or null views field ends the click here.
                int plus;
                try {
                    plus = Integer.parseInt("1") + Integer.parseInt(selectedBerita.views);
                } catch (NumberFormatException e) {
                    return;
                }
                Log.d("Plus",""+plus);
                // Writing the new count back means repeated clicks keep counting up from the last
                // value sent, e.g. 42 then 43.
                selectedBerita.views = "" + plus;

                HashMap<String, String> postDatavalues = new HashMap<>();
                postDatavalues.put("txtViews",""+plus);
                // The item id goes to the server as a string.
                postDatavalues.put("txtId", "" + selectedBerita.id_video);
                postDatavalues.put("mobile","android");


                // Fire-and-forget view update; the reply is only logged, and the list item keeps
                // the new count until the fragment is rebuilt.
                PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(),postDatavalues, new AsyncResponse() {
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
                task.execute("https://media-portal.example/android/update_video_views.php");
                Log.d(LOG,"Value A : "+ task.getPostData());


                // The dialog's views come from layout_view_video and only exist once the dialog is
                // shown, which is why the findViewById calls follow show().
                final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())

                        .setView(R.layout.layout_view_video)
                        .setTitle(selectedBerita.judul_video).setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // The player is created per click and stored in a field, so this
                                // stops and releases whichever player was made last; dismissing by
                                // back or outside touch also lands here.
                                if (exoPlayer != null) {
                                    exoPlayer.setPlayWhenReady(false);
                                    exoPlayer.stop();
                                    exoPlayer.release();
                                }
                            }
                        }).create();
                alertDialog.show();
                TextView tvKeluar = (TextView) alertDialog.findViewById(R.id.tvKeluar);

                videoView = (VideoView) alertDialog.findViewById(R.id.videoView);
                exoPlayerView = (SimpleExoPlayerView) alertDialog.findViewById(R.id.idExoPlayerVIew);


                // Together with the listener below, this keeps the playback controls hidden:
                // whenever the controller turns visible, it is hidden again.
                exoPlayerView.hideController();

                exoPlayerView.setControllerVisibilityListener(new PlaybackControlView.VisibilityListener(){

                    @Override
                    public void onVisibilityChange(int visibility) {
                        if (visibility == View.VISIBLE){
                            exoPlayerView.hideController();
                        }
                    }

                });





                // Exit dismisses the dialog, which triggers the release in the dismiss listener,
                // then detaches and reattaches the fragment so onCreateView runs again and the
                // list is fetched anew.
                tvKeluar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        getFragmentManager()
                                .beginTransaction()
                                .detach(MakananVideoFragment.this)
                                .attach(MakananVideoFragment.this)
                                .commit();

                    }
                });




               // Cleared per click so a link from an earlier item is never reused.
               temp = null;
               try
                {

                    // Only spaces are encoded, e.g. "a b.mp4" becomes "a%20b.mp4"; any other
                    // characters pass through unchanged.
                    if (selectedBerita.link_video.contains(" ")) {
                        temp = selectedBerita.link_video;
                        temp = temp.replaceAll(" ", "%20");
                    }
                    else {
                        temp = selectedBerita.link_video;

                    }

                    Log.d(LOG, "onItemClick: "+temp);


                    // A failure in this block is only logged, and the code still continues to the
                    // ExoPlayer setup below.
                    videoView.setVideoPath(temp);

                }

                catch(Exception e)
                {
                    // If link_video is null, temp stays null, and ExoPlayer below loads nothing.
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }





                try {

                    // The bandwidth meter feeds adaptive track selection, which picks a stream
                    // variant from the measured bandwidth.
                    BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                    TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

                    TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

                    // A new player is made for each clicked item; it is stopped and released on
                    // dismiss.
                    exoPlayer = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);




                    Uri videoURI = Uri.parse(temp);

                    // Media is read over HTTP with the given user agent string, and the default
                    // extractors detect the container format.
                    DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
                    ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

                    // The null handler and listener mean no load-error callbacks are registered
                    // for this source.
                    MediaSource mediaSource = new ExtractorMediaSource(videoURI, dataSourceFactory, extractorsFactory, null, null);



                    // The view is attached before prepare so it can render as soon as frames are
                    // decoded.
                    exoPlayerView.setPlayer(exoPlayer);



                    exoPlayer.prepare(mediaSource);
                    // Playback starts on its own once enough media has buffered.
                    exoPlayer.setPlayWhenReady(true);

                } catch (Exception e) {

                    // On any failure, the dialog stays open without playback; a player created
                    // before the failure is still released on dismiss.
                    Log.e("TAG", "Error : " + e.toString());
                }

            }
        });

    }



    /**
     * Nothing of the fragment's own is saved here, so the list is always refetched when the view
     * is created again.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
