/*
 * Shows history entries in a grid, with one inflated item_movie_grid row per Recent. The adapter
 * reads the same list object the caller passes in, so the fragment refills that list and calls
 * notifyDataSetChanged to update the grid. Each row's views are found once through a bound holder
 * kept in the row's tag, and that holder is reused when the grid recycles the row.
 */
package com.mellelix.co.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mellelix.co.R;
import com.mellelix.co.commons.Utils;
import com.mellelix.co.model.ItemSize;
import com.mellelix.co.model.Recent;

import java.util.ArrayList;

public class HistoryAdapter extends ArrayAdapter<Recent> {
    private final RequestManager requestManager;
    private final ArrayList<Recent> items;
    /**
     * Must be set before the grid first asks for a view, since getView reads its height for every
     * newly inflated row.
     */
    private ItemSize itemSize;

    public HistoryAdapter(ArrayList<Recent> mItems, Context context, RequestManager requestManager) {
        super(context, R.layout.item_movie_grid, mItems);
        items = mItems;
        this.requestManager = requestManager;
    }
    public void setItemSize(ItemSize itemSize) {
        this.itemSize = itemSize;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Nullable
    @Override
    public Recent getItem(int position) {
        return items.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        HistoryViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_movie_grid, parent, false);
            // The height is set only when a row is inflated, so a recycled row keeps the height it
            // got then.
            convertView.getLayoutParams().height = itemSize.getHeight();
            holder = new HistoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row always carries the holder that was stored in its tag when it was
            // inflated.
            holder = (HistoryViewHolder) convertView.getTag();
        }
        Recent recent = items.get(position);
        // The thumbnail path goes through Utils.resolveUrl before Glide loads it, and Glide caches
        // both the source and the transformed image on disk.
        requestManager.load(Utils.resolveUrl(getContext(), recent.getThumbnail()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imgThumb);
        holder.tvName.setText(recent.getTitle());
        holder.tvTime.setText(recent.getDate());
        return convertView;
    }

    static class HistoryViewHolder {
        @BindView(R.id.imgThumb)
        ImageView imgThumb;
        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.vHistory)
        View vHistory;
        @BindView(R.id.tvYear)
        TextView tvTime;
        public HistoryViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
