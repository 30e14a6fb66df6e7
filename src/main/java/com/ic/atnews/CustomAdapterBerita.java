/*
 * A RecyclerView adapter that shows one card per news comment, with the author name, text, time,
 * avatar and counts for likes, dislikes, replies and reports. The like and dislike buttons each
 * run a chain of POST requests. The first asks whether the user already cast this vote, the second
 * asks whether the user cast the opposite one, and the last deletes, updates or inserts the vote.
 * After a final success the app returns to MenuActivity, so the list is rebuilt. The reply link,
 * the report link and the like count each open a detail screen, passing the comment id.
 */
package com.ic.atnews;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.PostResponseAsyncTask;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

/**
 * Each row is bound from the DataBerita at the same index of my_data, and the row count is that
 * list's size.
 */
public class CustomAdapterBerita extends RecyclerView.Adapter<CustomAdapterBerita.ViewHolder> {
    /**
     * This tag is used only for the email log in onBindViewHolder; the request callbacks log under
     * the same text written as a literal.
     */
    final String LOG = "CustomAdapter";

    /**
     * Reassigned on every bind, so it always points at the session preferences file whose name
     * comes from R.string.session.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    private Context context;
    /**
     * Held by reference as passed to the constructor, so getItemCount and every position lookup
     * see the caller's current contents.
     */
    private List<DataBerita> my_data;


    /**
     * Shared by all rows and overwritten on each bind. The click listeners read this field when
     * the click happens, not a copy taken when they were created, so they see the value from the
     * most recent bind.
     */
    String email;

    public CustomAdapterBerita(Context context, List<DataBerita> list) {
        this.context = context;
        this.my_data = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself;
        // attaching it here as well would make it a child twice.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_berita_komentar, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The session is read again on every bind, so a login or logout shows up on the next
        // scroll or rebind without recreating the adapter.
        pref = context.getSharedPreferences(context.getString(R.string.session),
                Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        // An empty string, also the default when no "email" key is stored, is treated as logged
        // out by both vote buttons.
        email = pref.getString("email", "");


        // toString() is called on each getter result, so a null name, text or time throws
        // NullPointerException during binding.
        holder.name.setText(my_data.get(position).getNama().toString());
        holder.isi.setText(my_data.get(position).getIsi_berita_komentar().toString());
        holder.waktu.setText(my_data.get(position).getWaktu_berita_komentar().toString());
        // Picasso loads the avatar URL in the background and sets it on holder.image when done.
        Picasso.with(context).load(my_data.get(position).getImage()).into(holder.image);

        // Like toggle. Worked trace for a user who had disliked the comment: the status 1 check
        // does not report success, the status 2 check does, update_komentar_suka is called, and
        // the "Berhasil, Update Suka" toast is shown before MenuActivity opens.
        holder.suka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked at click time; without a stored email no request is sent and only a
                // login prompt is shown.
                if (email.isEmpty()) {
                    Toast.makeText(context, "Silahkan Login Dulu", Toast.LENGTH_SHORT).show();
                } else {
                    //AIKSI JIKA BERHASIL KALO MENGIRIM SUARANYA KE DATABASE
                    final HashMap<String, String> postData = new HashMap<String, String>();
                    // Status "1" stands for a like throughout this adapter and "2" for a dislike,
                    // as the toast texts in each branch show.
                    postData.put("txtStatus", "1");
                    postData.put("txtUser", email);
                    postData.put("txtIdBeritaKomentar", my_data.get(position).getId_berita_komentar());

                    // PostResponseAsyncTask sends postData as a POST to the URL passed to
                    // execute(), then hands the response text to processFinish.
                    PostResponseAsyncTask task = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                        @Override
                        public void processFinish(String s) {
                            Log.d("CustomAdapter", s);
                            // The test is a substring match, so any response containing "success"
                            // takes this branch. Pressing like on an already liked comment
                            // therefore removes the like, which makes the button a toggle.
                            if (s.contains("success")) {
                                //jika true, berarti sudah ada
                                final HashMap<String, String> postData = new HashMap<String, String>();
                                postData.put("txtStatus", "1");
                                postData.put("txtUser", email);
                                postData.put("txtIdBeritaKomentar", my_data.get(position).getId_berita_komentar());
                                postData.put("mobile", "android");

                                PostResponseAsyncTask task2 = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        Log.d("CustomAdapter", s);
                                        if (s.contains("success")) {
                                            Toast.makeText(context, "Berhasil, Hapus Suka", Toast.LENGTH_SHORT).show();
                                            Intent gotoActivity = new Intent(context, MenuActivity.class);
                                            // NEW_TASK lets the adapter's Context start an
                                            // activity even if it is not an Activity. CLEAR_TOP
                                            // removes the screens above an existing MenuActivity,
                                            // so the comment list is rebuilt with fresh data.
                                            gotoActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            context.startActivity(gotoActivity);
                                        } else {
                                            Toast.makeText(context, "Gagal, Hapus Suka", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                // The two pieces join into delete_komentar_sukatidaksuka.php, the
                                // same delete endpoint the dislike button uses.
                                task2.execute("https://portal.example/mobile-android/delete_komentar_sukatidak" +
                                        "suka.php");
                            } else {
                                // No like was found, so this asks the check endpoint again with
                                // status 2 to learn whether the user disliked the comment.
                                final HashMap<String, String> postData = new HashMap<String, String>();
                                postData.put("txtStatus", "2");
                                postData.put("txtUser", email);
                                postData.put("txtIdBeritaKomentar", my_data.get(position).getId_berita_komentar());

                                PostResponseAsyncTask task2 = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        Log.d("CustomAdapter", s);
                                        // A dislike exists, so it is changed rather than a second
                                        // vote being inserted. The request still names the old
                                        // status 2, and the toast reports the update as a like.
                                        if (s.contains("success")) {
                                            //jika true, berarti sudah ada
                                            final HashMap<String, String> postData = new HashMap<String, String>();
                                            postData.put("txtStatus", "2");
                                            postData.put("txtUser", email);
                                            postData.put("txtIdBeritaKomentar", my_data.get(position).getId_berita_komentar());
                                            postData.put("mobile", "android");

                                            PostResponseAsyncTask task3 = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                                                @Override
                                                public void processFinish(String s) {
                                                    Log.d("CustomAdapter", s);
                                                    if (s.contains("success")) {
                                                        Toast.makeText(context, "Berhasil, Update Suka", Toast.LENGTH_SHORT).show();
                                                        Intent gotoActivity = new Intent(context, MenuActivity.class);
                                                        gotoActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        context.startActivity(gotoActivity);
                                                    } else {
                                                        Toast.makeText(context, "Gagal, Update Suka", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                            task3.execute("https://portal.example/mobile-android/update_komentar_" +
                                                    "suka.php");
                                        } else {
                                            // Neither vote exists, so a new like with status 1 is
                                            // inserted through the shared insert endpoint.
                                            final HashMap<String, String> postData = new HashMap<String, String>();
                                            postData.put("txtStatus", "1");
                                            postData.put("txtUser", email);
                                            postData.put("txtIdBeritaKomentar", my_data.get(position).getId_berita_komentar());
                                            postData.put("mobile", "android");

                                            PostResponseAsyncTask task3 = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                                                @Override
                                                public void processFinish(String s) {
                                                    Log.d("CustomAdapter", s);
                                                    if (s.contains("success")) {
                                                        Toast.makeText(context, "Berhasil, Ikut Suka", Toast.LENGTH_SHORT).show();
                                                        Intent gotoActivity = new Intent(context, MenuActivity.class);
                                                        gotoActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        context.startActivity(gotoActivity);
                                                    } else {
                                                        Toast.makeText(context, "Gagal, Ikut Suka", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                            task3.execute("https://portal.example/mobile-android/insert_komentar_" +
                                                    "sukatidaksuka.php");
                                        }


                                    }
                                });
                                // The second check uses the same endpoint as the first; only
                                // txtStatus differs.
                                task2.execute("https://portal.example/mobile-android/cek_komentar_sukatidaksuka.php");
                            }


                        }
                    });
                    // The first request in the chain. Every later request starts from inside a
                    // callback, so the requests run one after another and never in parallel.
                    task.execute("https://portal.example/mobile-android/cek_komentar_sukatidaksuka.php");
                }
            }
        });

        // Mirror of the like toggle with the statuses swapped. A repeated dislike deletes, an
        // existing like is changed through update_komentar_tidaksuka with status 1, and otherwise
        // a dislike with status 2 is inserted.
        holder.tidaksuka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (email.isEmpty()) {
                    Toast.makeText(context, "Silahkan Login Dulu", Toast.LENGTH_SHORT).show();
                } else {
                    //AIKSI JIKA BERHASIL KALO MENGIRIM SUARANYA KE DATABASE
                    final HashMap<String, String> postData = new HashMap<String, String>();
                    postData.put("txtStatus", "2");
                    postData.put("txtUser", email);
                    postData.put("txtIdBeritaKomentar", my_data.get(position).getId_berita_komentar());

                    PostResponseAsyncTask task = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                        @Override
                        public void processFinish(String s) {
                            Log.d("CustomAdapter", s);
                            // A dislike with status 2 is already stored for this user and comment,
                            // so it is deleted.
                            if (s.contains("success")) {
                                //jika true, berarti sudah ada
                                final HashMap<String, String> postData = new HashMap<String, String>();
                                postData.put("txtStatus", "2");
                                postData.put("txtUser", email);
                                postData.put("txtIdBeritaKomentar", my_data.get(position).getId_berita_komentar());
                                postData.put("mobile", "android");

                                PostResponseAsyncTask task2 = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        Log.d("CustomAdapter", s);
                                        if (s.contains("success")) {
                                            Toast.makeText(context, "Berhasil, Hapus Tidak Suka", Toast.LENGTH_SHORT).show();
                                            Intent gotoActivity = new Intent(context, MenuActivity.class);
                                            gotoActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            context.startActivity(gotoActivity);
                                        } else {
                                            Toast.makeText(context, "Gagal, Hapus Tidak Suka", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                task2.execute("https://portal.example/mobile-android/delete_komentar_sukatidak" +
                                        "suka.php");
                            } else {
                                // Checks for an existing like with status 1 before deciding
                                // between update and insert.
                                final HashMap<String, String> postData = new HashMap<String, String>();
                                postData.put("txtStatus", "1");
                                postData.put("txtUser", email);
                                postData.put("txtIdBeritaKomentar", my_data.get(position).getId_berita_komentar());

                                PostResponseAsyncTask task2 = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                                    @Override
                                    public void processFinish(String s) {
                                        Log.d("CustomAdapter", s);
                                        if (s.contains("success")) {
                                            //jika true, berarti sudah ada
                                            final HashMap<String, String> postData = new HashMap<String, String>();
                                            postData.put("txtStatus", "1");
                                            postData.put("txtUser", email);
                                            postData.put("txtIdBeritaKomentar", my_data.get(position).getId_berita_komentar());
                                            postData.put("mobile", "android");


                                            PostResponseAsyncTask task3 = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                                                @Override
                                                public void processFinish(String s) {
                                                    Log.d("CustomAdapter", s);
                                                    if (s.contains("success")) {
                                                        Toast.makeText(context, "Berhasil, Update Tidak Suka", Toast.LENGTH_SHORT).show();
                                                        Intent gotoActivity = new Intent(context, MenuActivity.class);
                                                        gotoActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        context.startActivity(gotoActivity);
                                                    } else {
                                                        Toast.makeText(context, "Gagal, Update Tidak Suka", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                            task3.execute("https://portal.example/mobile-android/update_komentar_" +
                                                    "tidaksuka.php");
                                        } else {
                                            // No vote of either kind exists, so a fresh dislike is
                                            // inserted with status 2.
                                            final HashMap<String, String> postData = new HashMap<String, String>();
                                            postData.put("txtStatus", "2");
                                            postData.put("txtUser", email);
                                            postData.put("txtIdBeritaKomentar", my_data.get(position).getId_berita_komentar());
                                            postData.put("mobile", "android");

                                            PostResponseAsyncTask task3 = new PostResponseAsyncTask(context, postData, new AsyncResponse() {
                                                @Override
                                                public void processFinish(String s) {
                                                    Log.d("CustomAdapter", s);
                                                    if (s.contains("success")) {
                                                        Toast.makeText(context, "Berhasil, Ikut Tidak Suka", Toast.LENGTH_SHORT).show();
                                                        Intent gotoActivity = new Intent(context, MenuActivity.class);
                                                        gotoActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        context.startActivity(gotoActivity);
                                                    } else {
                                                        Toast.makeText(context, "Gagal, Ikut Tidak Suka", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                            task3.execute("https://portal.example/mobile-android/insert_komentar_" +
                                                    "sukatidaksuka.php");
                                        }


                                    }
                                });
                                task2.execute("https://portal.example/mobile-android/cek_komentar_sukatidaksuka.php");
                            }


                        }
                    });
                    task.execute("https://portal.example/mobile-android/cek_komentar_sukatidaksuka.php");
                }
            }
        });

        // Opens the reply screen for this comment. Its id is passed under the "id_berita_komentar"
        // extra, the same key used by the report and like count screens.
        holder.balas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent gotoActivity = new Intent(context, DetailBeritaKomentarBActivity.class);
                gotoActivity.putExtra("id_berita_komentar", my_data.get(position).getId_berita_komentar());
                gotoActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(gotoActivity);
            }
        });

        // Opens the report screen for this comment and needs no login check here.
        holder.laporkan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent gotoActivity = new Intent(context, DetailBeritaKomentarLActivity.class);
                gotoActivity.putExtra("id_berita_komentar", my_data.get(position).getId_berita_komentar());
                gotoActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(gotoActivity);
            }
        });

        // The like count doubles as a link: tapping it shows a toast and then opens
        // DetailBeritaKomentarSActivity for this comment.
        holder.jumlahsuka.setText(my_data.get(position).getJumlahsuka().toString());
        holder.jumlahsuka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "JUMLAH SUKA", Toast.LENGTH_SHORT).show();
                Intent gotoActivity = new Intent(context, DetailBeritaKomentarSActivity.class);
                gotoActivity.putExtra("id_berita_komentar", my_data.get(position).getId_berita_komentar());
                gotoActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(gotoActivity);
            }
        });

        // The counts are shown as text and are not refreshed after a vote. Fresh values appear
        // when the article is opened again and reloads its comments.
        holder.jumlahtidaksuka.setText(my_data.get(position).getJumlahtidaksuka().toString());
        // As with the other counts, a null value throws NullPointerException when toString() is
        // called on it.
        holder.jumlahbalas.setText(my_data.get(position).getJumlahbalas().toString());
        holder.jumlahlaporkan.setText(my_data.get(position).getJumlahlaporkan().toString());

    }

    @Override
    public int getItemCount() {
        // Reads the list size on each call, so the caller must call a notify method after changing
        // my_data to keep rows and data in step.
        return my_data.size();
    }

    /**
     * Looks up each child view once when the holder is created, so onBindViewHolder can set values
     * without searching the view tree on every scroll.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name, isi, waktu, balas, laporkan, jumlahsuka, jumlahtidaksuka, jumlahbalas, jumlahlaporkan;
        /**
         * suka and tidaksuka are images that act as the like and dislike buttons through the click
         * listeners set in onBindViewHolder.
         */
        public ImageView image, suka, tidaksuka;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.name);
            isi = (TextView) itemView.findViewById(R.id.isi);
            waktu = (TextView) itemView.findViewById(R.id.waktu);
            suka = (ImageView) itemView.findViewById(R.id.suka);
            tidaksuka = (ImageView) itemView.findViewById(R.id.tidaksuka);
            balas = (TextView) itemView.findViewById(R.id.balas);
            laporkan = (TextView) itemView.findViewById(R.id.laporkan);
            jumlahsuka = (TextView) itemView.findViewById(R.id.jumlahsuka);
            jumlahtidaksuka = (TextView) itemView.findViewById(R.id.jumlahtidaksuka);
            jumlahbalas = (TextView) itemView.findViewById(R.id.jumlahbalas);
            jumlahlaporkan = (TextView) itemView.findViewById(R.id.jumlahlaporkan);
        }
    }
}
