/*
 * Shows a list of category-5 videos fetched from the server and plays a tapped video in a dialog.
 * onCreateView starts the list request, and the response arrives in processFinish, which parses it
 * into Berita objects and binds them to lvBerita. A tap adds one to the item's view count, posts
 * the new count to the server, opens a dialog and plays the item's link with a new ExoPlayer.
 * Dismissing the dialog releases that player. The dialog's exit text also re-attaches the
 * fragment, which runs onCreateView again and refetches the list.
 */
package com.ic.atnews;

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

public class PolitikVideoFragment extends Fragment implements AsyncResponse {
    /**
     * Found in each new dialog's layout, so it points at the most recently opened dialog's player
     * view.
     */
    SimpleExoPlayerView exoPlayerView;
    /**
     * A new player is created on every tap; the dismiss listener reads this field to stop and
     * release it.
     */
    SimpleExoPlayer exoPlayer;

    private MediaController mediaController;
    private VideoView videoView;
    final String LOG = "PolitikVideoFragment";
    /**
     * URL of the last tapped video with spaces turned into %20; the VideoView step and the
     * ExoPlayer step both read it.
     */
    String temp;

    private ListView lvBerita;
    private ArrayList<Berita> beritaArrayList;
    private FunDapter<Berita> adapter;
    Berita selectedBerita;
    SharedPreferences pref;
    String email;
    String id_user;
    SharedPreferences.Editor editor;
    private int position = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_berita, container, false);
        // Locks this screen to portrait while the fragment's view exists.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Sets up the image loader before processFinish's dynamic image field uses its singleton.
        ImageLoader.getInstance().init(UILConfig.config(getActivity()));
        pref = getActivity().getSharedPreferences(getString(R.string.session), getActivity().MODE_PRIVATE);
        editor = pref.edit();
        // Falls back to "" when the session has no email stored.
        email = pref.getString("email","");
        Log.d(LOG, pref.getString("email", ""));

        // Passing this as the AsyncResponse sends the response body to this fragment's
        // processFinish.
        PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), this);
        task.execute("https://news.example/android/list_video_atnews.php?kategori=5");

        // processFinish sets the adapter and click listener on this list, so the lookup has to
        // happen here in onCreateView.
        lvBerita    = (ListView) rootView.findViewById(R.id.listBerita);

        return rootView;
    }

    @Override
    public void processFinish(String response) {
        // Kept in a field because the click handler looks up the tapped item by its row index in
        // this same list.
        beritaArrayList = new JsonConverter<Berita>().toArrayList(response, Berita.class);

        // Maps view ids in layout_list_video to values pulled from each Berita when a row is
        // drawn.
        BindDictionary<Berita> dictionary = new BindDictionary<Berita>();
        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) {
                return item.judul_video;
            }
        });
        dictionary.addStringField(R.id.tvKategori, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) {
                return item.video_kategori;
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
                // A views value of "12" is shown as "12 kali dilihat".
                return item.views + " kali dilihat";
            }
        });
        dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) {
                return item.gambar_video;
            }
        }, new DynamicImageLoader() {
            @Override
            public void loadImage(String url, ImageView imageView) {
                ImageLoader.getInstance().displayImage(url, imageView);
                // Zero padding and adjusted bounds let the loaded picture fill the ImageView at
                // its own aspect ratio.
                imageView.setPadding(0, 0, 0, 0);
                imageView.setAdjustViewBounds(true);
            }
        });
        adapter = new FunDapter<Berita>(getActivity(), beritaArrayList, R.layout.layout_list_video, dictionary);
        lvBerita.setAdapter(adapter);
        lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter was built from beritaArrayList, so row index i is the matching index
                // in that list.
                selectedBerita = beritaArrayList.get(i);

                int viewsIncrement = Integer.parseInt("1");
                int viewsNow;
                // If views is not a whole number, the tap does nothing more: no count update, no
                // dialog and no playback.
                try {
                    viewsNow = Integer.parseInt(selectedBerita.views);
                } catch (NumberFormatException e) {
                    return;
                }
                // For example, views "12" becomes 13, which is stored back as "13" so a later tap
                // counts from there.
                int viewsPlus = viewsIncrement + viewsNow;
                Log.d("Plus", viewsPlus+"" );
                selectedBerita.views = "" + viewsPlus;
                // Form fields for the update request: the new total, the video id and the client
                // platform.
                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("txtViews",viewsPlus+"");
                hashMap.put("txtId",selectedBerita.id_video+"");
                hashMap.put("mobile","android");

                PostResponseAsyncTask taskViews = new PostResponseAsyncTask(getActivity(), hashMap, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        // The reply is only logged; any body containing "success" counts as
                        // success.
                        if (s.contains("success")){
                            Log.d(LOG, "processFinish: berhasil");
                        }else {
                            Log.d(LOG, "processFinish: gagal");

                        }

                    }
                });
                taskViews.execute("https://news.example/android/update_video_views.php");

                Log.d(LOG, "Value A : "+ taskViews.getPostData());

                // The dialog's views are looked up only after show(), because the dialog's content
                // view is created when it is shown.
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                        .setView(R.layout.layout_view_video)
                        .setTitle(selectedBerita.judul_video)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The null check covers a tap where the player creation below
                                // threw before the field was set.
                                if (exoPlayer!=null){
                                    exoPlayer.setPlayWhenReady(false);
                                    exoPlayer.stop();
                                    exoPlayer.release();
                                }
                            }
                        })
                        .create();
                alertDialog.show();

                TextView tvKeluar = (TextView) alertDialog.findViewById(R.id.tvKeluar);
                videoView = (VideoView) alertDialog.findViewById(R.id.videoView);
                exoPlayerView = (SimpleExoPlayerView) alertDialog.findViewById(R.id.idExoPlayerVIew);
                // The controller is hidden at the start and hidden again whenever it becomes
                // visible, so playback controls never stay on screen.
                exoPlayerView.hideController();
                exoPlayerView.setControllerVisibilityListener(new PlaybackControlView.VisibilityListener() {

                    @Override
                    public void onVisibilityChange(int visibility) {
                        if (visibility == View.VISIBLE){
                            exoPlayerView.hideController();
                        }
                    }
                });
                tvKeluar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Dismissing first runs the dismiss listener, which releases the player
                        // before the fragment is detached.
                        alertDialog.dismiss();
                        // Re-attach the fragment so the list is reloaded
                        getFragmentManager()
                                .beginTransaction()
                                .detach(PolitikVideoFragment.this)
                                .attach(PolitikVideoFragment.this)
                                .commit();
                    }
                });

                // Cleared on each tap so an earlier video's URL is not reused.
                temp = null;
                try {
                    // Spaces are encoded for the URL, e.g. "a b.mp4" becomes "a%20b.mp4"; other
                    // characters are left unchanged.
                    if (selectedBerita.link_video.contains(" ")){
                        temp = selectedBerita.link_video;
                        temp = temp.replaceAll(" ","%20");
                    }else {
                        temp = selectedBerita.link_video;
                    }
                    Log.d(LOG, "onItemClick: "+temp);
                    // The VideoView gets the same path; the ExoPlayer set up below is the one
                    // bound to exoPlayerView.
                    videoView.setVideoPath(temp);

                }catch (Exception e){
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }
                try {
                    // Track selection adapts to the bandwidth this meter measures.
                    BandwidthMeter bandwidtMeter = new DefaultBandwidthMeter();
                    TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidtMeter);
                    TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
                    exoPlayer = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);

                    Uri videoURI = Uri.parse(temp);

                    // HTTP requests for the video send "exoplayer_video" as their user agent.
                    DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
                    ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                    // The two nulls mean no event handler and no event listener receive load
                    // errors.
                    MediaSource mediaSource = new ExtractorMediaSource(videoURI, dataSourceFactory, extractorsFactory, null, null);
                    exoPlayerView.setPlayer(exoPlayer);
                    // Playback begins on its own as soon as the player has buffered enough.
                    exoPlayer.prepare(mediaSource);
                    exoPlayer.setPlayWhenReady(true);
                }
                catch (Exception e){
                    // A failure is only logged; the dialog stays open without playback.
                    Log.e("TAG", "Error : " + e.toString());
                }
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

}
