/*
 * Lists related titles for one movie or show in a grid. initView builds an empty list, the adapter
 * and the RecyclerView layout. loadData reads the media type and id from the arguments and starts
 * an asynchronous request. moviesConsumer then parses the JSON reply and appends the results to
 * the shared list on the main thread. onDestroyView unbinds the views and disposes the pending
 * request.
 */
package com.mellelix.co.detail;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.mellelix.co.R;
import com.mellelix.co.adapter.SeeAlsoMobileAdapter;
import com.mellelix.co.base.BaseFragment;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.commons.Utils;
import com.mellelix.co.data.ResponseParser;
import com.mellelix.co.database.DatabaseHelper;
import com.mellelix.co.model.ItemSize;
import com.mellelix.co.model.Movie;
import com.mellelix.co.network.TraktMovieApi;
import com.mellelix.co.widget.ItemOffsetDecoration;

import com.google.gson.JsonElement;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class SeeAlsoFragment extends BaseFragment {
    public static SeeAlsoFragment newInstance() {
        Bundle args = new Bundle();
        SeeAlsoFragment fragment = new SeeAlsoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.grData)
    RecyclerView rcData;

    private ArrayList<Movie> movies;
    private long movieId;
    private int type;
    private Unbinder unbinder;
    private SeeAlsoMobileAdapter adapter;
    private TinDB preferences;
    private Disposable disposable;
    private DatabaseHelper history;

    @Override
    public void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        movies = new ArrayList<>();
        preferences = new TinDB(getFragmentContext());
        history = new DatabaseHelper(getFragmentContext());

        // The column count and the item size both come from stored preferences via Utils, so the
        // grid's span count and the adapter's item size are derived together.
        int numColumn = Utils.getColumnCount(preferences, getFragmentContext());
        ItemSize itemSize = Utils.getItemSize(numColumn, getFragmentContext());
        boolean hidePoster = preferences.getBoolean("hide_poster");

        adapter = new SeeAlsoMobileAdapter(movies, getFragmentContext(), Glide.with(this));
        adapter.setItemSize(itemSize);
        rcData.setLayoutManager(new GridLayoutManager(getFragmentContext(), numColumn));
        rcData.setHasFixedSize(false);
        rcData.addItemDecoration(new ItemOffsetDecoration(getFragmentContext().getResources().getDimensionPixelOffset(R.dimen.margin_item)));
        rcData.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_seasons_mobile;
    }

    @Override
    public void loadData() {
        // Without arguments no request is made and the grid stays empty.
        if (getArguments() != null) {
            type = getArguments().getInt("com.mellelix.co.commons.aa3");
            movieId = getArguments().getLong("com.mellelix.co.commons.aa1");
            fetchMovies();
        }
    }

    private void fetchMovies() {
        // This local String shadows the int field, and the consumer below still reads the int
        // field.
        String type = Utils.getMediaType(this.type);
        // The request runs on the io scheduler and its result is delivered on the main thread,
        // where the adapter may be touched.
        this.disposable = TraktMovieApi.getSeeAlso(getFragmentContext(), type, movieId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(moviesConsumer, throwable -> {
                    // errors are ignored
                });
    }

    /**
     * The consumer is built when the fragment is constructed, but it reads preferences, history
     * and adapter, which only initView assigns, so the request must not start before initView.
     * Each non-null parse result is appended rather than swapped in, so loading twice would list
     * the items twice.
     */
    private Consumer<JsonElement> moviesConsumer = new Consumer<JsonElement>() {
        @Override
        public void accept(JsonElement response) throws Exception {
            boolean filterOutLanguage = preferences.getBoolean("filter_out_language");
            ArrayList<Movie> movies = ResponseParser.parseDiscoverMovies(filterOutLanguage, response, type, history);
            if (movies != null) {
                SeeAlsoFragment.this.movies.addAll(movies);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Disposing keeps a response that arrives after the view is gone from reaching the
        // consumer.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
