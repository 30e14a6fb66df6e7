/*
 * Loads a JSON list of videos from a server, shows each entry as a list row, and plays the chosen
 * video in a dialog. onCreateView reads the session preferences and starts the list request,
 * sending the category parameter set to 3. The asynchronous reply arrives in processFinish, which
 * builds the adapter and installs the click listener. Each click posts an incremented view count,
 * opens the dialog and builds a fresh ExoPlayer, which is released when the dialog is dismissed.
 * lvBerita is assigned in onCreateView before the reply can arrive, and processFinish relies on
 * that.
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

import androidx.annotation.Nullable;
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
 * Acts as its own AsyncResponse for the list request, while the click handler supplies a separate
 * anonymous one for the view-count update.
 */
public class EkonomiVideoFragment extends Fragment implements AsyncResponse {
    private ArrayList<Berita> beritaArrayList;
    private FunDapter<Berita> adapter;
    private ListView lvBerita;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Set on each click and read by the dialog and player setup that follows, so a later click
     * replaces it.
     */
    Berita selectedBerita;
    private VideoView videoView;
    private MediaController mediaController;
    /**
     * temp holds the playable link built by the click handler, and the ExoPlayer URI is later
     * parsed from it.
     */
    String id_user, email, temp;

    final String LOG = "EkonomiVideoFragment";
    /**
     * A new instance is assigned on every click, and the dismiss listener stops and releases
     * whichever instance the field holds at that moment.
     */
    SimpleExoPlayer exoPlayer;
    SimpleExoPlayerView exoPlayerView;

    public EkonomiVideoFragment(){
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_berita, container,
                false);

        // Locks the host activity to portrait whenever this fragment's view is created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Sets up the shared image loader with the app configuration, which the thumbnail loader
        // in processFinish uses.
        ImageLoader.getInstance().init(UILConfig.config(getActivity()));

        pref = getActivity().getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();
        // A missing email falls back to an empty string, and in this class the value is only
        // logged.
        email = pref.getString("email","");
        Log.d(LOG, pref.getString("email",""));

        // The request runs in the background, and its result is delivered to processFinish on this
        // fragment.
        PostResponseAsyncTask task1 = new PostResponseAsyncTask(getActivity(), this);
        task1.execute("https://portal.example/ic/atnews-android/list_video_atnews.php?kategori=3");
        lvBerita = (ListView) rootView.findViewById(R.id.listBerita);

        return rootView;
    }



    /**
     * Converts the response into Berita objects by matching JSON keys to field names, then binds
     * them to rows. Each StringExtractor maps one Berita field to a view id in the row layout.
     */
    @Override
    public void processFinish(String hasil) {
        beritaArrayList = new JsonConverter<Berita>().toArrayList(hasil, Berita.class);


        // Bind the video list fields to the row layout
        BindDictionary<Berita> dictionary = new BindDictionary<Berita>();
        //Bind the video title to the textview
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
                // The raw views string is shown with a suffix, so a count of "41" displays as "41
                // kali dilihat".
                return berita.views + " kali dilihat";
            }
        });

        //Bind the video thumbnail to the imageview
        dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita berita, int position) {
                return berita.gambar_video;
            }
        }, new DynamicImageLoader() {
            @Override
            public void loadImage(String url, ImageView imageView) {
                // The URL is fetched by the shared loader, and removing padding while adjusting
                // view bounds lets the image fill the row at its own aspect ratio.
                ImageLoader.getInstance().displayImage(url, imageView);
                imageView.setPadding(0, 0, 0, 0);
                imageView.setAdjustViewBounds(true);
            }
        });

        // Bind the data to the listview
        adapter = new FunDapter<Berita>(getActivity(), beritaArrayList,
                R.layout.layout_list_video, dictionary);
        lvBerita.setAdapter(adapter);

        //Adding click listener to the list
        lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedBerita = beritaArrayList.get(position);
                // Adds one to the server's current count before posting it back; when views is
                // null or not numeric the click ends here. For example, "41" becomes 42.
                int newViews;
                try {
                    newViews = Integer.parseInt("1")+Integer.parseInt(selectedBerita.views);
                } catch (NumberFormatException e) {
                    return;
                }
                Log.d("Plus", newViews+"");
                // The in-memory item gets the new count before the post is sent, whatever the
                // server later replies.
                selectedBerita.views = "" + newViews;
                // Sends the new count together with the video id and a fixed mobile marker as form
                // fields.
                HashMap<String, String>  postData = new  HashMap<String, String>();
                postData.put("txtViews", newViews+"");
                postData.put("txtId", selectedBerita.id_video+"");
                postData.put("mobile", "android");


                // The reply only decides which message is logged: any response containing
                // "success" counts as success, and nothing is undone otherwise.
                PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), postData, new AsyncResponse(){
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG, s);
                        if (s.contains("success")) {
                            Log.d(LOG, "processFinish: berhasil");
                        } else{
                            Log.d(LOG, "processFinish: gagal");
                        }
                    }
                });


                task.execute("https://portal.example/ic/atnews-android/update_video_views.php");
                Log.d(LOG, "Value A : "+task.getPostData());
                // The custom layout only becomes searchable once the dialog is shown, so show()
                // has to come before the findViewById calls below.
                final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setView(R.layout.layout_view_video)
                        .setTitle(selectedBerita.judul_video)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // exoPlayer is null only if no player has been built yet;
                                // otherwise the current instance is paused, stopped and released.
                                if (exoPlayer != null){
                                    exoPlayer.setPlayWhenReady(false);
                                    exoPlayer.stop();
                                    exoPlayer.release();
                                }
                            }
                        })
                        .create();
                dialog.show();

                TextView keluarButton = (TextView) dialog.findViewById(R.id.tvKeluar);
                videoView = dialog.findViewById(R.id.videoView);
                exoPlayerView = dialog.findViewById(R.id.idExoPlayerVIew);
                // The controller starts hidden and is hidden again each time it becomes visible,
                // so playback controls never stay on screen.
                exoPlayerView.hideController();
                exoPlayerView.setControllerVisibilityListener(new PlaybackControlView.VisibilityListener() {
                    @Override
                    public void onVisibilityChange(int visibility) {
                        if (visibility == View.VISIBLE) {
                            exoPlayerView.hideController();
                        }
                    }
                });

                keluarButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Detaching and reattaching the fragment recreates its view, which reruns
                        // onCreateView and fetches the list again with the updated counts.
                        getFragmentManager().beginTransaction().detach(EkonomiVideoFragment.this).attach(EkonomiVideoFragment.this).commit();
                    }
                });

                temp = null;
                try {
                    // Only spaces are percent-encoded, so "a b.mp4" becomes "a%20b.mp4"; other
                    // characters are passed through unchanged. temp is cleared above, so a missing
                    // link leaves it null.
                    if (selectedBerita.link_video.contains(" ")) {
                        temp = selectedBerita.link_video;
                        temp = temp.replaceAll(" ", "%20");
                    } else {
                        temp = selectedBerita.link_video;
                    }
                    Log.d(LOG, "onItemClick: "+temp);
                    // The VideoView receives the path, and the ExoPlayer setup below reads the
                    // same temp.
                    videoView.setVideoPath(temp);
                }catch (Exception e){
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }

                try{
                    // Adaptive selection uses the bandwidth estimate to choose among the available
                    // tracks while streaming.
                    BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                    TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
                    TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
                    // A new player is built on every click; the dismiss listener stops and
                    // releases it.
                    exoPlayer = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);
                    Uri videoURI = Uri.parse(temp);
                    // The string is the user agent sent with each HTTP request for the video.
                    DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
                    ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                    // The two null arguments give no event handler or listener, so load errors are
                    // not reported to this fragment.
                    MediaSource mediaSource = new ExtractorMediaSource(videoURI, dataSourceFactory, extractorsFactory, null, null);
                    exoPlayerView.setPlayer(exoPlayer);
                    // prepare starts loading the source, and setPlayWhenReady(true) begins
                    // playback as soon as enough is buffered.
                    exoPlayer.prepare(mediaSource);
                    exoPlayer.setPlayWhenReady(true);
                }catch (Exception e){
                    Log.e("TAG","Error : "+e.toString());
                }
            }
        });
    }

    /**
     * Only the base fragment state is saved, and a recreated view fetches the list again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
