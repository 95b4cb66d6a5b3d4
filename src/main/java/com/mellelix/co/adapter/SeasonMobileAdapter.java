/*
 * Binds a list of seasons into a RecyclerView, each row showing a thumbnail, a name and a year. A
 * tap on a row reports the row's index to the OnSeasonClick listener given to setOnSeasonClick.
 * Holders are created once per row in onCreateViewHolder and refilled in onBindViewHolder, which
 * also installs the click listener. The listener has to be set before a row is tapped, because the
 * click handler calls it directly.
 */
package com.mellelix.co.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.mellelix.co.R;
import com.mellelix.co.callback.OnSeasonClick;
import com.mellelix.co.commons.Utils;
import com.mellelix.co.model.Season;

import java.util.ArrayList;

public class SeasonMobileAdapter extends RecyclerView.Adapter<SeasonMobileAdapter.ViewHolder> {
    private ArrayList<Season> seasons;
    private RequestManager requestManager;
    private final LayoutInflater layoutInflater;
    private int layout;
    private OnSeasonClick onSeasonClick;

    public SeasonMobileAdapter(ArrayList<Season> data, Context context, RequestManager requestManager) {
        seasons = data;
        this.requestManager = requestManager;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layout = R.layout.item_movie_grid;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView binds no rows.
        return seasons == null ? 0 : seasons.size();
    }

    public void setOnSeasonClick(OnSeasonClick onSeasonClick) {
        this.onSeasonClick = onSeasonClick;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The load starts on every bind, so a recycled row gets the new season's thumbnail. The
        // context comes from the row view, since the adapter keeps none, and the image crossfades
        // in.
        requestManager.load(Utils.resolveUrl(holder.itemView.getContext(), seasons.get(position).getThumb()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.imgThumb);
        holder.tvName.setText(seasons.get(position).getName());
        // The year is given to setText as returned by getYear.
        holder.tvTime.setText(seasons.get(position).getYear());
        // A new listener replaces the old one on every bind, so a tap reports the position this
        // row was last bound at.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the index is passed to the listener, not the Season object.
                onSeasonClick.onItemSeasonsClick(position);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses one layout. It is inflated without attaching to the parent, because the
        // RecyclerView adds the row itself.
        View view = layoutInflater.inflate(layout, parent, false);
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgThumb;
        private TextView tvName;
        private TextView tvTime;

        public ViewHolder(View view) {
            super(view);
            imgThumb = (ImageView) view.findViewById(R.id.imgThumb);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvTime = (TextView) view.findViewById(R.id.tvYear);
        }
    }
}
