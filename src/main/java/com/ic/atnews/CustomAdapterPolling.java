/*
 * Binds a list of DataPolling items to card_polling rows in a RecyclerView, one row per item, each
 * showing an answer with its vote count. Tapping a row's text opens
 * AdminPollingDetailHasilUserActivity with that item's ids, title and question as string extras.
 */
package com.ic.atnews;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CustomAdapterPolling extends
        RecyclerView.Adapter<CustomAdapterPolling.ViewHolder> {

    final String LOG = "CustomAdapter";
    private List<DataPolling> my_data;
    private Context context;
    String email;
    SharedPreferences pref;


    public CustomAdapterPolling(Context context, List<DataPolling> my_data) {
        this.context = context;
        this.my_data = my_data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.card_polling, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Reads the email saved in the session preferences on every bind, with an empty string
        // when none is saved.
        pref = context.getSharedPreferences(context.getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");

        // Row text joins jawaban and pilihan, so jawaban "A" with pilihan "12" shows "A ( 12 vote
        // ) ".
        holder.jawaban.setText( my_data.get(position).getJawaban_polling().toString() + " ( "+
                my_data.get(position).getPilihan_polling().toString() + " vote ) " );
        // The listener reads my_data when it is clicked, using the position fixed when the row was
        // bound.
        holder.jawaban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(context, AdminPollingDetailHasilUserActivity.class);
                i.putExtra("Idberita", ""+my_data.get(position).getId_berita().toString());
                i.putExtra("Idupload", ""+my_data.get(position).getIdupload().toString());
                i.putExtra("Judul", ""+my_data.get(position).getJudul_berita().toString());
                i.putExtra("Pertanyaan", ""+my_data.get(position).getPertanyaan_polling().toString());
                i.putExtra("IdPolling", ""+my_data.get(position).getId_polling().toString());
                // NEW_TASK lets the start come from a plain Context rather than only an Activity,
                // and CLEAR_TOP drops activities above an existing instance of the target.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);

            }
        });
    }

    @Override
    public int getItemCount() {
        return my_data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView jawaban ;

        public ViewHolder(View v) {
            super(v);
            jawaban = (TextView) v.findViewById(R.id.tvJawaban);

        }
    }

}
