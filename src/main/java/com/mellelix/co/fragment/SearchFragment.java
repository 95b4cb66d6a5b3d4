/*
 * Shows search results for a query in a grid of movies or TV shows. performSearch clears the list
 * and requests page 1, and the endless-scroll listener requests later pages. Each reply is parsed
 * by JsonUtils and appended to the movies list that the adapter shares. The type is "movie" unless
 * the arguments hold a "type" string, and it decides which of the two disposables tracks the
 * request. loadData must run after initView and before performSearch, because performSearch uses
 * the adapter that loadData builds.
 */
package com.mellelix.co.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.mellelix.co.R;
import com.mellelix.co.adapter.MovieGridAdapter;
import com.mellelix.co.base.BaseFragment;
import com.mellelix.co.commons.JsonUtils;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.commons.Utils;
import com.mellelix.co.model.Movie;
import com.mellelix.co.network.TraktMovieApi;
import com.mellelix.co.widget.EndlessScrollListener;

import com.google.gson.JsonElement;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class SearchFragment extends BaseFragment {


    private GridView grView;
    private ProgressBar loading;
    private View vLoadMore;
    private ArrayList<Movie> movies;
    private MovieGridAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Only "movie" and "tv" make getData send a request; any other value from the arguments makes
     * searches do nothing.
     */
    private String mType = "movie";
    /**
     * Set to 1 by performSearch and never advanced, since later pages come from the scroll
     * listener's own counter.
     */
    private int page = 1;
    private Disposable requestSearch;
    /**
     * Query text sent with every page request; performSearch replaces it.
     */
    private String keySearch = "";
    private Disposable requestSearchTvshow;
    private TinDB tinDB;

    /**
     * Requests one page of results for keySearch and hands the reply to getDataSuccess on the main
     * thread. On failure it hides the three progress indicators and shows a toast, leaving the
     * list as it was.
     */
    private void getData(int page) {
        if (mType.equals("movie")) {
            // Each call disposes the request it replaces, so a late reply to an earlier search
            // does not land in the new list.
            if(requestSearch!=null){
                requestSearch.dispose();
            }
            requestSearch = TraktMovieApi.searchData(getFragmentContext(), keySearch, page,"movie")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement s) throws Exception {
                            getDataSuccess(s);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            if (loading != null) loading.setVisibility(View.GONE);
                            if (refreshLayout != null) refreshLayout.setRefreshing(false);
                            if (vLoadMore != null) vLoadMore.setVisibility(View.GONE);
                            Toast.makeText(getFragmentContext(), "Failed to load data, please try again later!", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else if (mType.equals("tv")) {
            if(requestSearchTvshow!=null){
                requestSearchTvshow.dispose();
            }
            requestSearchTvshow = TraktMovieApi.searchData(getFragmentContext(),  keySearch, page,"tv")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement s) throws Exception {
                            getDataSuccess(s);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            if (loading != null) loading.setVisibility(View.GONE);
                            if (refreshLayout != null) refreshLayout.setRefreshing(false);
                            if (vLoadMore != null) vLoadMore.setVisibility(View.GONE);
                            Toast.makeText(getFragmentContext(), "Failed to load data, please try again later!", Toast.LENGTH_SHORT).show();
                        }
                    });
        }


    }

    /**
     * Appends rather than replaces, so later pages add after earlier ones: 20 results on page 1
     * and 20 on page 2 give a 40-item grid. A null parse result adds nothing but still hides the
     * indicators.
     */
    private void getDataSuccess(JsonElement response) {
        ArrayList<Movie> listData = JsonUtils.parseListMovie(response,mType);
        if (listData != null) {
            this.movies.addAll(listData);
            this.adapter.notifyDataSetChanged();
        }
        if (loading != null) loading.setVisibility(View.GONE);
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        if (vLoadMore != null) vLoadMore.setVisibility(View.GONE);

    }

    /**
     * The arguments are empty, so mType stays "movie" unless a caller adds "type" before loadData
     * runs.
     */
    public static SearchFragment newInstance() {

        Bundle args = new Bundle();
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(View view) {
        // The list is created here and handed to the adapter in loadData, and both share it, which
        // is why getDataSuccess only needs notifyDataSetChanged.
        this.movies = new ArrayList<>();
        this.grView = (GridView) view.findViewById(R.id.grData);
        this.refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        this.loading = (ProgressBar) view.findViewById(R.id.loading);
        this.vLoadMore = view.findViewById(R.id.vLoadmore);

    }

    @Override
    public void loadData() {
        // Read here, so any "type" argument must be set before loadData runs.
        if(getArguments()!=null){
            mType = getArguments().getString("type", mType);
        }
        tinDB = new TinDB(getFragmentContext());
        // The column count comes from stored settings in TinDB; the same count sets both the
        // adapter's item size and the grid's column number.
        int numColumn = Utils.getColumnCount(tinDB,getFragmentContext());
        this.adapter = new MovieGridAdapter(movies, getFragmentContext(), Glide.with(this));
        this.adapter.setItemSize(Utils.getItemSize(numColumn, getFragmentContext()));
        this.grView.setNumColumns(numColumn);
        this.grView.setAdapter(this.adapter);
        this.grView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int pageNumber, int totalItemsCount) {
                vLoadMore.setVisibility(View.VISIBLE);
                // Page 1 comes from performSearch; the listener's first call passes page 2.
                // The page field is not updated here.
                getData(pageNumber);
                return true;

            }
        });

        // Pull-to-refresh starts no request here; only a reply or failure handled in getData turns
        // the spinner off.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });

        grView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same movies list the adapter displays.
                Utils.gotoDetail(getFragmentContext(),movies.get(position));
            }
        });

    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing both requests keeps their callbacks from touching views after the view is
        // destroyed.
        if(requestSearch!=null){
            requestSearch.dispose();
        }
        if(requestSearchTvshow!=null){
            requestSearchTvshow.dispose();
        }
    }

    /**
     * Empties the grid at once, then requests page 1 for the new key; the adapter must already
     * exist from loadData.
     */
    public void performSearch(String key) {
        this.movies.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        this.keySearch = key;
        getData(page);
    }
}
