/*
 * Binds related movies into a RecyclerView, each row showing a thumbnail, a title, a year and a
 * coloured marker. The marker appears when the movie is in the history or is a favourite. Tapping
 * a row opens that movie through Utils.gotoDetail. When an ItemSize has been set, it gives the
 * height of each newly created row.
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
import com.mellelix.co.commons.Utils;
import com.mellelix.co.model.ItemSize;
import com.mellelix.co.model.Movie;

import java.util.ArrayList;

public class SeeAlsoMobileAdapter extends RecyclerView.Adapter<SeeAlsoMobileAdapter.ViewHolder> {
    private ArrayList<Movie> movies;
    private RequestManager requestManager;
    private final LayoutInflater layoutInflater;
    private int layout;
    private ItemSize itemSize;

    public SeeAlsoMobileAdapter(ArrayList<Movie> data, Context context, RequestManager requestManager) {
        movies = data;
        this.requestManager = requestManager;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layout = R.layout.item_movie_grid;
    }

    /**
     * The cell size rows are given when created; without one they keep the layout's own height.
     */
    public void setItemSize(ItemSize itemSize) {
        // Read only in onCreateViewHolder, so rows created before this call keep their earlier
        // height.
        this.itemSize = itemSize;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return movies == null ? 0 : movies.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Held in a final local so the click listener below opens this exact movie.
        final Movie movie = movies.get(position);
        // The load starts on every bind so that a recycled row shows the new movie's thumbnail.
        requestManager.load(Utils.resolveUrl(holder.itemView.getContext(), movie.getThumb()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.imgThumb);
        holder.tvName.setText(movie.getTitle());
        holder.tvTime.setText(movie.getYear());
        // History is checked first, so a movie that is both in the history and a favourite gets
        // the accent colour. Each branch sets the visibility, which keeps a recycled row from
        // showing a marker left over from an earlier movie.
        if (movie.isHistory()) {
            holder.vHistory.setVisibility(View.VISIBLE);
            holder.vHistory.setBackgroundResource(R.color.colorAccent);
        } else if (movie.isFavorite()) {
            holder.vHistory.setVisibility(View.VISIBLE);
            holder.vHistory.setBackgroundResource(R.color.favorite_check);
        } else {
            holder.vHistory.setVisibility(View.GONE);
        }
        // A fresh listener is set on each bind, replacing the one that held the row's previous
        // movie.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gotoDetail(holder.itemView.getContext(), movie);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(layout, parent, false);
        // Without an ItemSize, the inflated row keeps the height given in the layout.
        if (itemSize != null) {
            view.getLayoutParams().height = itemSize.getHeight();
        }
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgThumb;
        private TextView tvName;
        private TextView tvTime;
        /**
         * The marker strip, shown in the accent or favourite colour, or hidden.
         */
        private View vHistory;

        public ViewHolder(View view) {
            super(view);
            imgThumb = (ImageView) view.findViewById(R.id.imgThumb);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvTime = (TextView) view.findViewById(R.id.tvYear);
            vHistory = view.findViewById(R.id.vHistory);
        }
    }
}
