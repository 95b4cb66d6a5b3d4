/*
 * Adapts a list of Subtitles to list rows, reusing recycled row views and filling two text views
 * per row. The list is held by reference, so callers change it and then notify the adapter.
 */
package com.mellelix.co.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellelix.co.R;
import com.mellelix.co.model.Subtitles;

import java.util.ArrayList;

/**
 * The rows of a subtitle list: the file name, and its language and source below.
 */
public class SubtitlesAdapter extends BaseAdapter {
    private final ArrayList<Subtitles> subtitles;
    private final LayoutInflater inflater;

    public SubtitlesAdapter(ArrayList<Subtitles> subtitles, Context context) {
        this.subtitles = subtitles;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows no rows, so getItem is never asked for one.
        return subtitles == null ? 0 : subtitles.size();
    }

    @Override
    public Subtitles getItem(int position) {
        return subtitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_subtitle, parent, false);
        }
        Subtitles item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tvSubName)).setText(item.getName());
        String info = item.getCountryName() == null ? "" : item.getCountryName();
        if (item.getSource() != null) {
            // For example, country "English" and source "S" give "English - S", a source alone
            // gives "S", and neither gives "".
            info = info.isEmpty() ? item.getSource() : info + " - " + item.getSource();
        }
        ((TextView) convertView.findViewById(R.id.tvSubInfo)).setText(info);
        return convertView;
    }
}
