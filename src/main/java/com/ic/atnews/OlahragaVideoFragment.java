/*
 * Fetches a list of videos for one category from a remote endpoint, shows them in a list, and
 * plays the chosen one in a dialog. The flow runs from onCreateView, which starts the request, to
 * processFinish, which parses the JSON reply into Berita items and binds them to list rows. A row
 * click raises that item's view count, posts the new count, opens a dialog and streams the item's
 * link through a new ExoPlayer. State shared between callbacks lives in fields: the parsed list,
 * the selected item, the cleaned link and the current player, which the dialog's dismiss listener
 * releases.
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
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.kosalgeek.android.json.JsonConverter;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class OlahragaVideoFragment extends Fragment implements AsyncResponse {
    /**
     * Log tag used by most of the Log calls in this class.
     */
    final String LOG = "OlahragaVideoFragment";

    /**
     * Session preferences opened in onCreateView; only the stored email is read from them.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String email, id_user;

    /**
     * Points at the player of the most recently opened dialog; each click replaces it, and the
     * dismiss listener releases whatever it points to at that moment.
     */
    SimpleExoPlayer exoPlayer;
    SimpleExoPlayerView exoPlayerView;

    private VideoView videoView;
    private MediaController mediaController;
    private int position = 0;
    /**
     * List parsed from the latest response; the adapter and the click handler both index into it
     * by row position.
     */
    private ArrayList<Berita> beritaArrayList;
    private ListView lvBerita;
    private FunDapter<Berita> adapter;
    Berita selectedBerita;

    /**
     * The cleaned link is written in the first try block of the click handler and read by the
     * second, so the two blocks must keep their order.
     */
    String temp, iklan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Inflates the list layout, locks portrait, prepares image loading and session data, and
     * starts the list request whose reply comes back through processFinish.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_berita, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The ImageLoader singleton is set up here, before any row image is handed to displayImage
        // in processFinish.
        ImageLoader.getInstance().init(UILConfig.config(getActivity()));

        pref = getActivity().getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        email = pref.getString("email", "");
        // Logs the stored email, or an empty string when none is stored.
        Log.d(LOG, pref.getString("email", ""));

        // Passing this routes the reply to this fragment's processFinish, which builds the list.
        PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), this);
        task.execute("https://video-portal.example/ic/atnews-android/list_video_atnews.php?kategori=7");

        // processFinish attaches its adapter to this ListView.
        lvBerita = (ListView) rootView.findViewById(R.id.listBerita);

        return rootView;
    }

    /**
     * Each reply replaces the list, the adapter and the click listener as a whole.
     */
    @Override
    public void processFinish(String output) {

        JsonConverter<Berita> jsonConverter = new JsonConverter<Berita>();
        beritaArrayList = jsonConverter.toArrayList(output, Berita.class);

        BindDictionary<Berita> dict = new BindDictionary<Berita>();
        // Each extractor maps one field of a row's Berita to one view id; the position argument is
        // not used.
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
                // For example, views "12" shows as "12 kali dilihat".
                return item.views + " kali dilihat";
            }
        });

        // The image URL goes to the ImageLoader singleton, then padding is cleared and bounds
        // follow the image's aspect ratio.
        dict.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) {
                return item.gambar_video;
            }
        }, new DynamicImageLoader() {
            @Override
            public void loadImage(String url, ImageView img) {
                ImageLoader.getInstance().displayImage(url, img);
                img.setPadding(0, 0, 0, 0);
                img.setAdjustViewBounds(true);
            }
        });

        // One layout_list_video row is inflated per item in beritaArrayList.
        adapter = new FunDapter<Berita>(getActivity(), beritaArrayList, R.layout.layout_list_video, dict);
        lvBerita.setAdapter(adapter);
        lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedBerita = beritaArrayList.get(position);

                int totalViews = 1;
                // The stored view count is a string; one is added to it and the sum is sent back.
                // A non-numeric or empty views value ends the click handler before the dialog
                // opens.
                try {
                    totalViews = totalViews + Integer.parseInt(selectedBerita.views);
                } catch (NumberFormatException e) {
                    return;
                }
                Log.d("Plus", totalViews + "");
                // The in-memory item keeps the new count, so a later rebind of its row shows it;
                // for example "41" becomes "42".
                selectedBerita.views = "" + totalViews;

                // Form fields sent: the new total, the video id and a fixed platform marker.
                HashMap<String, String> postData = new HashMap<String, String>();
                postData.put("txtViews", totalViews + "");
                postData.put("txtId", selectedBerita.id_video + "");
                postData.put("mobile", "android");
                // A separate callback keeps this reply away from the fragment's processFinish,
                // which would rebuild the list; the reply is only logged, and any body containing
                // "success" counts as success.
                PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), postData, new AsyncResponse() {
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
                task.execute("https://video-portal.example/ic/atnews-android/update_video_views.php");
                Log.d(LOG, "Value A : " + task.getPostData());

                // Builds the player dialog titled with the video's title; its dismiss listener
                // ties player release to closing the dialog.
                final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setView(R.layout.layout_view_video)
                        .setTitle(selectedBerita.judul_video)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // The most recently created player, this dialog's, is stopped
                                // and released here.
                                if (exoPlayer != null) {
                                    exoPlayer.setPlayWhenReady(false);
                                    exoPlayer.stop();
                                    exoPlayer.release();
                                }
                            }
                        }).create();
                // The dialog is shown before its views are looked up below, so its content layout
                // is already in place.
                dialog.show();

                final TextView keluarView = (TextView) dialog.findViewById(R.id.tvKeluar);
                videoView = (VideoView) dialog.findViewById(R.id.videoView);
                exoPlayerView = (SimpleExoPlayerView) dialog.findViewById(R.id.idExoPlayerVIew);
                exoPlayerView.hideController();
                // keep the player controls hidden whenever they become visible
                exoPlayerView.setControllerVisibilityListener(new PlaybackControlView.VisibilityListener() {
                    @Override
                    public void onVisibilityChange(int visibility) {
                        // Any attempt to show the playback controls is undone at once and the
                        // player runs without user controls.
                        if (visibility == View.VISIBLE) {
                            exoPlayerView.hideController();
                        }
                    }
                });
                // Closing dismisses the dialog, which releases the player, then detaches and
                // reattaches the fragment so onCreateView runs again and the list is fetched
                // afresh.
                keluarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        getFragmentManager().beginTransaction().detach(OlahragaVideoFragment.this).attach(OlahragaVideoFragment.this).commit();
                    }
                });

                // Cleared so a link from an earlier click cannot carry over.
                temp = null;
                try {
                    // Spaces become %20 before the link is used, e.g. "a b.mp4" becomes
                    // "a%20b.mp4"; other characters pass through unchanged.
                    if(selectedBerita.link_video.contains(" ")){
                        temp = selectedBerita.link_video;
                        temp = temp.replaceAll(" ", "%20");
                    }
                       else{
                        temp = selectedBerita.link_video;
                    }

                    Log.d(LOG, "onItemClick: "+ temp);
                    // The VideoView receives the same link; playback below goes through ExoPlayer.
                    videoView.setVideoPath(temp);
                } catch (Exception e) {
                    // A failure here is only logged, and the player setup below still runs.
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }

                // Builds a new player with adaptive track selection driven by a bandwidth meter,
                // feeds it the cleaned link over HTTP and starts playback; any exception is only
                // logged.
                try {
                    //bandwidthmeter
                    BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

                    //Track Selection Factory
                    TrackSelection.Factory videoTrackFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

                    //Track Selector
                    TrackSelector trackSelector = new DefaultTrackSelector(videoTrackFactory);

                    //set player
                    exoPlayer = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);

                    //set source from URL
                    Uri videoURL = Uri.parse(temp);
                    // The string is the user agent sent with each HTTP request for the video.
                    DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
                    DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                    // A progressive media source; the null handler and listener mean no load
                    // events are reported.
                    MediaSource mediaSource = new ExtractorMediaSource(videoURL, dataSourceFactory, extractorsFactory, null, null);

                    // The view is bound before prepare, and setPlayWhenReady makes playback start
                    // as soon as enough is buffered.
                    exoPlayerView.setPlayer(exoPlayer);
                    exoPlayer.prepare(mediaSource);
                    exoPlayer.setPlayWhenReady(true);
                } catch (Exception e) {
                    Log.e("TAG", "Error : " + e.toString());
                }

            }
        });
    }

    /**
     * Only the superclass state is saved; the list and player are rebuilt from a new request
     * whenever the view is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
