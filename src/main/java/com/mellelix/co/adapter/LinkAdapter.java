/*
 * Shows links as single text rows. Each row's text comes from the link's toString and its colour
 * from the link's own colour code. Rows are recycled through a holder stored in each view's tag.
 */
package com.mellelix.co.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mellelix.co.R;
import com.mellelix.co.model.Link;

import java.util.ArrayList;

public class LinkAdapter extends ArrayAdapter<Link> {
    private ArrayList<Link> links;
    private Context context;
    private final LayoutInflater layoutInflater;

    public LinkAdapter(ArrayList<Link> data, Context context) {
        super(context, 0, data);
        links = data;
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return links.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; otherwise the holder cached
        // in the tag is reused.
        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.item_link, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        Link link = links.get(position);
        // The label is whatever Link's toString produces for that entry.
        holder.tvName.setText(link.toString());
        // The value goes straight to setTextColor, which takes a packed ARGB colour int, not a
        // colour resource id.
        holder.tvName.setTextColor(link.getColorCode());
        return view;
    }

    @Override
    public @Nullable
    Link getItem(int position) {
        // Reads the held list; a position outside it throws IndexOutOfBoundsException.
        return links.get(position);
    }

    static class ViewHolder {
        private TextView tvName;

        public ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.tvName);
        }
    }
}
