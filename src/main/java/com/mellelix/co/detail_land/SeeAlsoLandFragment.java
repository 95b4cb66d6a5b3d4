/*
 * Shows a grid of titles related to one movie or show in a landscape layout. initView creates the
 * list and its adapter and makes a click open the detail screen for the tapped title. loadData
 * reads the type and id from the arguments and starts the related-titles request. Its response is
 * handled on the main thread, parsed with the same type and appended to the list before the
 * adapter is refreshed, so initView must run before any response arrives.
 */
package com.mellelix.co.detail_land;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bumptech.glide.Glide;
import com.mellelix.co.R;
import com.mellelix.co.adapter.SeeAlsoLandAdapter;
import com.mellelix.co.base.BaseFragment;
import com.mellelix.co.commons.JsonUtils;
import com.mellelix.co.commons.Utils;
import com.mellelix.co.model.Movie;
import com.mellelix.co.network.TraktMovieApi;

import com.google.gson.JsonElement;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class SeeAlsoLandFragment extends BaseFragment {

    private GridView rcData;
    private SeeAlsoLandAdapter seeAlsoAdapter;
    private ArrayList<Movie> movies;
    private String mType;
    private long mMovieId;
    private Disposable requestDetails;

    /**
     * Appends rather than replaces, so each call to loadData adds another batch to what is already
     * shown; a null parse result is skipped.
     */
    private Consumer<JsonElement> seeAlsoConsumer = new Consumer<JsonElement>() {
        @Override
        public void accept(JsonElement response) throws Exception {
            ArrayList<Movie> movies1 = JsonUtils.parseListMovie(response, mType);
            if (movies1 != null) {
                movies.addAll(movies1);
                seeAlsoAdapter.notifyDataSetChanged();
            }
        }
    };

    private void loadDataSeeAlso(){
        requestDetails = TraktMovieApi.getSeeAlso(getFragmentContext(), mType, mMovieId).observeOn(
                AndroidSchedulers.mainThread())
                .subscribe(seeAlsoConsumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                });
    }

    public static SeeAlsoLandFragment newInstance() {
        Bundle args = new Bundle();
        SeeAlsoLandFragment fragment = new SeeAlsoLandFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_seasons;
    }

    @Override
    public void initView(View v) {
        rcData = (GridView) v.findViewById(R.id.grData);
        movies = new ArrayList<>();
        seeAlsoAdapter = new SeeAlsoLandAdapter(movies, getFragmentContext(), Glide.with(this));
        rcData.setAdapter(seeAlsoAdapter);
        rcData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is used directly as an index into movies.
                Utils.gotoDetail(getFragmentContext(), movies.get(position));
            }
        });
    }

    /**
     * Returns false before initView has created the grid.
     */
    public boolean isFocusGridView() {
        if (rcData != null) {
            return rcData.isFocused();
        }
        return false;
    }

    @Override
    public void loadData() {
        if (getArguments() != null) {
            mType = Utils.getMediaType(getArguments().getInt("com.mellelix.co.commons.aa3"));
            mMovieId = getArguments().getLong("com.mellelix.co.commons.aa1");
            loadDataSeeAlso();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeps a late response from updating the adapter after the view is destroyed.
        if(requestDetails!=null) requestDetails.dispose();
    }

    public void requestFocusgridView() {
        if(rcData!=null){
            rcData.requestFocus();
        }
    }
}
