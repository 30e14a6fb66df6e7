/*
 * Binds DataPollingBerita items to card_polling_berita rows, each showing an answer with its vote
 * count and an image chosen by whether the row's user matches the logged-in email. Tapping the
 * image sends up to three chained POST requests, and each one starts only from the previous one's
 * callback. A response counts as success when its text contains "success". When the first request
 * succeeds, or the third does, BeritaDetailPollingActivity opens with the item's ids and title.
 * The session email is read from shared preferences on every bind and kept in a field that the
 * click handler reads.
 */
package com.ic.atnews;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class CustomAdapterPollingBerita extends
        RecyclerView.Adapter<CustomAdapterPollingBerita.ViewHolder> {

    final String LOG = "CustomAdapter";
    private List<DataPollingBerita> my_data;
    private Context context;
    String email;
    SharedPreferences pref;
    ProgressDialog loading;


    public CustomAdapterPollingBerita(Context context, List<DataPollingBerita> my_data) {
        this.context = context;
        this.my_data = my_data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.card_polling_berita, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // email is refreshed from the same preference on each bind, so a click sees the value read
        // by the most recent bind; an empty string means no saved login.
        pref = context.getSharedPreferences(context.getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");

        holder.jawaban.setText(my_data.get(position).getJawaban_polling().toString() + " ( " +
                my_data.get(position).getPilihan_polling().toString() + " vote ) ");
        // Only the image takes clicks here; the answer text has no listener.
        holder.ivFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no saved email, nothing is sent and only a toast appears.
                if (email.isEmpty()) {
                    Toast.makeText(context,"Silahkan Login Dulu", Toast.LENGTH_SHORT).show();

                } else {



                    // The first request sends only the user and the polling id, and its callback
                    // decides which path follows.
                    HashMap<String, String> postData = new HashMap<>();
                    postData.put("txtUser", email);
                    postData.put("txtIdPolling", my_data.get(position).getId_polling());
                    PostResponseAsyncTask task = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                        @Override
                        public void processFinish(String result) {
                            Log.d(LOG, result);
                            // contains is a substring test, so any response that includes success
                            // anywhere opens the detail screen at once, and no further requests
                            // are sent.
                            if (result.contains("success")) {

                                Intent i = new Intent(context, BeritaDetailPollingActivity.class);
                                i.putExtra("Idberita", "" + my_data.get(position).getId_berita().toString());
                                i.putExtra("Idupload", "" + my_data.get(position).getIdupload().toString());
                                i.putExtra("Judul", "" + my_data.get(position).getJudul_berita().toString());
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(i);

                            }
                            else {



                                // Reached only when the first response lacks success. This request
                                // names the row by question and upload id instead of polling id
                                // and marks the call as coming from android.
                                HashMap<String, String> postData = new HashMap<>();
                                postData.put("txtUser", email);
                                postData.put("txtPertanyaan", my_data.get(position).getPertanyaan_polling());
                                postData.put("txtIdupload", my_data.get(position).getIdupload());
                                postData.put("mobile", "android");
                                PostResponseAsyncTask task1 = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String result) {
                                        Log.d(LOG, result);
                                        // The third request is built only inside this callback, so
                                        // it never starts before the second has answered with
                                        // success.
                                        if (result.contains("success")) {

                                            // The third request carries every identifier of the
                                            // row: user, polling id, question and upload id.
                                            HashMap<String, String> postData = new HashMap<>();
                                            postData.put("txtUser", email);
                                            postData.put("txtIdPolling", my_data.get(position).getId_polling());
                                            postData.put("txtPertanyaan", my_data.get(position).getPertanyaan_polling());
                                            postData.put("txtIdupload", my_data.get(position).getIdupload());
                                            postData.put("mobile", "android");
                                            PostResponseAsyncTask task2 = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                                                @Override
                                                public void processFinish(String result) {
                                                    Log.d(LOG, result);
                                                    // Same navigation and three extras as the early
                                                    // branch after the first request.
                                                    if (result.contains("success")) {
                                                        Intent i = new Intent(context, BeritaDetailPollingActivity.class);
                                                        i.putExtra("Idberita", ""+my_data.get(position).getId_berita().toString());
                                                        i.putExtra("Idupload", ""+my_data.get(position).getIdupload().toString());
                                                        i.putExtra("Judul", ""+my_data.get(position).getJudul_berita().toString());
                                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        context.startActivity(i);

                                                    } else {
                                                        // A failed third request ends the chain here with a
                                                        // toast and no navigation.
                                                        Toast.makeText(context, "Gagal, ...", Toast.LENGTH_SHORT).show();
                                                    }
                                                }


                                            });
                                            task2.execute("https://portal.example/ic/atnews-android/insert_hasil_polling_user.php");

                                        } else {
                                            // A failed second request ends the chain here, so the
                                            // third request is never sent.
                                            Toast.makeText(context, "Gagal, Update Suka", Toast.LENGTH_SHORT).show();
                                        }
                                    }


                                });
                                task1.execute("https://portal.example/ic/atnews-android/delete_hasil_polling_user.php");




                            }

                        }


                    });
                    // execute starts the first request, and everything after it happens in the
                    // callbacks above, after this click handler has returned.
                    task.execute("https://portal.example/ic/atnews-android/cek_hasil_polling_user.php");
                }
            }
        });
        // The image is picked by comparing the row's user field with the session email: an equal
        // value gives button_yes, and any other value gives button_no.
        if (my_data.get(position).getUser_hasil_polling().toString().equals(email)){
            Picasso.with(FacebookSdk.getApplicationContext()).load(R.drawable.button_yes).into(holder.ivFoto);
        }
        else{
            Picasso.with(FacebookSdk.getApplicationContext()).load(R.drawable.button_no).into(holder.ivFoto);
        }

    }

    @Override
    public int getItemCount() {
        return my_data.size();
    }

    /**
     * Holds the answer text and the image found once in the inflated card, so binding does not
     * look them up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView jawaban ;
        public ImageView ivFoto;

        public ViewHolder(View v) {
            super(v);
            jawaban = (TextView) v.findViewById(R.id.tvJawaban);
            ivFoto = (ImageView) v.findViewById(R.id.ivFoto);

        }
    }

}
