/*
 * Turns a list of calendar entries into grid cells. Each cell shows a thumbnail loaded through the
 * supplied Glide request manager, the episode title, a season-by-episode label with the show
 * title, and the show overview. The adapter keeps the list handed to its constructor and reads it
 * directly for the count, the items and each bind. Cells are reused through a view holder stored
 * in each inflated view's tag.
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
import com.mellelix.co.R;
import com.mellelix.co.commons.Utils;
import com.mellelix.co.model.CalendarData;

import java.util.ArrayList;

public class CalendarGridAdapter extends ArrayAdapter<CalendarData> {
    /**
     * The same list passed to the superclass; getCount, getItem and getView all index into it
     * directly.
     */
    private ArrayList<CalendarData> calendars;
    private RequestManager requestManager;
    private final LayoutInflater layoutInflater;
    private int layout;

    public CalendarGridAdapter(ArrayList<CalendarData> data, Context context, RequestManager requestManager) {
        super(context, 0, data);
        calendars = data;
        this.requestManager = requestManager;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout inflated for every new cell; the holder looks up its four child views by id
        // inside it.
        this.layout = R.layout.item_calendar;
    }

    @Override
    public int getCount() {
        // The size of the held list, so rows added to it are counted once the adapter is told of
        // the change.
        return calendars.size();
    }

    @Override
    public @NonNull
    View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A null convertView means no recycled cell is available, so a new one is inflated and its
        // holder is cached in the tag. A recycled cell already carries its holder, which skips the
        // id lookups.
        if (convertView == null) {
            view = layoutInflater.inflate(layout, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // The image request runs on every bind, recycled cells included, so the new entry's
        // thumbnail replaces the one loaded earlier into that view. Caching all results on disk
        // keeps the image for later binds, and dontAnimate shows it without a fade.
        requestManager.load(Utils.resolveUrl(getContext(), calendars.get(position).getMovies().getThumb()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(holder.imgThumb);
        holder.tvNameEpisode.setText(calendars.get(position).getEpisodeTitle());
        // The label is season, "x", episode, a dash and the show title; for example, season 2,
        // episode 5 of "Lost" gives "2x5 - Lost".
        holder.tvNameShow.setText(calendars.get(position).getSeason() + "x" + calendars.get(position).getEpisode() + " - " + calendars.get(position).getMovies().getTitle());
        holder.tvDescription.setText(calendars.get(position).getMovies().getOverview());
        return view;
    }

    @Override
    public @Nullable
    CalendarData getItem(int position) {
        // Reads the held list; a position outside it throws IndexOutOfBoundsException.
        return calendars.get(position);
    }

    /**
     * Caches the child views of one cell so that binding a recycled cell needs no findViewById
     * calls.
     */
    static class ViewHolder {
        private ImageView imgThumb;
        private TextView tvNameEpisode;
        private TextView tvNameShow;
        private TextView tvDescription;

        public ViewHolder(View view) {
            imgThumb = (ImageView) view.findViewById(R.id.imgThumb);
            tvNameEpisode = (TextView) view.findViewById(R.id.tvNameEpisode);
            tvNameShow = (TextView) view.findViewById(R.id.tvNameShow);
            tvDescription = (TextView) view.findViewById(R.id.tvDescription);
        }
    }
}
