/*
 * Fills a grid with related movies, each cell showing a thumbnail, a title and the year as given
 * by getYearSplit. The thumbnail is loaded through the supplied Glide request manager. A null list
 * gives a count of zero. Cells are reused through a holder kept in each view's tag, and the
 * adapter relies on the superclass for getItem.
 */
package com.mellelix.co.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.mellelix.co.R;
import com.mellelix.co.commons.Utils;
import com.mellelix.co.model.Movie;

import java.util.ArrayList;

public class SeeAlsoLandAdapter extends ArrayAdapter<Movie> {
    private ArrayList<Movie> movies;
    private RequestManager requestManager;
    private final LayoutInflater layoutInflater;
    private int layout;

    public SeeAlsoLandAdapter(ArrayList<Movie> data, Context context, RequestManager requestManager) {
        super(context, 0, data);
        movies = data;
        this.requestManager = requestManager;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layout = R.layout.item_movie_grid;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells, so getView is not called for it.
        return movies == null ? 0 : movies.size();
    }

    @Override
    public @NonNull
    View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A new cell is inflated only when nothing is offered for reuse; a reused cell brings its
        // holder in the tag.
        if (convertView == null) {
            view = layoutInflater.inflate(layout, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // The thumbnail request runs on every bind, so a reused cell shows this movie's image,
        // with all results cached on disk and faded in.
        requestManager.load(Utils.resolveUrl(getContext(), movies.get(position).getThumb()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.imgThumb);
        holder.tvName.setText(movies.get(position).getTitle());
        // The year text comes from getYearSplit rather than getYear.
        holder.tvTime.setText(movies.get(position).getYearSplit());
        return view;
    }

    /**
     * Caches the cell's three views; the year view sits in the field tvTime under the id tvYear.
     */
    static class ViewHolder {
        private ImageView imgThumb;
        private TextView tvName;
        private TextView tvTime;

        public ViewHolder(View view) {
            imgThumb = (ImageView) view.findViewById(R.id.imgThumb);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvTime = (TextView) view.findViewById(R.id.tvYear);
        }
    }
}
