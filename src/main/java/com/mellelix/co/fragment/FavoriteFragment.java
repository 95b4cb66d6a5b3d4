/*
 * Lists saved favorites of one stored type in a grid and fills in each item's poster from a
 * details request. loadData sets up the database helper, column count, adapter and listeners, then
 * calls loadFavorites, which refills the favorites list from the database and starts one request
 * per item. Those callbacks write poster paths into the items and redraw the adapter. The same
 * favorites list is handed to the adapter and used by sortBy, removeItem and the click handlers.
 * Pending requests live in disposables, which each reload and onDestroyView dispose.
 */
package com.mellelix.co.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.JsonObject;
import com.mellelix.co.FavoriteActivity;
import com.mellelix.co.R;
import com.mellelix.co.adapter.FavoriteGridAdapter;
import com.mellelix.co.base.BaseFragment;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.commons.Utils;
import com.mellelix.co.database.DatabaseHelper;
import com.mellelix.co.model.Favorites;
import com.mellelix.co.model.ItemSize;
import com.mellelix.co.network.RetryWhen;
import com.mellelix.co.network.TraktMovieApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;

public class FavoriteFragment extends BaseFragment {

    @BindView(R.id.tvNoData)
    TextView tvNodata;
    @BindView(R.id.loading)
    ProgressBar prLoading;
    @BindView(R.id.grData)
    GridView grData;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.bannerContainer)
    LinearLayout bannerContainer;

    private Unbinder unbinder;
    private FavoriteGridAdapter favoriteAdapter;
    private int filterType = 1;
    private DatabaseHelper favoriteRepository;
    private ArrayList<Favorites> favorites;

    private CompositeDisposable disposables;

    /**
     * The index is the item's position in favorites at load time. The poster is written to the
     * item itself, so a sort or refresh in between does not move it to another title.
     */
    private void loadPoster(final Favorites item, final int index) {
        // Stored type 1 is passed to Utils.getMediaType as 0, and any other stored type as 1.
        String type = Utils.getMediaType(item.getType() == 1 ? 0 : 1);
        disposables.add(TraktMovieApi.getDetails(getFragmentContext(), type, item.getTmdbId())
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWhen(50, 10 * 1000))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    JsonObject responseOject = response.getAsJsonObject();
                    // The poster is set only when the response has a non-null poster_path;
                    // otherwise the item keeps its old value, yet the adapter is still redrawn.
                    if (responseOject.has("poster_path")) {
                        if (!responseOject.get("poster_path").isJsonNull()) {
                            String poster = responseOject.get("poster_path").getAsString();
                            item.setPosterUrl(poster);
                        }
                    }
                    favoriteAdapter.notifyDataSetChanged();
                }, throwable -> {
                }));
    }

    public static FavoriteFragment newInstance() {
        Bundle args = new Bundle();
        FavoriteFragment fragment = new FavoriteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Option 0 sorts by name A–Z, ignoring case, and 1 sorts Z–A. Option 3 puts the largest time
     * saved first. Any other value puts the smallest first. Does nothing on a null or empty list.
     */
    public void sortBy(int option) {
        if (favorites != null && !favorites.isEmpty()) {
            Collections.sort(favorites, (favorites1, favorites2) -> {
                if (option == 0) {
                    return favorites1.getName().compareToIgnoreCase(favorites2.getName());
                } else if (option == 1) {
                    return favorites2.getName().compareToIgnoreCase(favorites1.getName());
                } else if (option == 3) {
                    return Long.compare(favorites2.getTimeSave(), favorites1.getTimeSave());
                } else {
                    return Long.compare(favorites1.getTimeSave(), favorites2.getTimeSave());
                }
            });
            if (favoriteAdapter != null) {
                favoriteAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void initView(View v) {
        unbinder = ButterKnife.bind(this, v);
        bannerContainer.setVisibility(View.GONE);
    }

    /**
     * ArrayList.remove drops the first element equal to the argument; only this in-memory list
     * changes here.
     */
    public void removeItem(Favorites favorites) {
        this.favorites.remove(favorites);
        favoriteAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void loadData() {
        favoriteRepository = new DatabaseHelper(getFragmentContext());
        if (getArguments() != null) {
            // filterType stays 1 when the arguments hold no type.
            filterType = getArguments().getInt("com.mellelix.co.commons.aa3", filterType);
        }
        // The column count comes from stored settings and also sizes each cell through
        // getItemSize.
        int columnCount = Utils.getColumnCount(new TinDB(getFragmentContext()), getFragmentContext());
        ItemSize itemSize = Utils.getItemSize(columnCount, getFragmentContext());
        // The list is created once and kept if the view is rebuilt, so the new adapter is given
        // the same instance.
        if (favorites == null) {
            favorites = new ArrayList<>();
        }
        favoriteAdapter = new FavoriteGridAdapter(favorites, getFragmentContext(), com.bumptech.glide.Glide.with(this));
        favoriteAdapter.setItemSize(itemSize);
        grData.setNumColumns(columnCount);
        grData.setAdapter(favoriteAdapter);

        refreshLayout.setOnRefreshListener(() -> {
            // Clearing and redrawing first empties the grid while the database is read again.
            favorites.clear();
            favoriteAdapter.notifyDataSetChanged();
            loadFavorites();
        });

        grData.setOnItemClickListener((parent, view, position, id) -> {
            Favorites favorites1 = favorites.get(position);
            // The stored type is flipped for gotoDetail: 0 becomes 1 and any other value becomes
            // 0.
            int type = favorites1.getType() == 0 ? 1 : 0;
            Utils.gotoDetail(getFragmentContext(), favorites1.getTmdbId(), type);
        });

        grData.setOnItemLongClickListener((parent, view, position, id) -> {
            if (getActivity() != null && !getActivity().isFinishing()) {
                Favorites favorites1 = favorites.get(position);
                // The host must be a FavoriteActivity, or this cast throws.
                FavoriteActivity activity = (FavoriteActivity) getActivity();
                activity.confirmDelete(favorites1);
            }
            // Returning true consumes the long press, so the item click listener does not also
            // fire for it.
            return true;
        });
        loadFavorites();
    }

    public void loadFavorites() {
        favorites.clear();

        // filterType 1 loads type 0 and any other filter loads type 1; with no type argument,
        // filterType keeps 1 and so type 0 is loaded.
        int type = filterType == 1 ? 0 : 1;

        ArrayList<Favorites> fav = favoriteRepository.getListFavorite(type);
        favorites.addAll(fav);

        // The database order is flipped before display; sortBy can reorder it later.
        Collections.reverse(favorites);
        if (favorites != null && favorites.size() > 0) {
            prLoading.setVisibility(View.GONE);
            tvNodata.setVisibility(View.GONE);
            favoriteAdapter.notifyDataSetChanged();
            refreshLayout.setRefreshing(false);
            // Disposing the previous set stops callbacks from an earlier load; a fresh
            // CompositeDisposable is then needed because a disposed one disposes anything added to
            // it at once.
            if (disposables != null) {
                disposables.dispose();
            }
            disposables = new CompositeDisposable();
            // One request per item: ten favorites start ten requests, and each success redraws the
            // whole grid.
            for (int i = 0; i < favorites.size(); i++) {
                Favorites item = favorites.get(i);
                loadPoster(item, i);
            }

        } else {
            // With no rows, the spinner and the refresh indicator stop and the no-data text shows.
            prLoading.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
        }
    }

    public void requestListFocus() {
        if (grData != null) {
            grData.requestFocus();
        }
    }


    /**
     * Empties the grid and shows the spinner, which stays until loadFavorites hides it.
     */
    public void showLoading() {
        favorites.clear();
        tvNodata.setVisibility(View.GONE);
        favoriteAdapter.notifyDataSetChanged();
        prLoading.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing before unbinding stops poster callbacks that would redraw an adapter whose
        // grid is gone.
        if (disposables != null) {
            disposables.dispose();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
