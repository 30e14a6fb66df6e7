/*
 * Shows a list of videos fetched from a server (category 2) and plays a tapped one in a dialog
 * with ExoPlayer. onCreateView starts an async request whose JSON reply arrives in processFinish.
 * processFinish turns the reply into beritaArrayList, binds each item's fields to rows through
 * FunDapter and installs the click handler. A tap posts an increased view count, opens the dialog
 * and builds a fresh player for the item's link. The fields selectedBerita, temp, exoPlayer and
 * exoPlayerView hold the state of the latest tap and are overwritten on each one.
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
import androidx.fragment.app.FragmentTransaction;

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

public class PariwisataVideoFragment extends Fragment implements AsyncResponse{
    /**
     * email is read from the session preferences; temp holds the encoded link of the last tapped
     * video, shared by the VideoView and ExoPlayer steps of the click handler.
     */
    String email, temp, id_user;
    private VideoView videoView;
    final String LOG = "PariwisataVideoFragment";
    private int position = 0;
    private MediaController mediaController;
    private FunDapter<Berita> adapter;
    private ListView lvBerita;
    /**
     * Filled in processFinish; the click handler indexes it with the row position, so it must be
     * the same list the adapter shows.
     */
    private ArrayList<Berita> beritaArrayList;
    SharedPreferences pref;
    /**
     * Replaced on every tap; the dialog's dismiss listener stops and releases whichever player is
     * stored here at that moment.
     */
    SimpleExoPlayer exoPlayer;
    SimpleExoPlayerView exoPlayerView;
    SharedPreferences.Editor editor;
    /**
     * The tapped item; its views string is updated in place after a successful parse.
     */
    Berita selectedBerita;

    public PariwisataVideoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_berita, container, false);
        // Locks this screen to portrait while the fragment's view exists.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The image loader must be initialised before the adapter's image field calls displayImage
        // on it.
        ImageLoader.getInstance().init(UILConfig.config(getActivity()));
        // Session preferences; email falls back to an empty string when no "email" key is stored.
        pref = getActivity().getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        email = pref.getString("email", "");
        Log.d(LOG, pref.getString("email", ""));
        // This fragment is the callback, so the server's reply is delivered to processFinish
        // below.
        PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), this);
        task.execute("https://portal.example/app/list_video.php?kategori=2");
        // processFinish sets the adapter and click listener on this view, so it must be assigned
        // before the reply is handled.
        lvBerita = (ListView) v.findViewById(R.id.listBerita);

        return v;
    }

    @Override
    public void processFinish(String result) {
        // Parses the JSON reply into Berita objects, one per list row.
        JsonConverter<Berita> converter = new JsonConverter<>();
        beritaArrayList = converter.toArrayList(result, Berita.class);
        BindDictionary<Berita> dictionary = new BindDictionary<>();
        // Each bound field maps a view id in layout_list_video to a value pulled from the row's
        // Berita.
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
                // The raw views string gets a suffix, so a views value of "12" is shown as "12
                // kali dilihat".
                return item.views + " kali dilihat";
            }
        });

        // Image field: the extractor supplies the thumbnail URL and the loader below draws it into
        // the row's ImageView.
        dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) {
                return item.gambar_video;
            }
        }, new DynamicImageLoader() {
            @Override
            public void loadImage(String url, ImageView imageView) {
                ImageLoader.getInstance().displayImage(url, imageView);
                // Zero padding with adjusted bounds lets the thumbnail fill the view at its own
                // aspect ratio.
                imageView.setPadding(0, 0, 0, 0);
                imageView.setAdjustViewBounds(true);
            }
        });

        // The adapter wraps the same list the click handler reads, so row positions and list
        // indexes match.
        adapter = new FunDapter<Berita>(getActivity(), beritaArrayList, R.layout.layout_list_video, dictionary);
        lvBerita.setAdapter(adapter);

        lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The position from the ListView indexes beritaArrayList directly.
                selectedBerita = beritaArrayList.get(position);
                int add = 1, views;
                // The new count is computed on the client from the list's copy of views and sent
                // as an absolute value, so taps by two users on stale list data send the same
                // number. A non-numeric views string ends the click here, before the dialog opens.
                try {
                    views = Integer.parseInt(selectedBerita.views) + add;
                } catch (NumberFormatException e) {
                    return;
                }
                Log.d("Plus", ""+views);
                // Storing the new count locally means a second tap on the same row counts from it:
                // "5" sends 6, then the next tap sends 7. The adapter is not notified, so the row
                // text may lag behind.
                selectedBerita.views = "" + views;

                // txtViews carries the absolute new count and txtId the video's id; the server is
                // expected to overwrite the stored value with it.
                HashMap postData = new HashMap();
                postData.put("txtViews", ""+views);
                postData.put("txtId", ""+selectedBerita.id_video);
                postData.put("mobile", "android");
                // The reply is only logged; success is judged by the substring "success" anywhere
                // in the response.
                PostResponseAsyncTask task = new PostResponseAsyncTask
                        (getActivity(), postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        if (s.contains("success")){
                            Log.d(LOG, "processFinish: berhasil");
                        }
                        else {
                            Log.d(LOG, "processFinish: gagal");
                        }
                    }
                });

                // The dialog opens right away without waiting for this request to finish.
                task.execute("https://portal.example/app/update_video_views.php");
                Log.d(LOG, "Value A : " + task.getPostData());

                final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setView(R.layout.layout_view_video)
                        .setTitle(selectedBerita.judul_video)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // A new SimpleExoPlayer is created on every item tap and stored in
                                // this one field; dismissing stops and releases the latest one.
                                if(exoPlayer != null){
                                    exoPlayer.setPlayWhenReady(false);
                                    exoPlayer.stop();
                                    exoPlayer.release();
                                }
                            }
                        }).create();

                // The dialog's custom layout is only inflated once it is shown, so the
                // findViewById calls below must come after show().
                dialog.show();
                TextView tbKeluar = (TextView ) dialog.findViewById(R.id.tvKeluar);
                videoView = (VideoView) dialog.findViewById(R.id.videoView);
                exoPlayerView = (SimpleExoPlayerView) dialog.findViewById(R.id.idExoPlayerVIew);
                // Controls start hidden; the listener below hides them again whenever they turn
                // visible, so playback has no user controls.
                exoPlayerView.hideController();
                // Keep the playback controls hidden whenever they try to appear
                exoPlayerView.setControllerVisibilityListener(new PlaybackControlView.VisibilityListener() {
                    @Override
                    public void onVisibilityChange(int visibility) {
                        if (visibility==View.VISIBLE){
                            exoPlayerView.hideController();
                        }
                    }
                });
                // "Keluar" closes the dialog, then detaches and reattaches this fragment, which
                // rebuilds its view and runs onCreateView again, so the list is fetched anew.
                tbKeluar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.detach(PariwisataVideoFragment.this).attach(PariwisataVideoFragment.this).commit();
                    }
                });

                // If link_video is null, contains throws, the first catch logs it and temp stays
                // null. Uri.parse then fails inside the second try.
                temp = null;
                try {
                    if(selectedBerita.link_video.contains(" ")) {
                        temp = selectedBerita.link_video;
                        // Only spaces are encoded, so "a b.mp4" becomes "a%20b.mp4"; other unsafe
                        // characters pass through unchanged.
                        temp = temp.replaceAll(" ", "%20");
                    } else {
                        temp = selectedBerita.link_video;
                    }

                    Log.d(LOG, "onItemClick: "+temp);
                    videoView.setVideoPath(temp);
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }

                // The bandwidth meter feeds the adaptive track selection factory, which the track
                // selector uses to build a new player for this tap.
                try {
                    BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                    TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
                    TrackSelector tSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
                    exoPlayer = ExoPlayerFactory.newSimpleInstance(getActivity(), tSelector);

                    Uri uri = Uri.parse(temp);
                    // HTTP source whose requests use "exoplayer_video" as the user agent.
                    DefaultHttpDataSourceFactory dataSourceFactory = new
                            DefaultHttpDataSourceFactory("exoplayer_video");

                    DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                    // Null handler and listener mean no load events are reported from this source.
                    MediaSource mediaSource = new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, null, null);

                    exoPlayerView.setPlayer(exoPlayer);
                    // prepare starts loading the media, and setPlayWhenReady(true) starts playback
                    // as soon as enough is buffered.
                    exoPlayer.prepare(mediaSource);
                    exoPlayer.setPlayWhenReady(true);
                }catch (Exception e){
                    // Any failure in player setup is only logged; the dialog stays open with no
                    // playback.
                    Log.e("TAG", "Error : " + e.toString());
                }
            }
        });
    }

    /**
     * No list or player state is saved; after recreation onCreateView fetches the list again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }
}
