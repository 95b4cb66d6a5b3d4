/*
 * Turns a list of Season objects into grid cells showing a poster, name, year and overview text.
 * Cells are inflated from item_season_new with an inflater fetched once in the constructor. Each
 * cell's ViewHolder is cached in its tag so that recycled views skip the id lookups. Posters load
 * through the given Glide RequestManager unless hidePoster is set, in which case a fixed
 * placeholder drawable is shown.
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
import com.mellelix.co.commons.Utils;
import com.mellelix.co.model.Season;

import java.util.ArrayList;

public class SeasonGridAdapter extends ArrayAdapter<Season> {
    private final ArrayList<Season> seasons;
    private final int layoutId;
    private final LayoutInflater inflater;
    private final RequestManager imageLoader;
    private boolean hidePoster;

    public SeasonGridAdapter(ArrayList<Season> seasons, Context context, RequestManager imageLoader, boolean hidePoster) {
        // Resource id 0 is passed because getView inflates layoutId itself and never uses
        // ArrayAdapter's own view creation.
        super(context, 0, seasons);
        this.seasons = seasons;
        this.hidePoster = hidePoster;
        this.imageLoader = imageLoader;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutId = R.layout.item_season_new;
    }

    @Override
    public int getCount() {
        // A null list reports zero items, so the grid shows nothing instead of failing on size().
        return seasons == null ? 0 : seasons.size();
    }

    @Nullable
    @Override
    public Season getItem(int position) {
        return seasons.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        if (hidePoster) {
            holder.imgThumb.setImageResource(R.drawable.placeholder);
        } else {
            // centerCrop fills the ImageView bounds and dontAnimate skips the fade, so a recycled
            // cell switches posters with no transition. Every text field is reset below for the
            // same reuse reason.
            imageLoader
                    .load(Utils.resolveUrl(getContext(), seasons.get(position).getThumb()))
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .centerCrop()
                    .dontAnimate()
                    .into(holder.imgThumb);
        }

        holder.tvName.setText(seasons.get(position).getName());
        holder.tvTime.setText(seasons.get(position).getYear());

        holder.tvDes.setText(seasons.get(position).getOverview());

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.imgThumb)
        ImageView imgThumb;
        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.tvYear)
        TextView tvTime;
        @BindView(R.id.tvDes)
        TextView tvDes;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
