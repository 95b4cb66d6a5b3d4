/*
 * Shows a paged grid of movie or TV titles with a banner ad above it. loadData builds an adapter
 * over the shared movies list, restores the stored category for the current tab and calls
 * reloadMovies. reloadMovies picks one of five loaders from the category's config flag and
 * categoryId. Each loader appends its parsed page to movies and hides the refresh, load-more and
 * loading indicators whether it succeeds or fails. Scrolling near the end raises page and reloads
 * the same category, while pull-to-refresh and selectTab go through resetList, which disposes
 * pending requests and starts over at page 1. Banner callbacks fall back from the bid view to an
 * AdView, and on smaller screens then to an IronSource banner.
 */
package com.mellelix.co.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.PinkiePie;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdBannerListener;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.mellelix.co.R;
import com.mellelix.co.adapter.MovieGridAdapter;
import com.mellelix.co.base.BaseFragment;
import com.mellelix.co.commons.Constants;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.commons.Utils;
import com.mellelix.co.data.AppConfig;
import com.mellelix.co.data.ResponseParser;
import com.mellelix.co.database.DatabaseHelper;
import com.mellelix.co.model.Category;
import com.mellelix.co.model.ItemSize;
import com.mellelix.co.model.Movie;
import com.mellelix.co.network.RetryWhen;
import com.mellelix.co.network.TraktMovieApi;
import com.mellelix.co.widget.EndlessScrollListener;

import com.google.gson.JsonElement;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment {

    private GridView gridView;

    private MovieGridAdapter adapter;

    /**
     * The adapter built in loadData wraps this same list, so loaders change it in place and then
     * notify the adapter; loadData and resetList clear it rather than replace it.
     */
    private ArrayList<Movie> movies;

    private SwipeRefreshLayout refreshLayout;

    private ProgressBar loadingBar;

    private View loadMoreView;

    /**
     * Page number sent with every loader request, starting at 1. onLoadMore raises it by one
     * before reloading, and loadData and resetList set it back to 1.
     */
    private int page = 1;

    private DatabaseHelper localStore;

    private TinDB prefs;

    /**
     * 0 reads the movie category prefs; any other value reads the TV ones. initView overwrites
     * this from a stored preference.
     */
    private int tabIndex = 1;

    /**
     * reloadMovies reads only its config flag and does nothing while it is null; the id used for
     * routing is kept separately in categoryId.
     */
    private Category category;

    /**
     * reloadMovies treats the CATE_* values as special list types. Any other id goes to
     * loadFiltered as a string.
     */
    private int categoryId;

    /**
     * One handle per loader, each overwritten by that loader's next request. resetList and
     * onDestroyView dispose all five, so a reply cannot reach a cleared list or destroyed views.
     */
    private Disposable popularDisposable;

    private Disposable discoverDisposable;

    private Disposable trendingDisposable;

    private Disposable configDisposable;

    private Disposable filteredDisposable;

    /**
     * Sent to the discover and filtered requests as their release year. Empty (every year) is the
     * starting value until setYear changes it.
     */
    private String year = "";

    /**
     * Set by loadAdMobBanner, which makes a new instance on each call.
     */
    private AdView adView;

    /**
     * Set only by loadIronSourceBanner and released through IronSource.destroyBanner in
     * onDestroyView.
     */
    private IronSourceBannerLayout bannerView;

    /**
     * Holds whichever banner is shown; every banner path calls removeAllViews on it before it adds
     * anything.
     */
    private LinearLayout bannerContainer;

    /**
     * Created in loadData with a size chosen by screen class, and stopped in onDestroyView.
     */
    private DTBAdRequest bidRequest;

    public HomeFragment() {
        // Starts on the discover value, so reloadMovies takes loadDiscover unless setCategory or
        // loadData set another id.
        categoryId = Constants.CATE_DISCOVER;
    }

    /**
     * Requests one named list, such as popular or top_rated, for the current tab's media type and
     * page, wrapped in RetryWhen(5, 5000). Replies go to listConsumer on the main thread.
     */
    private void loadByCategory(String category) {
        String mediaType = Utils.getMediaType(tabIndex);
        popularDisposable = TraktMovieApi.getListType(getFragmentContext(), page, mediaType, category)
                .retryWhen(new RetryWhen(5, 5000))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listConsumer, new Consumer<Throwable>() {
                    // Reached once RetryWhen gives up. The pages already loaded stay in the grid;
                    // only the indicators are reset and a toast is shown.
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        refreshLayout.setRefreshing(false);
                        loadMoreView.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);
                        Toast.makeText(getFragmentContext(), "Failed to load data, please try again later!", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Turns the screen width from pixels into density-independent units for the anchored adaptive
     * banner. For example, 1080 px at density 2.625 is 411.43, which the int cast truncates to
     * 411.
     */
    private AdSize computeAdSize() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), adWidth);
    }

    /**
     * Used only for config categories. It parses with parseSearchResults, which takes no language
     * filter, unlike listConsumer. A null list leaves the grid as it is, but the indicators are
     * still cleared.
     */
    private Consumer<JsonElement> configConsumer = new Consumer<JsonElement>() {
        @Override
        public void accept(JsonElement response) throws Exception {
            ArrayList<Movie> list = ResponseParser.parseSearchResults(response, tabIndex, localStore);
            if (list != null) {
                movies.addAll(list);
                adapter.notifyDataSetChanged();
                gridView.invalidateViews();
            }
            refreshLayout.setRefreshing(false);
            loadMoreView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
        }
    };

    /**
     * Used only for config categories. It sends getCategoryId() and page, and its error handler,
     * like loadDefault's, only hides the indicators without a toast.
     */
    private void loadConfig() {
        configDisposable = TraktMovieApi.getCollectionThemovieDb(getCategoryId(), getFragmentContext(), page)
                .retryWhen(new RetryWhen(5, 5000))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(configConsumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        refreshLayout.setRefreshing(false);
                        loadMoreView.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Shared by every loadByCategory call. The filterOutLanguageKey setting is passed to the
     * parser along with the tab.
     */
    private Consumer<JsonElement> listConsumer = new Consumer<JsonElement>() {
        @Override
        public void accept(JsonElement response) throws Exception {
            // The setting is read again for every reply, so a change to it applies from the next
            // page that arrives.
            boolean filterOutLanguage = prefs.getBoolean(AppConfig.filterOutLanguageKey);
            ArrayList<Movie> movieList = ResponseParser.parseDiscoverMovies(filterOutLanguage, response, tabIndex, localStore);
            if (movieList != null) {
                movies.addAll(movieList);
                adapter.notifyDataSetChanged();
                gridView.invalidateViews();
            }

            refreshLayout.setRefreshing(false);
            loadMoreView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
        }
    };

    /**
     * The category id is sent as a string together with the year. The view null checks let a late
     * response reach here without throwing.
     */
    private void loadFiltered() {
        String mediaType = Utils.getMediaType(tabIndex);
        filteredDisposable = TraktMovieApi.getDetailCategory(getFragmentContext(), String.valueOf(categoryId), page, mediaType, year)
                .retryWhen(new RetryWhen(5, 5000))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(JsonElement response) throws Exception {
                        boolean filterOutLanguage = prefs.getBoolean(AppConfig.filterOutLanguageKey);
                        ArrayList<Movie> movieList = ResponseParser.parseDiscoverMovies(filterOutLanguage, response, tabIndex, localStore);
                        // Only the adapter is notified here, whereas configConsumer and
                        // listConsumer also call invalidateViews on the grid.
                        if (movieList != null) {
                            movies.addAll(movieList);
                            adapter.notifyDataSetChanged();
                        }

                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }

                        if (loadMoreView != null) {
                            loadMoreView.setVisibility(View.GONE);
                        }

                        loadingBar.setVisibility(View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (loadMoreView != null) {
                            loadMoreView.setVisibility(View.GONE);
                        }
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        if (loadingBar != null) {
                            loadingBar.setVisibility(View.GONE);
                        }
                        Toast.makeText(getFragmentContext(), "Failed to load data, please try again later!", Toast.LENGTH_SHORT).show();

                    }
                });
    }

    /**
     * Unlike the config, category and filtered paths, no RetryPolicy is applied here. On failure
     * the indicators are hidden and a toast is shown.
     */
    private void loadDiscover() {
        String mediaType = Utils.getMediaType(tabIndex);
        discoverDisposable = TraktMovieApi.getDisCover(getFragmentContext(), page, year, mediaType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(JsonElement response) throws Exception {
                        boolean filterOutLanguage = prefs.getBoolean(AppConfig.filterOutLanguageKey);
                        ArrayList<Movie> movieList = ResponseParser.parseDiscoverMovies(filterOutLanguage, response, tabIndex, localStore);
                        if (movieList != null) {
                            movies.addAll(movieList);
                            adapter.notifyDataSetChanged();
                        }
                        refreshLayout.setRefreshing(false);
                        loadMoreView.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        refreshLayout.setRefreshing(false);
                        loadMoreView.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);
                        Toast.makeText(getFragmentContext(), "Failed to load data, please try again later!", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * The subscription is kept in trendingDisposable so onDestroyView can dispose it.
     */
    private void loadDefault() {
        String mediaType = Utils.getMediaType(tabIndex);
        trendingDisposable = TraktMovieApi.getTrending(getFragmentContext(), page, mediaType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(JsonElement response) throws Exception {
                        boolean filterOutLanguage = prefs.getBoolean(AppConfig.filterOutLanguageKey);
                        ArrayList<Movie> movieList = ResponseParser.parseDiscoverMovies(filterOutLanguage, response, tabIndex, localStore);
                        if (movieList != null) {
                            movies.addAll(movieList);
                            adapter.notifyDataSetChanged();
                        }
                        refreshLayout.setRefreshing(false);
                        loadMoreView.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // No toast here. The user sees the indicators disappear and the list
                        // unchanged.
                        refreshLayout.setRefreshing(false);
                        loadMoreView.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Last stage of the banner chain, reached from a failed AdView load on a screen that is not
     * large. It does nothing while the activity is gone or finishing.
     */
    private void loadIronSourceBanner() {
        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {
                bannerView = IronSource.createBanner(getActivity(), ISBannerSize.BANNER);

                FrameLayout.LayoutParams adParams =
                        new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);
                // The banner is added at index 0 so that it fills the container after the
                // container's old content is removed.
                if ((bannerContainer != null) && (bannerView != null)) {
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(bannerView, 0, adParams);
                }

                if (bannerView != null) {
                    bannerView.setBannerListener(new com.ironsource.mediationsdk.sdk.BannerListener() {
                        @Override
                        public void onBannerAdLoaded() {

                        }

                        @Override
                        public void onBannerAdClicked() {

                        }

                        @Override
                        public void onBannerAdScreenPresented() {

                        }

                        @Override
                        public void onBannerAdScreenDismissed() {

                        }

                        @Override
                        public void onBannerAdLeftApplication() {

                        }

                        @Override
                        public void onBannerAdLoadFailed(com.ironsource.mediationsdk.logger.IronSourceError error) {

                        }
                    });
                    IronSource.loadBanner(bannerView);
                }
            }
        }
    }

    /**
     * Fallback reached when the bid request or the bid view fails. It does nothing while the
     * activity is gone or finishing, and it takes its unit id from the banner_tv string resource.
     */
    private void loadAdMobBanner() {
        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {
                // A fresh AdView on every call means its size is set only once per instance, as
                // AdView allows.
                adView = new AdView(getActivity());
                adView.setAdUnitId(getString(R.string.banner_tv));
                if (bannerContainer != null) {
                    bannerContainer.removeAllViews();
                }
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        // On large screens the chain ends at this failure, with no further banner
                        // tried.
                        if (!Utils.isLargeScreen(getFragmentContext())) {
                            loadIronSourceBanner();
                        }
                        // Code to be executed when an ad request fails.
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdLeftApplication() {
                    }
                });
                AdRequest adRequest = new AdRequest.Builder().build();

                // The width comes from the current display, so the size matches the orientation at
                // the moment of the call.
                AdSize adSize = computeAdSize();

                adView.setAdSize(adSize);
                PinkiePie.DianePie();
            }
        }
    }

    /**
     * The bundle is empty; the category and year come later from setCategory and setYear, and
     * loadData reads the rest from preferences.
     */
    public static HomeFragment newInstance() {
        Bundle bundle = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Called before each AdView fallback. It makes the container span the parent's width with its
     * height wrapping content, and empties it. The cast requires the container's parent to be a
     * RelativeLayout; otherwise a ClassCastException is thrown.
     */
    private void resetBannerLayout() {
        if (bannerContainer != null) {
            RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) bannerContainer.getLayoutParams());
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            bannerContainer.removeAllViews();
        }
    }

    /**
     * loadData reads prefs and localStore, so they must be set here first. A stored default tab
     * of 0 selects tab 0 (movies); any other value selects tab 1.
     */
    @Override
    public void initView(View view) {
        gridView = (GridView) view.findViewById(R.id.grData);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        loadMoreView = view.findViewById(R.id.vLoadmore);
        loadingBar = (ProgressBar) view.findViewById(R.id.loading);
        bannerContainer = (LinearLayout) view.findViewById(R.id.bannerContainer);


        prefs = new TinDB(getFragmentContext());
        localStore = new DatabaseHelper(getFragmentContext());

        if (prefs.getInt(AppConfig.defaultTabNewOneKey, 0) == 0) {
            tabIndex = 0;
        } else {
            tabIndex = 1;
        }
    }

    /**
     * Sets the object and the routing id together, so the config flag and the id describe the same
     * category. It starts no request, and a null argument throws at getId. loadData and selectTab
     * later overwrite both from preferences.
     */
    public void setCategory(Category category) {
        this.category = category;
        categoryId = category.getId();
    }

    /**
     * Starts no request; the new year is sent with the next discover or filtered request.
     */
    public void setYear(String year) {
        this.year = year;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Needs initView to have run first. It builds a fresh adapter with a column count and item
     * size taken from preferences, sends the first request for the stored category, then attaches
     * the paging, refresh and click listeners and prepares the banner bid.
     */
    @Override
    public void loadData() {
        if (movies == null) {
            movies = new ArrayList<>();
        }
        // A recreated view loads the list again from page 1.
        movies.clear();
        page = 1;
        int numCol = Utils.getColumnCount(prefs, getFragmentContext());
        ItemSize size = Utils.getItemSize(numCol, getFragmentContext());
        adapter = new MovieGridAdapter(movies, getFragmentContext(), com.bumptech.glide.Glide.with(this));
        adapter.setItemSize(size);
        gridView.setNumColumns(numCol);
        gridView.setAdapter(adapter);

        // If no category was stored, the id falls back to CATE_DISCOVER and the name to Discover.
        // A category passed earlier to setCategory is replaced here.
        if (tabIndex == 0) {
            categoryId = prefs.getInt(AppConfig.MOVIE_CATEGORY_ID_KEY, Constants.CATE_DISCOVER);
            String categoryName = prefs.getString(AppConfig.MOVIE_CATEGORY_NAME_KEY, "Discover");
            category = new Category(categoryId, categoryName);
        } else {
            categoryId = prefs.getInt(AppConfig.TV_CATEGORY_ID_KEY, Constants.CATE_DISCOVER);
            String categoryName = prefs.getString(AppConfig.TV_CATEGORY_NAME_KEY, "Discover");
            category = new Category(categoryId, categoryName);
        }


        // The first page is requested before the scroll listener is attached, with page already
        // set to 1.
        reloadMovies();
        gridView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int currentPage, int totalItemsCount) {
                // The listener's own currentPage is ignored. The shared page field moves on, for
                // example from 1 to 2, and the same category is requested again.
                loadMoreView.setVisibility(View.VISIBLE);
                page = page + 1;
                reloadMovies();
                return true;
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Disposes pending requests, empties the grid and starts again from page 1 with
                // the current category.
                resetList();
                reloadMovies();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position indexes movies directly; this works because the adapter wraps
                // the same list.
                Utils.gotoDetail(getFragmentContext(), movies.get(i));
            }
        });

        // The bid size follows the screen class: 728x90 on large screens and 320x50 otherwise.
        if ((getActivity() != null) && (!getActivity().isFinishing())) {
            bidRequest = new DTBAdRequest();

            if (Utils.isLargeScreen(getFragmentContext())) {
                bidRequest.setSizes(new DTBAdSize(728, 90, "YOUR_AMAZON_SLOT_ID_728X90"));

            } else {
                bidRequest.setSizes(new DTBAdSize(320, 50, "YOUR_AMAZON_SLOT_ID_320X50"));
            }


            DTBAdCallback callback = new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    // A failed bid empties the container and falls back to the AdView banner.
                    resetBannerLayout();
                    loadAdMobBanner();
                }

                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {

                    Bundle bundle = dtbAdResponse.getRenderingBundle();

                    DTBAdView adView = new DTBAdView(getFragmentContext(), new DTBAdBannerListener() {
                        @Override
                        public void onAdLoaded(View view) {

                        }

                        @Override
                        public void onAdFailed(View view) {
                            // If the bid view itself fails, it takes the same fallback as a failed
                            // bid.
                            resetBannerLayout();
                            loadAdMobBanner();
                        }

                        @Override
                        public void onAdClicked(View view) {

                        }

                        @Override
                        public void onAdOpen(View view) {
                        }

                        @Override
                        public void onAdClosed(View view) {

                        }

                        @Override
                        public void onAdLeftApplication(View view) {

                        }

                        @Override
                        public void onImpressionFired(View view) {

                        }
                    });
                    PinkiePie.DianePie();
                    // Removing the old views first leaves the bid view as the only banner in the
                    // container.
                    if (bannerContainer != null) {
                        bannerContainer.removeAllViews();
                        bannerContainer.addView(adView);
                    }
                }
            };
            PinkiePie.DianePie();
        }
    }

    /**
     * Throws if initView has not yet set gridView.
     */
    public void focusGrid() {
        gridView.requestFocus();
    }

    /**
     * Choosing the tab already shown does nothing. Otherwise the list is cleared and the stored
     * category for the new tab is loaded from page 1.
     */
    public void selectTab(int position) {
        if (tabIndex != position) {
            loadingBar.setVisibility(View.VISIBLE);
            tabIndex = position;
            resetList();
            if (tabIndex == 0) {
                categoryId = prefs.getInt(AppConfig.MOVIE_CATEGORY_ID_KEY, Constants.CATE_DISCOVER);
                String categoryName = prefs.getString(AppConfig.MOVIE_CATEGORY_NAME_KEY, "Discover");
                category = new Category(categoryId, categoryName);
                // The config flag is forced off here, so the stored category is routed only by its
                // id in reloadMovies.
                category.setConfig(false);
            } else {
                categoryId = prefs.getInt(AppConfig.TV_CATEGORY_ID_KEY, Constants.CATE_DISCOVER);
                String categoryName = prefs.getString(AppConfig.TV_CATEGORY_NAME_KEY, "Discover");
                category = new Category(categoryId, categoryName);
                category.setConfig(false);
            }

            reloadMovies();
        }
    }

    /**
     * Config categories skip the id checks and go to loadConfig. Other ids pick discover, trending
     * or a named list, and any remaining id goes to loadFiltered. The page field is not changed
     * here, so callers set it first.
     */
    public void reloadMovies() {
        if (category != null) {
            if (category.isConfig()) {
                loadConfig();
            } else {
                if (categoryId == Constants.CATE_DISCOVER) {
                    loadDiscover();
                } else if (categoryId == Constants.CATE_TRENDING) {
                    loadDefault();
                } else if (categoryId == Constants.CATE_POPULAR) {
                    loadByCategory("popular");
                } else if (categoryId == Constants.CATE_TOPRATED) {
                    loadByCategory("top_rated");
                } else if (categoryId == Constants.CATE_NOWPLAYING_AIR) {
                    // The same id asks for now_playing on tab 0 and airing_today on any other tab.
                    loadByCategory((tabIndex == 0) ? "now_playing" : "airing_today");
                } else {
                    loadFiltered();
                }
            }
        }
    }

    /**
     * loadConfig reads the collection id through this getter.
     */
    public int getCategoryId() {
        return categoryId;
    }

    public boolean isGridFocused() {
        return gridView != null && gridView.isFocused();
    }

    /**
     * With 5 columns, numCol / 2 is 2, so positions 0 and 1 count as the left half. When nothing
     * is selected the position is -1, which also passes this test.
     */
    public boolean isInLeftHalfOfFirstRow() {
        int numCol = Utils.getColumnCount(prefs, getFragmentContext());
        return isGridFocused() && gridView.getSelectedItemPosition() < (numCol / 2);
    }

    /**
     * Only positions strictly between numCol / 2 and numCol count. With 5 columns that means 3 and
     * 4, so the middle position 2 is in neither half.
     */
    public boolean isInRightHalfOfFirstRow() {
        int numCol = Utils.getColumnCount(prefs, getFragmentContext());
        return isGridFocused() && gridView.getSelectedItemPosition() > (numCol / 2) && gridView.getSelectedItemPosition() < numCol;
    }

    /**
     * The position modulo the column count is 0 for the first cell of every row, for example 0, 5
     * and 10 with 5 columns. A position of -1 gives -1, so no selection is not treated as the left
     * column.
     */
    public boolean isOnLeftColumn() {
        int numCol = Utils.getColumnCount(prefs, getFragmentContext());
        return isGridFocused() && ((gridView.getSelectedItemPosition() % numCol) == 0);
    }

    /**
     * Stops the bid request, destroys the IronSource banner and disposes the subscription of every
     * loader.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (bidRequest != null) {
            bidRequest.stop();
        }

        if (bannerView != null) {
            IronSource.destroyBanner(bannerView);
        }

        if (trendingDisposable != null) {
            trendingDisposable.dispose();
        }

        if (configDisposable != null) {
            configDisposable.dispose();
        }

        if (discoverDisposable != null) {
            discoverDisposable.dispose();
        }

        if (filteredDisposable != null) {
            filteredDisposable.dispose();
        }

        if (popularDisposable != null) {
            popularDisposable.dispose();
        }
    }

    /**
     * Requires loadData to have run, since movies and adapter are used. It shows the loading
     * bar, which the next response or error hides.
     * A request still pending for the old list is disposed, so that its reply does not land in
     * the new one.
     */
    public void resetList() {
        if (popularDisposable != null) {
            popularDisposable.dispose();
        }
        if (discoverDisposable != null) {
            discoverDisposable.dispose();
        }
        if (trendingDisposable != null) {
            trendingDisposable.dispose();
        }
        if (configDisposable != null) {
            configDisposable.dispose();
        }
        if (filteredDisposable != null) {
            filteredDisposable.dispose();
        }
        // Set after the disposals, so the next reloadMovies asks for the first page of the current
        // category.
        page = 1;
        movies.clear();
        adapter.notifyDataSetChanged();
        loadingBar.setVisibility(View.VISIBLE);
    }
}
