/*
 * Fetches a list of popular videos from a server, shows them in a ListView through FunDapter, and
 * plays a tapped video in a dialog after posting its view count plus one. onCreateView reads the
 * session email and starts the list request with this fragment as the callback. processFinish
 * parses the reply, binds the rows and installs the click handler. The click handler shares the
 * fields selectedBerita, temp, videoView, exoPlayerView and exoPlayer with the dialog's listeners.
 * Dismissing the dialog releases the player, and the exit label also detaches and re-attaches the
 * fragment, which runs the list request again.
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
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.kosalgeek.android.json.JsonConverter;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implementing AsyncResponse routes the list reply to processFinish below; the view-count request
 * uses its own anonymous callback, so its reply never reaches that method.
 */
public class TerpopulerVideoFragment extends Fragment implements AsyncResponse{
    /**
     * Holds the tapped item's link with spaces replaced by %20; it is reset on each click and read
     * by both playback setups.
     */
    String temp;
    public TerpopulerVideoFragment() {
    }

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Read from the session key "email", and an empty string when the key is absent.
     */
    String email;
    private ListView lvBerita;
    private FunDapter<Berita> adapter;
    /**
     * Replaced on every processFinish; the adapter and the click handler use this same list, so
     * row index i is also the list index.
     */
    private ArrayList<Berita> beritaArrayList;
    private MediaController mediaController;
    private VideoView videoView;
    Berita selectedBerita;

    final String LOG = "TerpopulerVideoFragment";
    private int position = 0;
    SimpleExoPlayerView exoPlayerView;
    /**
     * Holds only the player built on the latest click, which is the one the dismiss listener stops
     * and releases.
     */
    SimpleExoPlayer exoPlayer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragView = inflater.inflate(R.layout.fragment_berita, container, false);
        // The request applies to the whole host activity, not just this fragment, and stays in
        // force after the fragment is gone.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The image loader must be initialised before the row image fields call displayImage in
        // processFinish.
        ImageLoader.getInstance().init(UILConfig.config(getActivity()));

        //session EMAIL
        pref = getActivity().getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        email = pref.getString("email", "");
        Log.d(LOG, pref.getString("email", ""));
        //END session EMAIL

        PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), this);
        task.execute("https://video-portal.example/android/list_video_terpopuler.php");

        lvBerita = (ListView) fragView.findViewById(R.id.listBerita);

        return fragView;
    }

    @Override
    public void processFinish(String result) {
        // Each JSON object in the reply becomes a Berita, and the resulting list backs both the
        // adapter and the click lookups.
        beritaArrayList = new JsonConverter<Berita>().toArrayList(result, Berita.class);
        BindDictionary<Berita> dic = new BindDictionary<>();

        // Each string field pairs a TextView id in the row layout with an extractor that FunDapter
        // calls for every row.
        dic.addStringField(R.id.tvJudul, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) {
                return item.judul_video;
            }
        });
        dic.addStringField(R.id.tvKategori, new StringExtractor<Berita>() {
            public String getStringValue(Berita item, int position) {
                return item.video_kategori;
            }
        });
        dic.addStringField(R.id.tvWaktuPublish, new StringExtractor<Berita>() {
            public String getStringValue(Berita item, int position) {
                return item.waktu_publish;
            }
        });
        dic.addStringField(R.id.tvViews, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) {
                // A views value of "12" is shown as "12 kali dilihat".
                return item.views + " kali dilihat";
            }
        });
        // The extractor supplies the image URL, and the loader below displays it, drops the
        // padding and lets the ImageView adjust its bounds to the image.
        dic.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) {
                return item.gambar_video;
            }
        }, new DynamicImageLoader() {
            @Override
            public void loadImage(String url, final ImageView imageView) {
                ImageLoader.getInstance().displayImage(url, imageView);
                imageView.setPadding(0, 0, 0, 0);
                imageView.setAdjustViewBounds(true);
            }
        });

        adapter = new FunDapter<>(getActivity(), beritaArrayList, R.layout.layout_list_video, dic);
        lvBerita.setAdapter(adapter);
        lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the tapped row position, used directly as the index into beritaArrayList.
                selectedBerita = beritaArrayList.get(i);
                // The views count is parsed from the row's string field; a non-numeric or null
                // value ends the click here, before any request is sent or the dialog opens.
                int plus;
                try {
                    // A views value of "41" gives plus = 42.
                    plus = 1 + Integer.parseInt(selectedBerita.views);
                } catch (NumberFormatException e) {
                    return;
                }
                Log.d("Plus", ""+plus);
                // Stored back as a string, so a second tap on the same item starts from 42 and
                // sends 43.
                selectedBerita.views = "" + plus;
                // POST body: txtViews carries the new total, txtId the video id and mobile the
                // platform tag.
                HashMap postData= new HashMap();
                postData.put("txtViews", plus+"");
                postData.put("txtId", "" + selectedBerita.id_video);
                postData.put("mobile", "android");

                // The view count is incremented on the client and the new total is posted and
                // kept in the list item; the reply is only logged.
                PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String result) {
                        Log.d(LOG, result);
                        // The reply only has to contain the text "success" anywhere to be logged
                        // as a success.
                        if (result.contains("success")) {
                            Log.d(LOG, "processFinish: berhasil");
                        } else {
                            Log.d(LOG, "processFinish: gagal");
                        }
                    }
                });

                task.execute("https://video-portal.example/android/update_video_views.php");
                Log.d(LOG, "Value A : "+task.getPostData());

                // The title comes from the tapped item, and the dismiss listener stops and
                // releases the current player however the dialog is closed.
                final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setView(R.layout.layout_view_video)
                        .setTitle(selectedBerita.judul_video)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (exoPlayer != null){
                                    exoPlayer.setPlayWhenReady(false);
                                    exoPlayer.stop();
                                    exoPlayer.release();
                                }
                            }
                        })
                        .create();
                // The dialog must be shown before the findViewById calls below, because
                // AlertDialog creates its content views when it is first shown.
                dialog.show();

                TextView keluar = (TextView) dialog.findViewById(R.id.tvKeluar);
                videoView = (VideoView) dialog.findViewById(R.id.videoView);
                exoPlayerView = (SimpleExoPlayerView) dialog.findViewById(R.id.idExoPlayerVIew);
                // hideController here, together with the listener that hides the controller again
                // whenever it turns VISIBLE, keeps the playback controls from showing.
                exoPlayerView.hideController();
                exoPlayerView.setControllerVisibilityListener(new PlaybackControlView.VisibilityListener() {
                    @Override
                    public void onVisibilityChange(int i) {
                        if(i==View.VISIBLE){
                            exoPlayerView.hideController();
                        }
                    }
                });

                keluar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Detach and re-attach to reload the fragment
                        getFragmentManager().beginTransaction().detach(TerpopulerVideoFragment.this).attach(TerpopulerVideoFragment.this).commit();
                    }
                });

                //khusus untuk link video di server
                temp = null;
                try {
                    // Only spaces are encoded, so a link ending in "my video.mp4" becomes
                    // "my%20video.mp4" and all other characters pass through unchanged.
                    if (selectedBerita.link_video.contains(" ")){
                        temp = selectedBerita.link_video;
                        temp = temp.replaceAll(" ","%20");
                    } else {
                        temp = selectedBerita.link_video;
                    }
                    Log.d(LOG, "onItemClick: "+temp);
                    videoView.setVideoPath(temp);
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }

                try {
                    // The bandwidth meter feeds the adaptive track selection, which picks a track
                    // based on measured throughput.
                    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                    TrackSelection.Factory videoTrackSelectionFactory =
                            new AdaptiveTrackSelection.Factory(bandwidthMeter);
                    DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
                    // A new player is built on every click and stored in the shared field; the
                    // dismiss listener stops and releases it.
                    exoPlayer = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);
                    // temp is written by the previous try block; if that block threw before
                    // assigning it, temp is null and this throws.
                    Uri videoUri = Uri.parse(temp);
                    // "exoplayer_video" is the user agent sent with the player's HTTP requests.
                    DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
                    DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                    // The extractors factory detects the container format from the stream, and
                    // with a null handler and listener no load events are reported back.
                    MediaSource mediaSource = new ExtractorMediaSource(videoUri, dataSourceFactory, extractorsFactory, null, null);
                    exoPlayerView.setPlayer(exoPlayer);
                    // prepare starts loading, and setPlayWhenReady(true) starts playback as soon
                    // as enough has buffered.
                    exoPlayer.prepare(mediaSource);
                    exoPlayer.setPlayWhenReady(true);
                } catch (Exception e){
                    Log.e("TAG", "Error : "+e.toString() );
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
