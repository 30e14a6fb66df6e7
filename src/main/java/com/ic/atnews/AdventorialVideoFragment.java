/*
 * Shows a list of videos fetched from a server and plays the one the user taps in a dialog.
 * onCreateView starts a request whose JSON reply arrives in processFinish. That method decodes the
 * reply into beritaArrayList and binds it to lvBerita. The item click listener reads that list by
 * row position, bumps the item's view count and posts it back to the server. It then opens a
 * dialog that plays the item's link_video with a new ExoPlayer held in exoPlayer; the dialog's
 * dismiss listener releases that player. temp carries the encoded link from one try block of the
 * click handler to the next.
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
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.kosalgeek.android.json.JsonConverter;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class AdventorialVideoFragment extends Fragment implements AsyncResponse{
    /**
     * Log tag; it is also used by the anonymous listeners below.
     */
    final String LOG = AdventorialVideoFragment.class.getSimpleName();
    private VideoView videoView;
    private MediaController mediaController;
    private ListView lvBerita;
    private FunDapter<Berita> adapter;
    private ArrayList<Berita> beritaArrayList;
    private int position = 0;
    Berita selectedBerita;
    /**
     * Link of the last tapped item, with spaces encoded; it is reset to null on every click before
     * being filled.
     */
    String temp;

    /**
     * Player for the dialog that is open; each click replaces the reference, and only the dismiss
     * listener stops and releases it.
     */
    SimpleExoPlayer exoPlayer;
    SimpleExoPlayerView exoPlayerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Session preferences; onCreateView opens them each time the view is created.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    String email;
    String id_user;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_berita, container, false);
        // Locks this screen to portrait for as long as the fragment's view is created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Initialises the image loader before processFinish binds rows whose images are loaded
        // through ImageLoader.getInstance().
        ImageLoader.getInstance().init(UILConfig.config(getActivity()));

        pref = getActivity().getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        // Falls back to an empty string when no email is stored in the session.
        email = pref.getString("email", "");
        Log.d(LOG, pref.getString("email", ""));

        // The reply is delivered to this fragment's processFinish, which reads lvBerita; lvBerita
        // is assigned a few lines below, so the reply must arrive after onCreateView returns.
        PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), AdventorialVideoFragment.this);
        task.execute("https://portal.example/ic/atnews-android/list_video_atnews.php?kategori=11");

        lvBerita = v.findViewById(R.id.listBerita);

        return v;
    }

    @Override
    public void processFinish(String s) {
        // Each reply replaces beritaArrayList entirely; the adapter and the click listener both
        // use this new list.
        JsonConverter<Berita> converter = new JsonConverter<>();
        beritaArrayList = converter.toArrayList(s, Berita.class);

        BindDictionary<Berita> dict = new BindDictionary<>();
        // Each entry in the dictionary links a view id in the row layout to a string taken from
        // the Berita for that row.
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
                // Builds the label by string concatenation, so views "42" shows as "42 kali
                // dilihat" and a null value shows as "null kali dilihat".
                return item.views+" kali dilihat";
            }
        });

        dict.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) {
                return item.gambar_video;
            }
        }, new DynamicImageLoader() {
            @Override
            public void loadImage(String url, ImageView img) {
                ImageLoader.getInstance().displayImage(url, img);
                // Clears padding and keeps the image's aspect ratio once the loader has set it on
                // the row's view.
                img.setPadding(0, 0, 0, 0);
                img.setAdjustViewBounds(true);
            }
        });

        // The adapter gets the same list the click listener indexes, so the clicked row's position
        // points to its own item.
        adapter = new FunDapter<>(getActivity(), beritaArrayList, R.layout.layout_list_video, dict);
        lvBerita.setAdapter(adapter);

        lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedBerita = beritaArrayList.get(position);

                // The server sends views as a string, so it is parsed before adding one; a null or
                // non-numeric value ends the click here, so no count is posted.
                int viewsPlus;
                try {
                    // For example, views "41" parses to 41, and adding 1 gives 42.
                    viewsPlus = Integer.parseInt("1") + Integer.parseInt(selectedBerita.views);
                } catch (NumberFormatException e) {
                    return;
                }
                Log.d("Plus",""+viewsPlus);
                // Writes the new count back to the item, so the next click on the same row counts
                // up from this value.
                selectedBerita.views = "" + viewsPlus;

                HashMap<String, String> postData = new HashMap<>();
                postData.put("txtViews", "" + viewsPlus);
                postData.put("txtId", "" + selectedBerita.id_video);
                postData.put("mobile", "android");

                // The reply is only logged: a success or failure result changes neither the item
                // nor the screen.
                PostResponseAsyncTask task = new PostResponseAsyncTask(getActivity(), postData, new AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        Log.d(LOG,s);
                        // The update counts as a success when the reply contains the word
                        // "success" anywhere.
                        if(s.contains("success")){
                            Log.d(LOG, "processFinish: berhasil");
                        }
                        else{
                            Log.d(LOG, "processFinish: gagal");
                        }
                    }
                });

                task.execute("https://portal.example/ic/atnews-android/update_video_views.php");
                Log.d(LOG, "Value A : "+task.getPostData());

                // The dialog opens for every click that got past the count step, even before the
                // server has replied to the count update.
                final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setView(R.layout.layout_view_video)
                        .setTitle(selectedBerita.judul_video)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (exoPlayer != null){
                                    exoPlayer.setPlayWhenReady(false);
                                    exoPlayer.stop();
                                    exoPlayer.release();
                                }
                            }
                        }).create();
                // show() comes first because the views of the dialog's layout can only be found
                // with findViewById after it has been shown.
                dialog.show();
                TextView keluar = dialog.findViewById(R.id.tvKeluar);
                videoView = dialog.findViewById(R.id.videoView);
                exoPlayerView = dialog.findViewById(R.id.idExoPlayerVIew);
                // Hides the controller now, and the listener hides it again each time it becomes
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

                keluar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Detaching and reattaching rebuilds this fragment's view, so onCreateView
                        // runs again and fetches the list again with the updated counts.
                        getFragmentManager().beginTransaction().detach(AdventorialVideoFragment.this).attach(AdventorialVideoFragment.this).commit();
                    }
                });

                temp = null;
                try {
                    // Only spaces are encoded: "a b.mp4" becomes "a%20b.mp4", and other characters
                    // are left as they are.
                    if (selectedBerita.link_video.contains(" ")){
                        temp = selectedBerita.link_video;
                        temp = temp.replaceAll(" ", "%20");
                    }else {
                        temp = selectedBerita.link_video;
                    }
                    Log.d(LOG, "onItemClick: "+temp);
                    // The path is also given to the layout's VideoView, but only exoPlayerView is
                    // given a player that is started.
                    videoView.setVideoPath(temp);
                }catch (Exception e){
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }

                try {
                    BandwidthMeter mBandwidthMeter = new DefaultBandwidthMeter();
                    // Track selection adapts to the bandwidth that the meter measures.
                    TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(mBandwidthMeter);
                    TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
                    // A new player is built on every item click; the dismiss listener stops and
                    // releases it.
                    exoPlayer = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);

                    Uri videouri = Uri.parse(temp);
                    // "exoplayer_video" is the user agent sent with the HTTP requests for the
                    // video.
                    DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
                    ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                    // Both the VideoView path and this ExoPlayer source come from temp, which is
                    // set by the block above; if that block threw before assigning, temp is null.
                    MediaSource videoSource = new ExtractorMediaSource(videouri, dataSourceFactory, extractorsFactory, null, null);
                    // The player is attached to the view before prepare, and playWhenReady starts
                    // playback once enough has been buffered.
                    exoPlayerView.setPlayer(exoPlayer);
                    exoPlayer.prepare(videoSource);
                    exoPlayer.setPlayWhenReady(true);
                } catch (Exception e){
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
