/*
 * Binds saved favourites into grid cells that show a poster, a name and a year, loading the poster
 * through the supplied Glide request manager. A cell's height comes from the ItemSize given to
 * setItemSize. That size must be set before the grid asks for its first view, because getView
 * reads it each time it inflates a new cell. Recycled cells reuse the view holder kept in their
 * tag. Each bind either starts a new poster load or clears the old image.
 */
package com.mellelix.co.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.mellelix.co.model.Favorites;
import com.mellelix.co.model.ItemSize;

import java.util.ArrayList;

public class FavoriteGridAdapter extends ArrayAdapter<Favorites> {
    private ArrayList<Favorites> favorites;
    private RequestManager requestManager;
    private final LayoutInflater layoutInflater;
    private int layout;
    private ItemSize itemSize;

    public FavoriteGridAdapter(ArrayList<Favorites> data, Context context, RequestManager requestManager) {
        super(context, 0, data);
        // The adapter reads this same list for the count, the items and each bind.
        favorites = data;
        this.requestManager = requestManager;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A single grid layout is used for every cell; the holder expects the imgThumb, tvName and
        // tvYear ids in it.
        this.layout = R.layout.item_movie_grid;
    }

    /**
     * The cell size from the grid's column count; a newly inflated cell takes its height.
     */
    public void setItemSize(ItemSize itemSize) {
        this.itemSize = itemSize;
    }

    @Override
    public int getCount() {
        return favorites.size();
    }

    @Override
    public @NonNull
    View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            view = layoutInflater.inflate(layout, parent, false);
            // The height is applied only when a cell is inflated. A recycled cell keeps the height
            // it got then, so a later setItemSize changes only cells created afterwards.
            view.getLayoutParams().height = itemSize.getHeight();
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // A poster path that is null or empty skips the load entirely.
        if (!TextUtils.isEmpty(favorites.get(position).getPosterUrl())){
            requestManager.load(Utils.resolveUrl(getContext(), favorites.get(position).getPosterUrl()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.imgThumb);
        } else {
            // Clearing cancels any pending request for this view and empties it, so a recycled
            // cell does not go on showing the previous favourite's poster.
            requestManager.clear(holder.imgThumb);
        }
        holder.tvName.setText(favorites.get(position).getName());
        // String.valueOf turns the year into text, so it reaches the CharSequence form of setText.
        holder.tvTime.setText(String.valueOf(favorites.get(position).getYear()));
        return view;
    }

    @Override
    public @Nullable
    Favorites getItem(int position) {
        return favorites.get(position);
    }

    static class ViewHolder {
        private ImageView imgThumb;
        private TextView tvName;
        private TextView tvTime;

        public ViewHolder(View view) {
            imgThumb = (ImageView) view.findViewById(R.id.imgThumb);
            tvName = (TextView) view.findViewById(R.id.tvName);
            // The year view is kept in a field named tvTime but found under the id tvYear.
            tvTime = (TextView) view.findViewById(R.id.tvYear);
        }
    }
}
