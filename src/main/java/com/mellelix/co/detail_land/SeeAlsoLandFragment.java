package com.mellelix.co.detail_land;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bumptech.glide.b;
import com.mellelix.co.R;
import com.mellelix.co.adapter.SeeAlsoLandAdapter;
import com.mellelix.co.base.BaseFragment;
import com.mellelix.co.commons.JsonUtils;
import com.mellelix.co.commons.Utils;
import com.mellelix.co.model.Movie;
import com.mellelix.co.network.TraktMovieApi;

import f.b.e.l_2;

import j.a.s0.d.a;
import j.a.t0.f_2;
import j.a.u0.c_2;
import j.a.x0.g_2;

import java.util.ArrayList;

/**
 * Grid of related titles, requested once from TraktMovieApi after the type and id are read from
 * the arguments.
 */
public class SeeAlsoLandFragment extends BaseFragment {

    private GridView rcData;
    private SeeAlsoLandAdapter alsoMobileAdapter;
    private ArrayList<Movie> movies;
    private String mType;
    private long mMovieId;
    private c_2 requestDetails;

    /**
     * Appends to the existing list instead of replacing it. The adapter holds this same list, so
     * notifyDataSetChanged is enough. A null parse result leaves the grid unchanged.
     */
    private g_2<l_2> succes = new g_2<l_2>() {
        @Override
        public void accept(l_2 response) throws Exception {
            ArrayList<Movie> movies1 = JsonUtils.parseListMovie(response, mType);
            if (movies1 != null) {
                movies.addAll(movies1);
                alsoMobileAdapter.notifyDataSetChanged();
            }
        }
    };

    private void loadDataSeeAlso(){
        requestDetails = TraktMovieApi.getSeeAlso(getFragmentContext(), mType, mMovieId).a(
                a.a())
                .b(succes, new g_2<Throwable>() {
                    @Override
                    public void accept(@f_2 Throwable throwable) throws Exception {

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
        // Created here, before loadData starts the request, because the success callback adds to
        // this list and clicks index into it.
        movies = new ArrayList<>();
        alsoMobileAdapter = new SeeAlsoLandAdapter(movies, getFragmentContext(), b.a(this));
        rcData.setAdapter(alsoMobileAdapter);
        rcData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter displays.
                Utils.gotoDetail(getFragmentContext(), movies.get(position));
            }
        });
    }

    /**
     * Returns false before the view exists.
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
            mType = getArguments().getString("com.mellelix.co.commons.aa3");
            mMovieId = getArguments().getLong("com.mellelix.co.commons.aa1");
            loadDataSeeAlso();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the callback from touching the adapter after the view is destroyed.
        if(requestDetails!=null) requestDetails.dispose();
    }

    public void requestFocusgridView() {
        if(rcData!=null){
            rcData.requestFocus();
        }
    }
}
