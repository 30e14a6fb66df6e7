/*
 * Loads a list of videos from a remote endpoint when the view is created, shows them in a
 * ListView, and on a tap records one more view and plays that video in a dialog. onCreateView
 * starts the request with this fragment as its callback, and processFinish turns the JSON reply
 * into Berita items, binds them to list rows and installs the click handler. The click handler
 * works through shared fields (selectedBerita, temp, videoView, exoPlayerView, exoPlayer), and the
 * dialog's dismiss listener releases the player created for that tap. The exit text in the dialog
 * detaches and reattaches the fragment, which runs onCreateView again and reloads the list.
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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.amigold.fundapter.BindDictionary;
import com.amigold.fundapter.FunDapter;
import com.amigold.fundapter.extractors.StringExtractor;
import com.amigold.fundapter.interfaces.DynamicImageLoader;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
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
 * Implements AsyncResponse so the list request started in onCreateView delivers its reply string
 * to this class's processFinish.
 */
public class TeknologiVideoFragment extends Fragment implements AsyncResponse{


    private ListView lvBerita;
    /**
     * Assigned only in processFinish; the click handler indexes it by row position, which matches
     * because the adapter is built over this same list.
     */
    private ArrayList<Berita> beritaArrayList;
    private FunDapter<Berita> adapter;
    /**
     * The item from the last tap; its views string is overwritten locally with the incremented
     * count before the update is posted.
     */
    Berita selectedBerita;
    /**
     * temp holds the video link after spaces are replaced, and both the VideoView and the
     * ExoPlayer source are built from it.
     */
    String temp, iklan;
    final String LOG = "TeknologiVideoFragment";

    /**
     * Opened in onCreateView from the session preferences file named by a string resource.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * Read from the session preferences with an empty-string default and only logged here.
     */
    String email;
    String id_user;

    SimpleExoPlayerView exoPlayerView;
    /**
     * Replaced by a new instance on each tap and released by that tap's dialog dismiss listener.
     */
    SimpleExoPlayer exoPlayer;

    private MediaController mediaController;
    private VideoView videoView;
    private int position = 0;
    public TeknologiVideoFragment() {
        // Required empty public constructor

    }
    /**
     * Only delegates; all setup happens in onCreateView so it reruns when the fragment is detached
     * and reattached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_berita, container, false);
        // Locks the host activity to portrait every time this view is created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The image loader must be configured before processFinish calls displayImage for row
        // thumbnails.
        ImageLoader.getInstance().init(UILConfig.config(getActivity()));

        pref = getActivity().getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        email = pref.getString("email", "");
        Log.d(LOG, pref.getString("email", ""));

        // The reply arrives asynchronously on the main thread after onCreateView returns, so
        // lvBerita, assigned below, is already set when processFinish uses it.
        PostResponseAsyncTask task = new
                PostResponseAsyncTask(getActivity(),this);
        task.execute("https://news.example/ic/atnews-android/list_video_atnews.php?kategori=6");

        lvBerita = (ListView)rootView.findViewById(R.id.listBerita);

        return rootView;
    }

    @Override
    public void processFinish(String result) {
        // Maps the JSON array in the reply onto Berita objects by field name; the rest of this
        // method assumes the result is a usable list.
        beritaArrayList = new JsonConverter<Berita>().toArrayList(result,Berita.class);

        // Links view ids in layout_list_video to extractors that pull each field from a Berita for
        // that row.
        BindDictionary<Berita> dictionary = new BindDictionary<>();

        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita berita, int position) {
                return berita.judul_video;
            }
        });

        dictionary.addStringField(R.id.tvKategori, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita berita, int position) {
                return berita.video_kategori;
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

                // Appends a label to the raw count, so views "41" is shown as "41 kali dilihat".
                return berita.views + " kali dilihat";
            }
        });

        // The extractor supplies the thumbnail URL and the loader below draws it into the row's
        // ImageView.
        dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita berita, int position) {
                return berita.gambar_video;
            }
        }, new DynamicImageLoader() {
            @Override
            public void loadImage(String url, ImageView img) {


                ImageLoader.getInstance().displayImage(url,img);

                // Zero padding with adjusted bounds lets the thumbnail fill the row while keeping
                // its aspect ratio.
                img.setPadding(0, 0, 0, 0);
                img.setAdjustViewBounds(true);
            }
        });

        adapter = new FunDapter<>(getActivity(), beritaArrayList, R.layout.layout_list_video, dictionary);
        lvBerita.setAdapter(adapter);

        lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position comes from the ListView and indexes the same list the adapter was built
                // from.
                selectedBerita = beritaArrayList.get(position);
                // The new view count is computed on the client as the list value plus one and sent
                // as an absolute number, so two clients tapping at once can both write the same
                // total. If views is empty or not an integer, the click stops here, before the
                // dialog opens.
                int viewsIncrement = Integer.parseInt("1");
                int viewsNow;
                try {
                    viewsNow = Integer.parseInt(selectedBerita.views);
                } catch (NumberFormatException e) {
                    return;
                }
                // For example, views "41" gives viewsPlus 42, which is stored back on the item and
                // sent as txtViews "42".
                int viewsPlus = viewsIncrement + viewsNow;
                Log.d("Plus", viewsPlus+"");
                selectedBerita.views = "" + viewsPlus;

                //Memasukkan value parameter yang dinamakan
                HashMap postData = new HashMap();
                // Form fields posted to the update endpoint: the new absolute count, the video id
                // and a platform marker.
                postData.put("txtViews", viewsPlus+"");
                postData.put("txtId", selectedBerita.id_video +"");
                postData.put("mobile", "android");

                // The callback only logs; a reply containing "success" is treated as a successful
                // update, and neither outcome changes the UI.
                PostResponseAsyncTask task2 = new PostResponseAsyncTask(getActivity(), postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);

                        if(s.contains("success")){
                            Log.d(LOG, "processFinish: berhasil");
                        }else {
                            Log.d(LOG, "processFinish: gagal");
                        }
                    }
                });
                task2.execute("https://news.example/ic/atnews-android/update_video_views.php");
                Log.d(LOG, "Value A : " + task2.getPostData());


                // The dialog inflates layout_view_video, titled with the video title; dismissing
                // it by any route stops and releases the current player.
                final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setView(R.layout.layout_view_video).setTitle(selectedBerita.judul_video).setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                                if (exoPlayer != null) {
                                    exoPlayer.setPlayWhenReady(false);
                                    exoPlayer.stop();
                                    exoPlayer.release();
                                }
                            }
                        }).create();
                // The dialog must be shown before its views can be found, so every findViewById
                // below depends on this call coming first.
                dialog.show();

                TextView tvKeluar = (TextView)dialog.findViewById(R.id.tvKeluar);
                videoView = (VideoView)dialog.findViewById(R.id.videoView);
                exoPlayerView = (SimpleExoPlayerView)dialog.findViewById(R.id.idExoPlayerVIew);

                exoPlayerView.hideController();
                exoPlayerView.setControllerVisibilityListener(new PlaybackControlView.VisibilityListener() {
                    @Override
                    public void onVisibilityChange(int visibility) {
                        // The controller is hidden again as soon as it appears, which keeps
                        // playback controls permanently out of view.
                        if(visibility == View.VISIBLE){
                            exoPlayerView.hideController();
                        }

                    }
                });

                // Dismissing releases the player, then detaching and reattaching the fragment
                // rebuilds its view, reruns onCreateView and fetches the list again with fresh
                // counts.
                tvKeluar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        FragmentManager fragmentManager = getFragmentManager();
                        fragmentManager.beginTransaction().detach(TeknologiVideoFragment.this).attach(TeknologiVideoFragment.this).commit();
                    }
                });
                temp = null;
                try {
                    // Only spaces are encoded as %20; any other character that needs escaping
                    // reaches the players unchanged. If link_video is null, contains throws, the
                    // catch logs it, and temp stays null.
                    if (selectedBerita.link_video.contains(" ")) {
                        temp = selectedBerita.link_video;
                        temp = temp.replaceAll(" ", "%20");
                    } else {
                        temp = selectedBerita.link_video;
                    }
                    Log.d(LOG, "onItemClick: " + temp);
                    // The same encoded link is given to the VideoView here and to ExoPlayer in the
                    // next block.
                    videoView.setVideoPath(temp);

                    }catch (Exception e) {
                        Log.e("Error", e.getMessage());
                        e.printStackTrace();
                    }

                try {
                    // The bandwidth meter feeds adaptive track selection, which chooses among
                    // tracks by measured throughput.
                    BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                    TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
                    TrackSelector trackSelector =new DefaultTrackSelector(videoTrackSelectionFactory);

                    // A new player is created on every click and the field is overwritten; each
                    // instance is stopped and released on dismiss.
                    exoPlayer = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);

                    // temp is reused from the block above, so if that block failed before
                    // assigning, this fails on null.
                    Uri videoSelected = Uri.parse(temp);

                    // Fetches the media over HTTP with "exoplayer_video" as the user agent.
                    DataSource.Factory mediaDataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");

                    DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

                    // Builds a source for a single media file; the null handler and listener mean
                    // no load events are reported.
                    MediaSource videoSource = new ExtractorMediaSource(videoSelected, mediaDataSourceFactory, extractorsFactory, null, null);

                    exoPlayerView.setPlayer(exoPlayer);

                    // prepare starts loading, and play-when-ready begins playback as soon as
                    // enough is buffered.
                    exoPlayer.prepare(videoSource);

                    // untuk automatic play
                    exoPlayer.setPlayWhenReady(true);
                }catch (Exception exception){
                    Log.e("TAG", "Error : "+exception.toString());
                }

            }
        });
    }

    /**
     * Only delegates, so nothing from this fragment, including the list or player state, is saved
     * for restoration.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
}
