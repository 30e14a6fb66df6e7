/*
 * A RecyclerView adapter that lists poll answers, inflating card_jawaban_polling for each row and
 * putting the answer text from the matching DataJawabanPolling into its TextView. On each bind it
 * also reads the session email from SharedPreferences and logs it.
 */
package com.ic.atnews;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CustomAdapterJawabanPolling extends RecyclerView.Adapter<CustomAdapterJawabanPolling.ViewHolder>{
    final String LOG = "CustomAdapter";

    SharedPreferences pref;

    private Context context;
    private List<DataJawabanPolling> my_data;

    /**
     * Filled from the session preferences on each bind, with an empty string when no email is
     * stored.
     */
    String email;

    public CustomAdapterJawabanPolling(Context context, List<DataJawabanPolling> list) {
        this.context = context;
        this.my_data = list;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false so that RecyclerView, not the inflater, attaches the card to the
        // parent.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_jawaban_polling, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The preferences are fetched again on every bind under the name from R.string.session.
        pref=context.getSharedPreferences(context.getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email",""));
        email=pref.getString("email","");

        // A null answer throws NullPointerException when toString() is called on it.
        holder.jawaban.setText(my_data.get(position).getJawaban_polling().toString());
    }

    @Override
    public int getItemCount() {
        // The row count follows the caller's list, which is held by reference.
        return my_data.size();
    }

    /**
     * Keeps the single answer TextView found once per inflated card.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView jawaban;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            jawaban = (TextView) itemView.findViewById(R.id.tvJawaban);

        }
    }
}
