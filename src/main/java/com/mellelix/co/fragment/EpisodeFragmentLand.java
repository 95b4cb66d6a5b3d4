/*
 * Landscape view of a single episode: its TV thumbnail, name, air date and overview. loadData
 * reads the Episode from the arguments under the same key as the portrait fragment and fills the
 * views found by initView. It returns without touching the views when the arguments or the Episode
 * are missing, so a fragment from newInstance alone shows the layout as it is.
 */
package com.mellelix.co.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mellelix.co.R;
import com.mellelix.co.base.BaseFragment;
import com.mellelix.co.commons.Utils;
import com.mellelix.co.model.Episode;

public class EpisodeFragmentLand extends BaseFragment {
    private Episode episode;
    private ImageView imgThumb;
    private TextView tvDate;
    private TextView tvDescription;
    private TextView tvName;

    public static EpisodeFragmentLand newInstance() {
        Bundle bundle = new Bundle();
        EpisodeFragmentLand episodeFragmentLand = new EpisodeFragmentLand();
        episodeFragmentLand.setArguments(bundle);
        return episodeFragmentLand;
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
        // The assignment sits inside the condition so that one test covers both a missing Bundle
        // and a missing Episode.
        if (getArguments() == null || (this.episode = (Episode) getArguments().getParcelable("com.mellelix.co.commons.ab6")) == null) {
            return;
        }
        // Uses the TV thumbnail, not the plain thumb the portrait fragment shows, and skips
        // loading when it is empty.
        if (!TextUtils.isEmpty(this.episode.getThumbTV())) {
            // Cached on disk in both source and resized form, without the crossfade used in
            // portrait.
            Glide.with(getFragmentContext()).load(Utils.resolveUrl(getFragmentContext(), this.episode.getThumbTV())).diskCacheStrategy(DiskCacheStrategy.ALL).into(this.imgThumb);
        }
        this.tvName.setText(this.episode.getName());
        this.tvDate.setText(this.episode.getDate());
        this.tvDescription.setText(this.episode.getOverview());
    }

    @Override // com.mellelix.co.base.BaseFragment
    public int getLayoutId() {
        return R.layout.fragment_episode_land;
    }
}
