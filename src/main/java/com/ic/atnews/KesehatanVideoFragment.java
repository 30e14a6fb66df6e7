/*
 * Fetches the videos of one category from a web API, lists them, and on a tap posts a raised view
 * count and opens a dialog that streams the video with ExoPlayer. onCreateView starts the list
 * request with the fragment itself as callback, and processFinish parses the reply and binds it to
 * the ListView through a FunDapter. The item click handler then does three things in order: it
 * updates the count, shows the dialog, and builds a fresh player. The fields selectedBerita, temp,
 * exoPlayer and exoPlayerView carry state between those steps and across taps.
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

public class KesehatanVideoFragment extends Fragment implements AsyncResponse {

    /**
     * Tag for every Log call in this class except the "Plus", "Error" and "TAG" lines.
     */
    final String LOG = "KesehatanVideoFragment";
    private ArrayList<Berita> beritaArrayList;
    private ListView lvBerita;
    private FunDapter<Berita> adapter;
    /**
     * Session preferences opened in onCreateView; only the "email" key is read here.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String id_user, iklan, email;
    private VideoView videoView;
    private MediaController mediaController;
    private int position = 0;

    /**
     * Holds the player for the latest dialog; each tap overwrites it, and the dismiss listener
     * releases whichever instance the field points to when the dialog closes.
     */
    SimpleExoPlayer exoPlayer;
    SimpleExoPlayerView exoPlayerView;

    /**
     * Set on every tap and read by the dialog and player code in the same click, so it is the last
     * item tapped.
     */
    Berita selectedBerita;
    String temp;

    public KesehatanVideoFragment() {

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

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // UIL must be initialised before displayImage runs in the adapter's image loader below;
        // this runs on every view creation, including the detach/attach reload.
        ImageLoader.getInstance().init(UILConfig.config(getActivity()));

        // A missing "email" key gives an empty string, which is also what gets logged.
        pref = getActivity().getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);

        editor = pref.edit();

        email = pref.getString("email", "");
        Log.d(LOG, pref.getString("email", ""));

        String url = "https://media.example/api/list_video.php?";

        String kategori = "kategori=8";

        // The list URL with the query parameter kategori=8 appended; processFinish handles
        // whatever this request returns.
        String link = url + kategori;

        // Passing this as the AsyncResponse routes the reply to processFinish, which uses
        // lvBerita, assigned just below before onCreateView returns.
        PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), this);
        task.execute(link);

        lvBerita = (ListView) view.findViewById(R.id.listBerita);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void processFinish(String s) {
        // Each JSON element becomes one Berita, one row; the click handler indexes this same list
        // by row position.
        beritaArrayList = new JsonConverter<Berita>().toArrayList(s, Berita.class);

        // Maps Berita fields to view ids inside layout_list_video, so every row is filled the same
        // way.
        BindDictionary<Berita> dictionary = new BindDictionary<>();

        dictionary.addStringField(R.id.tvJudul, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) { return item.judul_video; }

        });

        dictionary.addStringField(R.id.tvKategori, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) { return item.video_kategori; }

        });

        dictionary.addStringField(R.id.tvWaktuPublish, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) { return item.waktu_publish; }

        });

        // The count is shown with a suffix, e.g. views "41" appears as "41 kali dilihat".
        dictionary.addStringField(R.id.tvViews, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) { return item.views + " kali dilihat"; }

        });

        // The image URL comes from gambar_video and is loaded by UIL; padding is cleared and view
        // bounds adjusted so the picture keeps its aspect ratio inside the row.
        dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) { return item.gambar_video; }

        }, new DynamicImageLoader() {
            @Override
            public void loadImage(String url, ImageView imageView) {
                ImageLoader.getInstance().displayImage(url, imageView);
                imageView.setPadding(0, 0, 0, 0);
                imageView.setAdjustViewBounds(true);
            }
        });

        adapter = new FunDapter<>(getActivity(), beritaArrayList, R.layout.layout_list_video, dictionary);

        lvBerita.setAdapter(adapter);

        lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectedBerita = beritaArrayList.get(position);

                // views arrives as a string; a non-numeric value ends the whole click here, so no
                // dialog opens. For example "41" becomes 42 in txtViews.
                int viewsNow;
                try {
                    viewsNow = Integer.parseInt(selectedBerita.views);
                } catch (NumberFormatException e) {
                    return;
                }
                int viewsIncrement = Integer.parseInt("1");
                int viewsPlus = viewsNow + viewsIncrement;

                Log.d("Plus", String.valueOf(viewsPlus));
                // The local object now holds the new count, so a second tap in the same list
                // starts from it.
                selectedBerita.views = "" + viewsPlus;

                // The server receives the new absolute count, not an increment, so two users
                // tapping from lists with the same count both send the same number.
                HashMap postData = new HashMap();
                // Form fields sent with the update: the new count, the video id and a fixed
                // platform marker.
                postData.put("txtViews", "" + viewsPlus);
                postData.put("txtId", "" + selectedBerita.id_video);
                postData.put("mobile", "android");

                // This reply only goes to the log; a response without "success" changes nothing on
                // screen and is not retried.
                PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), postData, new AsyncResponse() {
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
                String updateViews = "https://media.example/api/update_video_views.php";
                task.execute(updateViews);
                Log.d(LOG, "Value A : "+task.getPostData());

                // The dismiss listener is what frees the player, whether the dialog closes by
                // tvKeluar or by back/outside touch.
                final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setView(R.layout.layout_view_video)
                        .setTitle(selectedBerita.judul_video)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (exoPlayer != null) {
                                    exoPlayer.setPlayWhenReady(false);
                                    exoPlayer.stop();
                                    exoPlayer.release();
                                }
                            }
                        }).create();

                // The findViewById lookups below run after show(), once the dialog's content view
                // exists.
                dialog.show();

                final TextView tvKeluar = (TextView) dialog.findViewById(R.id.tvKeluar);
                videoView = (VideoView) dialog.findViewById(R.id.videoView);
                exoPlayerView = (SimpleExoPlayerView) dialog.findViewById(R.id.idExoPlayerVIew);
                // Hidden at start and re-hidden each time it turns visible, so the playback
                // controls never stay on screen.
                exoPlayerView.hideController();
                exoPlayerView.setControllerVisibilityListener(new PlaybackControlView.VisibilityListener() {
                    @Override
                    public void onVisibilityChange(int visibility) {
                        if (visibility == View.VISIBLE) {
                            exoPlayerView.hideController();
                        }
                    }
                });

                tvKeluar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dismiss() fires the release in the dismiss listener before the fragment
                        // is re-attached; re-attaching reruns onCreateView, which requests the
                        // list again with the updated counts.
                        dialog.dismiss();
                        // Re-attach the fragment to reload the list
                        getFragmentManager().beginTransaction().detach(KesehatanVideoFragment.this).attach(KesehatanVideoFragment.this).commit();
                    }
                });


                temp = null;
                try {
                    // Only spaces are encoded, e.g. "a b.mp4" becomes "a%20b.mp4"; other
                    // characters pass unchanged, and a null link_video throws here and leaves temp
                    // null.
                    if (selectedBerita.link_video.contains(" ")) {
                        temp = selectedBerita.link_video;
                        temp = temp.replaceAll(" ", "%20");

                    } else {

                        temp = selectedBerita.link_video;
                    }
                    Log.d(LOG, "onItemClick: " + temp);
                    videoView.setVideoPath(temp);
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }

                // The ExoPlayer instance is what actually plays in the dialog; a new one is
                // created on every tap and stopped and released when the dialog closes.
                try {
                    //1. Create a default trackSelector
                    BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                    // The bandwidth meter feeds adaptive selection, which lets the selector pick
                    // tracks by measured throughput.
                    TrackSelection.Factory videoTrackSelectionFactory =
                            new AdaptiveTrackSelection.Factory(bandwidthMeter);
                    TrackSelector trackSelector =
                            new DefaultTrackSelector(videoTrackSelectionFactory);

                    //2. Create the player
                    exoPlayer = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);
                    // temp is set by the block above; if that block threw before assigning it,
                    // temp is null and this throws.
                    Uri videoURI = Uri.parse(temp);

                    // The string is the User-Agent sent with each HTTP request for the video.
                    DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
                    ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                    // Null handler and listener mean no load-error events are reported from the
                    // media source.
                    MediaSource mediaSource = new ExtractorMediaSource(videoURI, dataSourceFactory, extractorsFactory, null, null);
                    exoPlayerView.setPlayer(exoPlayer);
                    // prepare starts loading, and setPlayWhenReady(true) starts playback on its
                    // own once enough is buffered.
                    exoPlayer.prepare(mediaSource);
                    exoPlayer.setPlayWhenReady(true);
                } catch (Exception e) {
                    // Any failure here is only logged; the dialog stays open with no playback.
                    Log.e("TAG", "Error : " + e.toString());
                }

            }
        });

    }
}
