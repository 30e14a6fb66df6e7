/*
 * A RecyclerView adapter that shows the replies to a comment. Each card from
 * card_berita_komentar_balas gets the replier's name, the reply text and time from a
 * DataBeritaKomentar, and Picasso loads the avatar into its ImageView. Each bind also reads and
 * logs the session email.
 */
package com.ic.atnews;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class CustomAdapterKomentar extends RecyclerView.Adapter<CustomAdapterKomentar.ViewHolder> {
    /**
     * The tag value is used only for the email log line in onBindViewHolder.
     */
    final String LOG = "CustomAdapterBerita";

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    private Context context;
    /**
     * The adapter keeps the caller's list, not a copy, so changes to it must be followed by a
     * notify call.
     */
    private List<DataBeritaKomentar> my_data;


    String email;

    public CustomAdapterKomentar(Context context, List<DataBeritaKomentar> list) {
        this.context = context;
        this.my_data = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_berita_komentar_balas, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The session preferences are reread on every bind; the email read from them is only
        // logged and stored in this adapter.
        pref = context.getSharedPreferences(context.getString(R.string.session),
                Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");


        // The values come from the same index of my_data, and a null field throws
        // NullPointerException when toString() is called on it.
        holder.name.setText(my_data.get(position).getNama().toString());
        holder.isi.setText(my_data.get(position).getIsi_berita_komentar_balas().toString());
        holder.waktu.setText(my_data.get(position).getWaktu_berita_komentar_balas().toString());
        // Picasso loads the image URL in the background and sets it on holder.image when it
        // arrives.
        Picasso.with(context).load(my_data.get(position).getImage()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return my_data.size();
    }

    /**
     * Finds the avatar, name, text and time views once per card so binding does not search the
     * view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name, isi, waktu;
        public ImageView image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.name);
            isi = (TextView) itemView.findViewById(R.id.isi);
            waktu = (TextView) itemView.findViewById(R.id.waktu);


        }
    }
}
