/*
 * Loads the videos of one category from the server, shows them in a list, and plays the tapped one
 * in a dialog. onCreateView reads the session email and starts the list request, whose reply
 * arrives in processFinish. processFinish parses the JSON into beritaArrayList and binds it to the
 * list through FunDapter. The click listener indexes that same list to pick the item. A tap adds
 * one to the item's view count and posts it, then opens a dialog with an ExoPlayer. The player is
 * kept in the exoPlayer field so the dialog's dismiss listener can stop and release it.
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
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.kosalgeek.android.json.JsonConverter;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class LingkunganVideoFragment extends Fragment implements AsyncResponse {

    /**
     * List view found in onCreateView; processFinish needs it to be assigned before the list
     * response arrives.
     */
    private ListView lvBerita;

    /**
     * Parsed rows from the last list response; the adapter and the click listener share this one
     * list, so a clicked position maps straight to its item.
     */
    private ArrayList<Berita> beritaArrayList;
    private FunDapter<Berita> adapter;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    String id_user ;
    String email ;

    /**
     * Item of the last tap; the dialog title, the views update and the video link all read from
     * it.
     */
    Berita selectedBerita;
    SimpleExoPlayerView exoPlayerView;

    /**
     * Taken from the dialog layout on each tap and given the same link as the ExoPlayer.
     */
    private VideoView videoView;

    private MediaController mediaController;

    final String LOG = "LingkunganVideoFragment";

    private int position = 0;
    /**
     * Player for the dialog that is open now, replaced on each tap; stays null until the first tap
     * builds one.
     */
    SimpleExoPlayer exoPlayer;

    String temp; //TEMP buat link video agar bisa di replace all(" ","%20")


    public LingkunganVideoFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_berita, container, false);

        //lock screen to portrait
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //initialization universal image loader
        ImageLoader mImageLoader = ImageLoader.getInstance();
        // The universal image loader must be set up before the adapter's thumbnail loader calls
        // ImageLoader.getInstance().displayImage.
        mImageLoader.init(UILConfig.config(getActivity()));


        //call session
        pref = getActivity().getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        editor = pref.edit();

        // An empty string is the fallback when the session has no email.
        email = pref.getString("email","");
        Log.d(LOG,pref.getString("email",""));



        // Asks for the video list with kategori=1; the reply string goes to processFinish on this
        // fragment.
        new PostResponseAsyncTask(getActivity(), LingkunganVideoFragment.this).execute("https://portal.example/mobile/list_video.php?kategori=1");

        lvBerita = (ListView) rootView.findViewById(R.id.listBerita);

        return rootView;
    }



    //get data
    @Override
    public void processFinish(String s) {

        JsonConverter<Berita> converter = new JsonConverter<Berita>();
        // Turns the reply, a JSON array, into Berita objects; the fields read below must match the
        // JSON keys.
        beritaArrayList = converter.toArrayList(s, Berita.class);

        BindDictionary<Berita> dictionary = new BindDictionary<Berita>();
        // Each entry binds a view id in layout_list_video to a value pulled from the row's Berita.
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
                // The raw views string with a fixed text suffix, e.g. "12" is shown as "12 kali
                // dilihat".
                return item.views + " kali dilihat";
            }
        });

        // The thumbnail URL comes from gambar_video. The loader clears padding and adjusts bounds
        // so the image fills its view.
        dictionary.addDynamicImageField(R.id.ivFoto, new StringExtractor<Berita>() {
            @Override
            public String getStringValue(Berita item, int position) {
                return item.gambar_video;
            }
        }, new DynamicImageLoader() {
            @Override
            public void loadImage(String url, ImageView imageView) {
                ImageLoader.getInstance().displayImage(url,imageView);
                imageView.setPadding(0,0,0,0);
                imageView.setAdjustViewBounds(true);
            }
        });

        adapter = new FunDapter<>(getActivity(),beritaArrayList,R.layout.layout_list_video,dictionary);


        //display ke listview
        lvBerita.setAdapter(adapter);
        lvBerita.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int pos, long l) {
                // pos matches the adapter's index because the adapter was built from this same
                // list.
                selectedBerita = beritaArrayList.get(pos);


                String plus = "1";
                final int viewsNow;
                // A views value that isn't an integer ends the tap here, so no update request is
                // sent and no dialog opens.
                try {
                    viewsNow = Integer.parseInt(selectedBerita.views);
                } catch (NumberFormatException e) {
                    return;
                }
                int viewsIncrement = Integer.parseInt(plus);
                // The step is always 1, parsed from plus; a count of "12" becomes 13.
                final int viewsPlus =viewsNow + viewsIncrement;
                Log.d("Plus",viewsPlus+"");
                // The in-memory item gets the new count as a string, so the next tap on it counts
                // from 13.
                selectedBerita.views = "" + viewsPlus;


                // Sends the new total, not an increment, together with the video id and a platform
                // tag.
                HashMap<String, String> postData = new HashMap<String, String>();
                postData.put("txtViews", viewsPlus+"");
                postData.put("txtId", selectedBerita.id_video+"");
                postData.put("mobile", "android");

                // The reply is only logged; any reply containing "success" counts as success.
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
                task.execute("https://portal.example/mobile/update_video_views.php");
                Log.d(LOG, "Value A : "+task.getPostData());


                // The dismiss listener stops and releases the player whether the dialog closes
                // through tvKeluar or some other way.
                final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setView(R.layout.layout_view_video) //your dialog layout here
                        .setTitle(selectedBerita.judul_video)

                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The check skips teardown when no player has been made yet.
                                if ( exoPlayer != null)
                                {
                                    exoPlayer.setPlayWhenReady(false);
                                    exoPlayer.stop();
                                    exoPlayer.release();
                                }
                            }
                        })


                        .create();
                // The dialog must be shown first; its layout views can only be found after show()
                // installs the content.
                dialog.show();

                TextView tvKeluar = (TextView) dialog.findViewById(R.id.tvKeluar);
                videoView =  dialog.findViewById(R.id.videoView);


                /////////////////////////////////////////////////////////////////////////////////
                /**
                 *  PROSES EXOPLAYER VIEW
                 */

                exoPlayerView =  dialog.findViewById(R.id.idExoPlayerVIew);
                exoPlayerView.hideController();
                // Hides the controller again each time it becomes visible, so the playback
                // controls never stay on screen.
                exoPlayerView.setControllerVisibilityListener(new PlaybackControlView.VisibilityListener() {
                    @Override
                    public void onVisibilityChange(int i) {
                        if (i == View.VISIBLE)
                            exoPlayerView.hideController();
                    }
                });



                //    function keluar dialog
                tvKeluar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();

                        // Detaching and re-attaching rebuilds this fragment's view, which runs
                        // onCreateView again and fetches the list anew.
                        getFragmentManager().beginTransaction()
                                .detach(LingkunganVideoFragment.this)
                                .attach(LingkunganVideoFragment.this)
                                .commit();

                    }
                });


                //Method untuk menangkap error url yang ada spasi
                temp = null;
                // Spaces in the link are encoded so it parses as a URL, e.g. "my clip.mp4" becomes
                // "my%20clip.mp4". A null link throws here, and temp then stays null.
                try {
                    if (selectedBerita.link_video.contains(" ")){
                        temp = selectedBerita.link_video;
                        temp = temp.replaceAll(" ","%20");
                    }
                    else{
                        temp = selectedBerita.link_video;
                    }

                    Log.d(LOG, "onItemClick: "+temp);

                    videoView.setVideoPath(temp);

                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }


                // A bandwidth meter feeds adaptive track selection for the new player. Any failure
                // below, such as parsing a null temp, is logged and leaves the dialog without
                // playback.
                try {

                    BandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
                    TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(defaultBandwidthMeter);

                    TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

                    exoPlayer = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector );
                    Uri videoUrl = Uri.parse(temp);

                    /* Create data source (exoplayer_video : user agent) */
                    DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
                    DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                    // The null handler and listener mean no source events are reported back.
                    MediaSource mediaSource = new ExtractorMediaSource(videoUrl, dataSourceFactory, extractorsFactory, null, null);

                    // The view is bound to the player before prepare so the frames render into the
                    // dialog.
                    exoPlayerView.setPlayer(exoPlayer);
                    exoPlayer.prepare(mediaSource);
                    exoPlayer.setPlayWhenReady(true); //run file/link when ready


                } catch (Exception e) {
                    Log.e("TAG","Error : "+e.toString());
                }



            }
        });




    }


    /**
     * Only delegates; the fragment saves no state of its own.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }


}
