/*
 * Shows a show's seasons in a two-column grid and opens the episode screen for the tapped season.
 * loadData reads the season list and show details from the fragment arguments, builds the adapter
 * and wires the click handler, which copies those values into an Intent along with the tapped
 * position. Views are bound in initView and unbound in onDestroyView, so grData must be bound
 * before loadData runs and is null once the view is destroyed. isGridFocused, requestGridFocus and
 * reverseSeasons let a caller steer focus and order.
 */
package com.mellelix.co.detail_land;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mellelix.co.EpisodeLandActivity;
import com.mellelix.co.R;
import com.mellelix.co.adapter.SeasonGridAdapter;
import com.mellelix.co.base.BaseFragment;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.model.Season;

import java.util.ArrayList;
import java.util.Collections;

public class SeasonFragment extends BaseFragment {
    private ArrayList<Season> seasons;

    @BindView(R.id.grData)
    GridView grData;

    private Unbinder unbinder;
    private SeasonGridAdapter gridAdapter;
    private String showTitle;
    private String showBackdrop;
    private long showId;
    private double showRating;
    private String showImage;
    private String showReleaseDate;
    /**
     * Holds the empty string only until loadData reads the arguments.
     */
    private String showImdbId = "";

    private TinDB prefs;

    /**
     * The arguments Bundle starts empty, so loadData's null check passes but every read finds no
     * key unless a caller adds the values: seasons stays null, showId and showRating stay 0 and
     * the strings stay null.
     */
    public static SeasonFragment newInstance() {
        Bundle args = new Bundle();
        SeasonFragment fragment = new SeasonFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView(View v) {
        unbinder = ButterKnife.bind(this, v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_seasons;
    }

    @Override
    public void loadData() {
        if (getArguments() != null) {
            seasons = getArguments().getParcelableArrayList("com.mellelix.co.commons.ab2");
            showId = getArguments().getLong("com.mellelix.co.commons.aa1");
            showTitle = getArguments().getString("com.mellelix.co.commons.aa2");
            showBackdrop = getArguments().getString("com.mellelix.co.commons.aa5");
            showImage = getArguments().getString("com.mellelix.co.commons.aa4");
            showReleaseDate = getArguments().getString("com.mellelix.co.commons.aa8");
            showRating = getArguments().getDouble("com.mellelix.co.commons.ab1");
            showImdbId = getArguments().getString("com.mellelix.co.commons.aa7");
            prefs = new TinDB(getFragmentContext());
            // The stored flag is only handed to the adapter; this fragment does not read it again.
            boolean hideThumb = prefs.getBoolean("hide_episode_thumb");
            // Glide.with(this) ties the image loads to this fragment's lifecycle.
            gridAdapter = new SeasonGridAdapter(seasons, getFragmentContext(), com.bumptech.glide.Glide.with(this), hideThumb);
            grData.setNumColumns(2);
            grData.setAdapter(gridAdapter);
            grData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent detailIntent = new Intent(getFragmentContext(), EpisodeLandActivity.class);
                    detailIntent.putParcelableArrayListExtra("com.mellelix.co.commons.ab2", seasons);
                    // position indexes seasons in its current order, so after reverseSeasons a tap
                    // on the first cell sends the reversed list with position 0.
                    detailIntent.putExtra("com.mellelix.co.commons.ab4", position);
                    detailIntent.putExtra("com.mellelix.co.commons.aa1", showId);
                    detailIntent.putExtra("com.mellelix.co.commons.aa2", showTitle);
                    detailIntent.putExtra("com.mellelix.co.commons.aa5", showBackdrop);
                    detailIntent.putExtra("com.mellelix.co.commons.aa4", showImage);
                    detailIntent.putExtra("com.mellelix.co.commons.aa8", showReleaseDate);
                    detailIntent.putExtra("com.mellelix.co.commons.ab1", showRating);
                    detailIntent.putExtra("com.mellelix.co.commons.aa7", showImdbId);
                    // The same keys are read in loadData, so both screens must change together.
                    getFragmentContext().startActivity(detailIntent);
                }
            });
        }
    }

    /**
     * grData is null before binding and after onDestroyView, which is why both focus helpers check
     * it instead of assuming a live view.
     */
    public boolean isGridFocused() {
        return grData != null && grData.isFocused();
    }

    public void requestGridFocus() {
        if (grData != null) {
            grData.requestFocus();
        }
    }

    /**
     * Reverses the list in place. gridAdapter is built in the same step that sets seasons, so a
     * non-null list means the adapter exists. A second call restores the first order.
     */
    public void reverseSeasons() {
        if (seasons != null) {
            Collections.reverse(seasons);
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null when initView never ran; unbinding sets grData to null.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
