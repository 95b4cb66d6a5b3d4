/*
 * Turns a list of Movie objects into grid cells for an AdapterView, each showing a poster, title,
 * year and a coloured marker. The display flags come from the caller or, through the shorter
 * constructor, from stored preferences. The cell height comes from the ItemSize passed to
 * setItemSize, so that must be set before the first cell is built. getView inflates a cell only
 * when no recycled view is offered, and keeps its ViewHolder in the view tag for reuse.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.mellelix.co.R;
import com.mellelix.co.commons.Constants;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.commons.Utils;
import com.mellelix.co.model.ItemSize;
import com.mellelix.co.model.Movie;

import java.util.ArrayList;

public class MovieGridAdapter extends ArrayAdapter<Movie> {
    /**
     * This is the same list handed to ArrayAdapter, and count and items are read from it directly,
     * so changes the caller makes show up after notifyDataSetChanged.
     */
    private final ArrayList<Movie> movies;
    private ItemSize itemSize;
    private boolean hidePoster;
    private boolean hideName;
    private final RequestManager imageLoader;

    public MovieGridAdapter(ArrayList<Movie> movies, Context context, RequestManager imageLoader, boolean hidePoster, boolean hideName) {
        super(context, R.layout.item_movie_grid, movies);
        this.movies = movies;
        this.hidePoster = hidePoster;
        this.hideName = hideName;
        this.imageLoader = imageLoader;
    }

    /**
     * Takes hidePoster and hideName from the settings (hide_poster, hide_title_and_year).
     */
    public MovieGridAdapter(ArrayList<Movie> movies, Context context, RequestManager imageLoader) {
        this(movies, context, imageLoader, new TinDB(context).getBoolean(Constants.HIDE_POSTER),
                new TinDB(context).getBoolean(Constants.HIDE_TITLE_AND_YEAR));
    }

    public void setItemSize(ItemSize itemSize) {
        this.itemSize = itemSize;
    }


    @Override
    public int getCount() {
        return movies.size();
    }

    @Nullable
    @Override
    public Movie getItem(int position) {
        return movies.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_movie_grid, parent, false);
            // Height is applied only at inflation, so a recycled cell keeps the height it was
            // created with even if setItemSize is called again later.
            convertView.getLayoutParams().height = itemSize.getHeight();
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Movie movie = movies.get(position);
        // Every branch below sets its state explicitly because a recycled cell still shows the
        // previous movie's poster, visibility and marker colour.
        if (hidePoster) {
            holder.imgThumb.setImageResource(R.drawable.placeholder);
        } else {
            imageLoader.load(Utils.resolveUrl(getContext(), movie.getThumb()))
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(holder.imgThumb);
        }

        if (hideName) {
            // INVISIBLE keeps the space the text takes in the layout.
            holder.tvName.setVisibility(View.INVISIBLE);
            holder.tvTime.setVisibility(View.INVISIBLE);
        } else {
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvTime.setVisibility(View.VISIBLE);
        }

        holder.tvName.setText(movie.getTitle());
        holder.tvTime.setText(movie.getYearSplit());
        // History wins over favourite, so a movie that is both gets the accent colour. One that is
        // neither hides the marker but keeps its space.
        if (movie.isHistory()) {
            holder.vHistory.setVisibility(View.VISIBLE);
            holder.vHistory.setBackgroundResource(R.color.colorAccent);
        } else if ((movie.isFavorite())) {
            holder.vHistory.setVisibility(View.VISIBLE);
            holder.vHistory.setBackgroundResource(R.color.favorite_check);
        } else {
            holder.vHistory.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.imgThumb)
        ImageView imgThumb;
        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.tvYear)
        TextView tvTime;
        @BindView(R.id.vHistory)
        View vHistory;

        /**
         * ButterKnife.bind fills the annotated fields through
         * MovieGridAdapter$ViewHolder_ViewBinding.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
