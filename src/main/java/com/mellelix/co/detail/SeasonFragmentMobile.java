/*
 * Shows a grid of a series' seasons and opens the episode screen for the season tapped. loadData
 * reads the season list and the show's id, name, cover, thumb, date, vote and imdb value from the
 * fragment arguments. It then builds the grid with a column count from Utils and installs a click
 * listener that forwards the list, the tapped position and those details to EpisodeMobileActivity
 * under the same keys. loadData uses rcData, so initView must have run first. swapSeasons reverses
 * the shown order in place.
 */
package com.mellelix.co.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mellelix.co.EpisodeMobileActivity;
import com.mellelix.co.R;
import com.mellelix.co.adapter.SeasonMobileAdapter;
import com.mellelix.co.base.BaseFragment;
import com.mellelix.co.callback.OnSeasonClick;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.commons.Utils;
import com.mellelix.co.model.Season;
import com.mellelix.co.widget.ItemOffsetDecoration;

import java.util.ArrayList;
import java.util.Collections;

public class SeasonFragmentMobile extends BaseFragment {

    private String date;
    private double vote_average;
    private String mImdb;
    private String mName;
    private String mCover;
    private String mThumb;

    private RecyclerView rcData;
    private SeasonMobileAdapter adapter;
    private ArrayList<Season> seasons;
    private long mMovieId;

    /**
     * The Bundle is empty, so loadData finds none of its keys until a caller adds them; missing
     * strings then read as null, the id as 0 and the vote as 0.0.
     */
    public static SeasonFragmentMobile newInstance() {
        Bundle args = new Bundle();
        SeasonFragmentMobile fragment = new SeasonFragmentMobile();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_seasons_mobile;
    }

    @Override
    public void initView(View v) {
        rcData = (RecyclerView) v.findViewById(R.id.grData);
    }

    @Override
    public void loadData() {
        // Sends the whole list plus an index rather than one season, so the episode screen
        // receives the same order the grid shows; after swapSeasons, index 0 is the former last
        // season.
        OnSeasonClick mListenerSeason = new OnSeasonClick() {
            @Override
            public void onItemSeasonsClick(int position) {
                Intent intent = new Intent(getFragmentContext(), EpisodeMobileActivity.class);
                intent.putParcelableArrayListExtra("com.mellelix.co.commons.ab2", seasons);
                intent.putExtra("com.mellelix.co.commons.ab4", position);
                intent.putExtra("com.mellelix.co.commons.aa1", mMovieId);
                intent.putExtra("com.mellelix.co.commons.aa2", mName);
                intent.putExtra("com.mellelix.co.commons.aa5", mCover);
                intent.putExtra("com.mellelix.co.commons.aa4", mThumb);
                intent.putExtra("com.mellelix.co.commons.aa8", date);
                intent.putExtra("com.mellelix.co.commons.ab1", vote_average);
                intent.putExtra("com.mellelix.co.commons.aa7", mImdb);
                getFragmentContext().startActivity(intent);
            }
        };
        // Without arguments nothing is built: there is no adapter or layout manager, and seasons
        // stays null.
        if (getArguments() != null) {
            seasons = getArguments().getParcelableArrayList("com.mellelix.co.commons.ab2");
            mMovieId = getArguments().getLong("com.mellelix.co.commons.aa1", 0L);
            mName = getArguments().getString("com.mellelix.co.commons.aa2");
            mCover = getArguments().getString("com.mellelix.co.commons.aa5");
            mThumb = getArguments().getString("com.mellelix.co.commons.aa4");
            date = getArguments().getString("com.mellelix.co.commons.aa8");
            vote_average = getArguments().getDouble("com.mellelix.co.commons.ab1");
            mImdb = getArguments().getString("com.mellelix.co.commons.aa7");
            TinDB tinDB = new TinDB(getFragmentContext());
            int col = Utils.getColumnCount(tinDB, getFragmentContext());
            adapter = new SeasonMobileAdapter(seasons, getFragmentContext(), Glide.with(this));
            adapter.setOnSeasonClick(mListenerSeason);
            rcData.setLayoutManager(new GridLayoutManager(getFragmentContext(), col));
            rcData.setHasFixedSize(false);
            int spacing = getFragmentContext().getResources().getDimensionPixelOffset(R.dimen.margin_item);
            rcData.addItemDecoration(new ItemOffsetDecoration(spacing));
            rcData.setAdapter(adapter);
        }
    }

    /**
     * Reverses the list in place, so [S1, S2, S3] becomes [S3, S2, S1] and a second call restores
     * it. It needs loadData to have set seasons and adapter first.
     */
    public void swapSeasons() {
        Collections.reverse(seasons);
        adapter.notifyDataSetChanged();
    }
}
