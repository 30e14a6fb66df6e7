/*
 * Shows a list of videos fetched as JSON from a web endpoint and plays the tapped one in a dialog.
 * onCreateView starts the list request with this fragment as the callback. processFinish turns the
 * response into Berita items, binds them to the list through a FunDapter and installs the click
 * handler. A click raises the item's view count, posts the new count to the server, opens the
 * dialog and streams the video's link into an ExoPlayer, which the dialog's dismiss listener
 * releases. The exoPlayer, exoPlayerView, selectedBerita and temp fields are shared between the
 * click handler and the dialog callbacks, and every click overwrites them.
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
 * Implements AsyncResponse so the list request started in onCreateView reports back through
 * processFinish.
 */
public class GayaHidupVideoFragment extends Fragment implements AsyncResponse {
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private ListView lvBerita;
    /**
     * Holds the items parsed from the latest list response; the click handler indexes into it by
     * list position, so it must match what the adapter shows.
     */
    private ArrayList<Berita> beritaArrayList;
    private FunDapter<Berita> adapter;
    final String LOG = "GayaHidupVideoFragment";
    private int position =0;
    private VideoView videoView;
    private MediaController mediaController;
    /**
     * Created anew on each click and released when the dialog closes; null until a player has been
     * created.
     */
    SimpleExoPlayer exoPlayer;
    SimpleExoPlayerView exoPlayerView;
    /**
     * Link of the chosen video with spaces encoded; the click handler writes it and its player
     * setup reads it.
     */
    String temp;
    String email;
    Berita selectedBerita;
    String id_user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The list layout is inflated without attaching it to the container, and the ListView is
        // looked up only after the request starts.
        View rootView = inflater.inflate(
                R.layout.fragment_berita, container, false);
        //ini memaksa agar orientasi selalu potrait mode
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The image loader must be initialised before the adapter's image callback calls
        // displayImage.
        ImageLoader.getInstance().init(UILConfig.config(getActivity()));
        // Session preferences; the stored email defaults to an empty string when absent.
        pref = getActivity().getSharedPreferences(getString(R.string.session),Context.MODE_PRIVATE);
        editor = pref.edit();
        email = pref.getString("email","");
        Log.d(LOG, pref.getString("email",""));

        PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), this);
        // The category goes in as a query parameter, and the reply is handled in processFinish.
        task.execute("https://video-portal.example/ic/atnews-android/list_video_atnews.php?kategori=" + 10);
        // Assigned after execute while processFinish reads it, so this relies on the reply
        // arriving after onCreateView has returned.
        lvBerita = (ListView) rootView.findViewById(R.id.listBerita);
        return rootView;
    }

    @Override
    public void processFinish(String output) {
        //ini json converter
        beritaArrayList = new JsonConverter<Berita>().toArrayList(output, Berita.class);
        //memberikan adapter
        BindDictionary<Berita> dictionary = new BindDictionary<>();

        // Each field binds a view id in the row layout to a string taken from the item.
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
                // For example, views "12" shows as "12 kali dilihat".
                return item.views+" kali dilihat";
            }
        });

        //ini menambahkan gambar pada adapter
        dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) {
                return item.gambar_video;
            }
        }, new DynamicImageLoader() {
            @Override
            public void loadImage(String url, ImageView img) {
                ImageLoader.getInstance().displayImage(url, img);
                // Padding is cleared and view bounds are adjusted so the image keeps its aspect
                // ratio within the row.
                img.setPadding(0,0,0,0);
                img.setAdjustViewBounds(true);
            }
        });

        // The row layout must contain every view id bound above.
        adapter = new FunDapter<>(getActivity(), beritaArrayList, R.layout.layout_list_video, dictionary);
        lvBerita.setAdapter(adapter);

        lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The clicked position is also the index into beritaArrayList.
                selectedBerita = beritaArrayList.get(position);

                int views;
                try {
                    // For example, views "41" becomes 42; a null or non-numeric count throws, and
                    // the click returns before anything is sent or shown.
                    views = Integer.parseInt("1") + Integer.parseInt(selectedBerita.views);
                } catch (NumberFormatException e) {
                    return;
                }
                Log.d("Plus", ""+views);
                // The new count is written back to the item, so later clicks on the same item
                // build on it.
                selectedBerita.views = "" + views;

                // Form fields for the view-count update: the new count, the video id and a
                // platform marker.
                final HashMap postData = new HashMap();
                postData.put("txtViews", ""+views);
                postData.put("txtId", ""+selectedBerita.id_video);
                postData.put("mobile", "android");

                PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), postData,
                        new AsyncResponse() {
                            @Override
                            public void processFinish(String s) {
                                Log.d(LOG,s);
                                // The reply is only logged, and a failed update does not undo the
                                // local increment.
                                if (s.contains("success")){
                                    Log.d(LOG, "processFinish: berhasil");
                                } else {
                                    Log.d(LOG, "processFinish: gagal");

                                }
                            }
                        });
                task.execute("https://video-portal.example/ic/atnews-android/update_video_views.php");
                Log.d(LOG, "Value A : " + task.getPostData());


                // The dialog is built around the video layout, and closing it by any route
                // triggers the dismiss listener.
                final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setView(R.layout.layout_view_video)
                        .setTitle(selectedBerita.judul_video)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // exoPlayer is still null if no player was ever created.
                                if (exoPlayer != null) {
                                    exoPlayer.setPlayWhenReady(false);
                                    exoPlayer.stop();
                                    exoPlayer.release();
                                }
                            }
                        })
                        .create();

                // show must come first because the dialog's views only exist after it is shown, so
                // the lookups below would return null before it.
                dialog.show();

                TextView tvKeluar = (TextView) dialog.findViewById(R.id.tvKeluar);
                videoView = (VideoView) dialog.findViewById(R.id.videoView);
                exoPlayerView = (SimpleExoPlayerView) dialog.findViewById(R.id.idExoPlayerVIew);

                // Together with the listener, this hides the playback controls at once whenever
                // they become visible.
                exoPlayerView.hideController();
                exoPlayerView.setControllerVisibilityListener(new PlaybackControlView.VisibilityListener() {
                    @Override
                    public void onVisibilityChange(int i) {
                        if (i == View.VISIBLE) {
                            exoPlayerView.hideController();
                        }
                    }
                });

                tvKeluar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Detaching and reattaching rebuilds the fragment's view, which runs
                        // onCreateView again and fetches the list anew.
                        getFragmentManager().beginTransaction().detach(GayaHidupVideoFragment.this).attach(GayaHidupVideoFragment.this).commit();
                    }
                });

                temp = null;
                try {
                    // Spaces become %20, for example "my clip.mp4" becomes "my%20clip.mp4", while
                    // other characters are left as they are.
                    if (selectedBerita.link_video.contains(" ")) {
                        temp = selectedBerita.link_video;
                        temp = temp.replaceAll(" ", "%20");
                    }
                    else temp = selectedBerita.link_video;

                    Log.d(LOG, "onItemClick: "+temp);
                    videoView.setVideoPath(temp);
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }

                try{
                    // Adaptive track selection is driven by the bandwidth estimates from this
                    // meter.
                    final BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                    TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
                    TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
                    exoPlayer = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);

                    Uri videoURI = Uri.parse(temp);
                    // The argument is the user agent sent with the HTTP requests for the stream.
                    DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
                    ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

                    // Nulls are passed for the event handler and listener, so load errors are not
                    // reported back here.
                    MediaSource mediaSource = new ExtractorMediaSource(videoURI, dataSourceFactory, extractorsFactory, null, null);
                    exoPlayerView.setPlayer(exoPlayer);
                    // prepare followed by setPlayWhenReady starts playback as soon as enough has
                    // buffered.
                    exoPlayer.prepare(mediaSource);
                    exoPlayer.setPlayWhenReady(true); //true supaya langsung play
                }catch (Exception e){
                    Log.e("TAG","Error : "+ e.toString());
                }
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


}
