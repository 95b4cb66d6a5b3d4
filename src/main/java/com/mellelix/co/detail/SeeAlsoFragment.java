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
import com.mellelix.co.adapter.GridAdapter;
import com.mellelix.co.base.BaseFragment;
import com.mellelix.co.data.FavoriteRepository;
import com.mellelix.co.model.ItemSize;
import com.mellelix.co.model.Movie;
import com.mellelix.co.network.MovieApi;
import com.mellelix.co.utils.AppPrefs;
import com.mellelix.co.utils.DeviceUtils;
import com.mellelix.co.utils.MovieFilter;
import com.mellelix.co.widget.MarginDecoration;

import f.c.d.l_2;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * Grid of related titles for the movie id and type passed in the arguments.
 */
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
    private GridAdapter adapter;
    private AppPrefs preferences;
    private Disposable disposable;
    private FavoriteRepository history;

    @Override
    public void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        // The adapter holds this list. Results are appended to it and the adapter is notified,
        // rather than the list being replaced.
        movies = new ArrayList<>();
        preferences = AppPrefs.getInstance(getHostContext());
        history = new FavoriteRepository(getHostContext());

        // The item size is derived from the same column count that the grid layout manager is
        // given below.
        int numColumn = DeviceUtils.getColumnCount(preferences, getHostContext());
        ItemSize itemSize = DeviceUtils.getItemSize(numColumn, getHostContext());
        boolean hidePoster = preferences.getBoolean("hide_poster");

        adapter = new GridAdapter(movies, getHostContext(), Glide.with(this), hidePoster);
        adapter.setItemSize(itemSize);
        rcData.setLayoutManager(new GridLayoutManager(getHostContext(), numColumn));
        rcData.setHasFixedSize(false);
        rcData.a(new MarginDecoration(getHostContext().getResources().getDimensionPixelOffset(R.dimen.margin_item)));
        rcData.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_seasons_mobile;
    }

    @Override
    public void loadData() {
        // Without arguments nothing is requested and the grid stays empty.
        if (getArguments() != null) {
            type = getArguments().getInt("com.mellelix.co.commons.aa3");
            movieId = getArguments().getLong("com.mellelix.co.commons.aa1");
            fetchMovies();
        }
    }

    /**
     * The subscription is kept so onDestroyView can dispose it. Errors are dropped and leave the
     * grid unchanged.
     */
    private void fetchMovies() {
        String type = DeviceUtils.getTypeName(this.type);
        this.disposable = MovieApi.getRelatedMovies(getHostContext(), type, movieId)
                .c(i.a.e1.b.b())
                .a(i.a.s0.d.a.a())
                .b(moviesConsumer, throwable -> {
                    // errors are ignored
                });
    }

    /**
     * Appends results and never replaces earlier items. It uses preferences and history, so it
     * must only run after initView has set them.
     */
    private Consumer<l_2> moviesConsumer = new Consumer<l_2>() {
        @Override
        public void accept(l_2 response) throws Exception {
            boolean filterOutLanguage = preferences.getBoolean("filter_out_language");
            ArrayList<Movie> movies = MovieFilter.parseMovies(filterOutLanguage, response, type, history);
            // A null result leaves both the list and the grid unchanged.
            if (movies != null) {
                SeeAlsoFragment.this.movies.addAll(movies);
                adapter.d();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Disposing stops a late response from adding to the list after its view is gone.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
