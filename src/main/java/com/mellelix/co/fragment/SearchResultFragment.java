/*
 * Shows search results for one query in a paged grid, using the movie search or the TV search
 * depending on the fragment's type argument. initView creates the results list and finds the
 * views. loadData reads the type, builds the adapter over that list and attaches the paging and
 * click listeners. setQuery clears the grid and requests page 1. Every reply passes through
 * handleResponse, which appends the parsed items and hides the indicators, while errors hide the
 * indicators and show a toast.
 */
package com.mellelix.co.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mellelix.co.R;
import com.mellelix.co.adapter.MovieGridAdapter;
import com.mellelix.co.base.BaseFragment;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.commons.Utils;
import com.mellelix.co.data.ResponseParser;
import com.mellelix.co.model.ItemSize;
import com.mellelix.co.model.Movie;
import com.mellelix.co.network.TraktMovieApi;
import com.mellelix.co.widget.EndlessScrollListener;

import com.google.gson.JsonElement;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class SearchResultFragment extends BaseFragment {

    private GridView gridView;

    private MovieGridAdapter adapter;

    private ArrayList<Movie> results;

    private SwipeRefreshLayout refreshLayout;

    private ProgressBar loadingBar;

    private View loadMoreView;

    /**
     * 0 selects the movie search and 1 the TV search; loadPage sends nothing for any other value.
     */
    private int mediaType = 0;

    private int page = 1;

    /**
     * Empty until setQuery runs; later pages reuse the stored query.
     */
    private String query = "";

    private TinDB prefs;

    /**
     * A fragment only ever uses the handle that matches its mediaType, because mediaType is set
     * once in loadData.
     */
    private Disposable movieDisposable;

    private Disposable tvDisposable;

    private LinearLayout bannerContainer;


    /**
     * Sends the stored query and the given page as a movie or tv search, and parses the reply on
     * the main thread.
     */
    private void loadPage(int page) {
        if (mediaType == 0) {
            // The request replaced is disposed, so a late reply to an earlier query does not land
            // in the new list.
            if (movieDisposable != null) {
                movieDisposable.dispose();
            }
            movieDisposable = TraktMovieApi.searchData(getFragmentContext(), query, page, "movie")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement response) throws Exception {
                            handleResponse(response);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            // Pages already shown stay in the grid; only the indicators are reset
                            // and a toast is shown.
                            loadingBar.setVisibility(View.GONE);
                            refreshLayout.setRefreshing(false);
                            loadMoreView.setVisibility(View.GONE);
                            Toast.makeText(getFragmentContext(), "Failed to load data, please try again later!", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else
        if (mediaType == 1) {
            if (tvDisposable != null) {
                tvDisposable.dispose();
            }
            tvDisposable = TraktMovieApi.searchData(getFragmentContext(), query, page, "tv")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement response) throws Exception {
                            handleResponse(response);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            loadingBar.setVisibility(View.GONE);
                            refreshLayout.setRefreshing(false);
                            loadMoreView.setVisibility(View.GONE);
                            Toast.makeText(getFragmentContext(), "Failed to load data, please try again later!", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Parses the reply with the current mediaType and appends the result. A null list leaves the
     * grid unchanged, but the indicators are still hidden.
     */
    private void handleResponse(JsonElement response) {
        ArrayList<Movie> list = ResponseParser.parseMovieResults(response, mediaType);
        if (list != null) {
            results.addAll(list);
            adapter.notifyDataSetChanged();
        }
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (loadMoreView != null) {
            loadMoreView.setVisibility(View.GONE);
        }
    }


    /**
     * The bundle holds no type, so loadData reads 0 and searches movies unless a caller adds a
     * type entry.
     */
    public static SearchResultFragment newInstance() {
        Bundle bundle = new Bundle();
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView(View view) {

        // setQuery uses this list and the adapter created in loadData, so both must have run
        // before the first query.
        results = new ArrayList<>();
        gridView = (GridView) view.findViewById(R.id.grData);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        loadingBar = (ProgressBar) view.findViewById(R.id.loading);
        loadMoreView = view.findViewById(R.id.vLoadmore);
        bannerContainer = (LinearLayout) view.findViewById(R.id.bannerContainer);
        bannerContainer.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Each query starts a fresh list from page 1, and sending the same query again reloads it from
     * the start.
     */
    public void setQuery(String query) {
        results.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        this.query = query;
        loadPage(page);
    }

    @Override
    public int getLayoutId() {
        // Reuses the home screen layout, which is why the same view ids are looked up in initView.
        return R.layout.fragment_home;
    }

    @Override
    public void loadData() {
        if (getArguments() != null) {
            // A missing type key makes getInt return 0, which selects the movie search.
            mediaType = getArguments().getInt("type");
        }

        prefs = new TinDB(getFragmentContext());
        int numCol = Utils.getColumnCount(prefs, getFragmentContext());
        ItemSize size = Utils.getItemSize(numCol, getFragmentContext());
        adapter = new MovieGridAdapter(results, getFragmentContext(), com.bumptech.glide.Glide.with(this));
        adapter.setItemSize(size);
        gridView.setNumColumns(numCol);
        gridView.setAdapter(adapter);


        gridView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int currentPage, int totalItemsCount) {
                loadMoreView.setVisibility(View.VISIBLE);
                // Relies on EndlessScrollListener's page count (2 on its first call). The page
                // field is not advanced here.
                loadPage(currentPage);
                return true;
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position indexes results directly because the adapter wraps the same
                // list.
                Utils.gotoDetail(getFragmentContext(), results.get(i));
            }
        });
    }

    /**
     * Disposes both search subscriptions, so no late reply updates views that have been destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (movieDisposable != null) {
            movieDisposable.dispose();
        }
        if (tvDisposable != null) {
            tvDisposable.dispose();
        }
    }
}
