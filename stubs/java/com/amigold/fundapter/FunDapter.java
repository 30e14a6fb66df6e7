// Stand-in for FunDapter (com.amigold.fundapter), which no registry serves: written from the app's calls.
// A list adapter that inflates the row layout and fills it through a BindDictionary.
package com.amigold.fundapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amigold.fundapter.extractors.StringExtractor;

import java.util.List;
import java.util.Map;

public class FunDapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> items;
    private final int layout;
    private final BindDictionary<T> dictionary;

    public FunDapter(Context context, List<T> items, int layout, BindDictionary<T> dictionary) {
        this.context = context;
        this.items = items;
        this.layout = layout;
        this.dictionary = dictionary;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        T item = items.get(position);
        for (Map.Entry<Integer, StringExtractor<T>> e : dictionary.stringFields.entrySet()) {
            ((TextView) row.findViewById(e.getKey())).setText(e.getValue().getStringValue(item, position));
        }
        for (Map.Entry<Integer, StringExtractor<T>> e : dictionary.imageFields.entrySet()) {
            dictionary.imageLoaders.get(e.getKey()).loadImage(e.getValue().getStringValue(item, position),
                    (ImageView) row.findViewById(e.getKey()));
        }
        return row;
    }
}
