/*
 * Shows a single episode: its thumbnail, name, air date and overview. The Episode is read in
 * loadData from the fragment's arguments under a fixed key, after initView has found the four
 * views. newInstance supplies an empty Bundle, and loadData uses the episode without a null check,
 * so whoever creates the fragment must put the Episode under that key before loadData runs.
 */
package com.mellelix.co.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.mellelix.co.R;
import com.mellelix.co.base.BaseFragment;
import com.mellelix.co.commons.Utils;
import com.mellelix.co.model.Episode;

public class EpisodeFragment extends BaseFragment {
    private Episode episode;
    private ImageView imgThumb;
    private TextView tvDate;
    private TextView tvDescription;
    private TextView tvName;

    public static EpisodeFragment newInstance() {
        Bundle bundle = new Bundle();
        EpisodeFragment episodeFragment = new EpisodeFragment();
        episodeFragment.setArguments(bundle);
        return episodeFragment;
    }

    @Override // com.mellelix.co.base.BaseFragment
    public void initView(View view) {
        this.imgThumb = (ImageView) view.findViewById(R.id.imgThumb);
        this.tvName = (TextView) view.findViewById(R.id.tvNameEpisode);
        this.tvDescription = (TextView) view.findViewById(R.id.tvDescription);
        this.tvDate = (TextView) view.findViewById(R.id.tvDate);
    }

    @Override // com.mellelix.co.base.BaseFragment
    public void loadData() {
        // Only a missing Bundle is skipped; a Bundle without the Episode fails at the first
        // getter.
        if (getArguments() != null) {
            this.episode = (Episode) getArguments().getParcelable("com.mellelix.co.commons.ab6");
            // No image is requested for an empty thumb, and the view keeps whatever the layout
            // gives it.
            if (!TextUtils.isEmpty(this.episode.getThumb())) {
                // The thumb path goes through Utils.resolveUrl; ALL caches both the source and the
                // resized image on disk, and the image fades in.
                Glide.with(getFragmentContext()).load(Utils.resolveUrl(getFragmentContext(), this.episode.getThumb())).diskCacheStrategy(DiskCacheStrategy.ALL).transition(DrawableTransitionOptions.withCrossFade()).into(this.imgThumb);
            }
            this.tvName.setText(this.episode.getName());
            this.tvDate.setText(this.episode.getDate());
            this.tvDescription.setText(this.episode.getOverview());
        }
    }

    @Override // com.mellelix.co.base.BaseFragment
    public int getLayoutId() {
        return R.layout.fragment_episode;
    }
}
