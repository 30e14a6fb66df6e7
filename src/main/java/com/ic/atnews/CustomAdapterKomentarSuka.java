/*
 * A RecyclerView adapter that lists who liked a comment. Each card from card_berita_komentar_suka
 * shows the user's name and the time of the vote from a DataBeritaKomentarSuka, with the avatar
 * loaded through Picasso. Each bind also reads and logs the session email.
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

public class CustomAdapterKomentarSuka extends RecyclerView.Adapter<CustomAdapterKomentarSuka.ViewHolder> {
    final String LOG = "CustomAdapterBerita";

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    private Context context;
    /**
     * The rows come straight from this list, which is held by reference, and getItemCount returns
     * its size.
     */
    private List<DataBeritaKomentarSuka> my_data;


    String email;

    public CustomAdapterKomentarSuka(Context context, List<DataBeritaKomentarSuka> list) {
        this.context = context;
        this.my_data = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the inflated card to the parent.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_berita_komentar_suka, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The session email is read on each bind and is only logged and kept in the email field.
        pref = context.getSharedPreferences(context.getString(R.string.session),
                Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");


        holder.name.setText(my_data.get(position).getNama().toString());
        // The vote time comes from the suka/tidaksuka time field; toString() throws
        // NullPointerException if it is null.
        holder.waktu.setText(my_data.get(position).getWaktu_berita_komentar_suka_tidaksuka().toString());
        // The avatar URL is loaded by Picasso in the background into holder.image.
        Picasso.with(context).load(my_data.get(position).getImage()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return my_data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name, isi, waktu;
        public ImageView image;

        /**
         * Only the image, name and time views are looked up, matching the three values set in
         * onBindViewHolder.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.name);
            waktu = (TextView) itemView.findViewById(R.id.waktu);


        }
    }
}
