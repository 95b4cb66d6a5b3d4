/*
 * Shows the user's saved TV shows and movies as two pager tabs, each a FavoriteFragment that the
 * pager adapter creates and records in the shared showsFragment and moviesFragment fields. The
 * sync button fetches both remote Trakt collections, stores every usable entry in the local
 * DatabaseHelper, reloads both tabs, then pushes the whole local list of that kind back. Deleting
 * goes through a confirm dialog, then removes the item from its tab, the local database and, when
 * a token is saved, the remote collection. Sorting and D-pad focus moves also act on the two
 * fragments, and the banner ad setup falls back from one network to the next on failure.
 */
package com.mellelix.co;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mellelix.co.base.BaseActivity;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.commons.Utils;
import com.mellelix.co.data.AppConfig;
import com.mellelix.co.database.DatabaseHelper;
import com.mellelix.co.fragment.FavoriteFragment;
import com.mellelix.co.model.Favorites;
import com.mellelix.co.network.TraktMovieApi;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class FavoriteActivity extends BaseActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView _backButton;
    private View _syncButton;
    private ImageView _menuButton;
    private LinearLayout bannerContainer;
    /**
     * Page 0 is the shows list and page 1 the movies list; these references are what sync, sort,
     * delete and key handling act on.
     */
    private FavoriteFragment showsFragment, moviesFragment;
    private FavoritePagerAdapter pagerAdapter;
    private TinDB settings;
    private DatabaseHelper favoritesDb;
    /**
     * Holds the two collection fetches of the current sync; replaced on each sync click and
     * disposed in onDestroy.
     */
    private CompositeDisposable syncDisposable;
    /**
     * Each removal overwrites this, so onDestroy can cancel only the newest removal request.
     */
    private Disposable removeDisposable;
    /**
     * Created lazily by pushToTrakt and shared by every push, so one dispose in onDestroy cancels
     * all of them.
     */
    private CompositeDisposable pushDisposable;
    private PopupMenu sortPopupMenu;
    private DTBAdRequest dtbAdRequest;
    private AdView adMobView;
    private IronSourceBannerLayout bannerView;
    /**
     * Indexed by pager position: 0 is the shows tab, 1 the movies tab.
     */
    private String[] tabTitles = {"TV Shows", "Movies"};
    /**
     * Intent extra value: 1 opens the shows page and any other value the movies page; initViews
     * overwrites it whenever an intent is present.
     */
    private int startTab = 1;

    /**
     * Fetches one remote collection, type 0 for movies and any other value for shows, and mirrors
     * it into the local database. Traced for type 0: endpoint "movies", each entry's "movie"
     * object, date from "collected_at", stored with local type 1, and afterwards the local type-1
     * list is pushed back to "movies". Type 1 uses "shows", "show", "last_collected_at" and local
     * type 0, so the remote and local type codes are swapped.
     */
    private void syncFromTrakt(final int type, String _token) {
        final String endPoint, itemKey;
        if (type == 0) {
            endPoint = "movies";
            itemKey = "movie";
        } else {
            endPoint = "shows";
            itemKey = "show";
        }

        // The request runs on the io scheduler and results arrive on the main thread, because the
        // handlers touch the fragments and show toasts; the subscription joins syncDisposable so a
        // new sync or onDestroy can cancel it.
        syncDisposable.add(TraktMovieApi.getCollectionTrakt(endPoint, _token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElement) throws Exception {
                        // The catch below swallows null and index errors from unexpected JSON, so
                        // one bad entry ends the handler silently: later entries, the tab reload
                        // and the push are all skipped.
                        try {
                            JsonArray arrayData = jsonElement.getAsJsonArray();
                            // An empty remote collection brings nothing in; the refresh and the
                            // push-back still run.
                                for (int i = 0; i < arrayData.size(); i++) {
                                    // Each entry wraps the item under itemKey ("movie" or "show");
                                    // ids, title and year come from that inner object, while the
                                    // collection date sits on the outer entry.
                                    JsonObject items = arrayData.get(i).getAsJsonObject().get(itemKey).getAsJsonObject();

                                    String collected_at;
                                    if (type == 0) {
                                        collected_at = arrayData.get(i).getAsJsonObject().get("collected_at").getAsString();
                                    } else {
                                        collected_at = arrayData.get(i).getAsJsonObject().get("last_collected_at").getAsString();
                                    }
                                    // Stays 0 when the date is empty; otherwise it is the
                                    // converted value divided by 1000 with integer division, so
                                    // 2,500 becomes 2.
                                    long timeSave = 0;
                                    if (!TextUtils.isEmpty(collected_at)) {
                                        timeSave = Utils.convertDateToMillis(collected_at) / 1000;
                                    }


                                    JsonObject jsonIds = items.get("ids").getAsJsonObject();


                                    // Entries whose tmdb id is JSON null are skipped, because the
                                    // local row and the later push and delete calls are all keyed
                                    // by that id.
                                    if (!jsonIds.get("tmdb").isJsonNull()) {
                                        int tmdbId = jsonIds.get("tmdb").getAsInt();

                                        // Optional ids and fields fall back to an empty string or
                                        // 0 when their JSON value is null; the tvdb id is read
                                        // only for shows.
                                        String imdbId = "";
                                        if(!jsonIds.get("imdb").isJsonNull()){
                                            imdbId = jsonIds.get("imdb").getAsString();
                                        }
                                        int tvdbId = 0;
                                        if(type == 1){
                                            if(!jsonIds.get("tvdb").isJsonNull()){
                                                tvdbId = jsonIds.get("tvdb").getAsInt();
                                            }
                                        }

                                        String traktName = "";
                                        if(!items.get("title").isJsonNull()){
                                            traktName = items.get("title").getAsString();
                                        }
                                        int traktYear = 0;
                                        if(!items.get("year").isJsonNull()){
                                            traktYear = items.get("year").getAsInt();
                                        }

                                        Favorites favorites = new Favorites();
                                        favorites.setTmdbId(tmdbId);
                                        favorites.setImdbId(imdbId);
                                        favorites.setTvdbId(tvdbId);
                                        favorites.setName(traktName);
                                        favorites.setYear(traktYear);
                                        favorites.setTimeSave(timeSave);
                                        // Remote type 0 (movies) is stored as 1 and type 1 (shows)
                                        // as 0, the codes that removeFavorite and getListFavorite
                                        // use.
                                        favorites.setType((type == 0) ? 1 : 0);


                                        // Runs on the main thread once per entry, since the
                                        // handler is observed there.
                                        favoritesDb.addFavorite(favorites);

                                    }


                                }
                                // Both tabs reload after each of the two syncs, because they run
                                // independently and either may finish first.
                                if (moviesFragment != null) {
                                    moviesFragment.loadFavorites();
                                }
                                if (showsFragment != null) {
                                    showsFragment.loadFavorites();
                                }

                                // Pushes the full local list of the same kind after the remote
                                // entries were merged in, so items saved only on this device also
                                // reach the remote collection.
                                if (type == 0) {
                                    ArrayList<Favorites> myMovies = favoritesDb.getListFavorite(1);
                                    pushToTrakt(myMovies, "movies");
                                } else {
                                    ArrayList<Favorites> myShows = favoritesDb.getListFavorite(0);
                                    pushToTrakt(myShows, "shows");
                                }



                        } catch (NullPointerException | IndexOutOfBoundsException ignored) {

                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Says so and lists the local favorites again, which also hides the sync
                        // spinner.
                        Toast.makeText(getApplicationContext(), "Sync failed, please try again later!", Toast.LENGTH_SHORT).show();
                        if (moviesFragment != null) {
                            moviesFragment.loadFavorites();
                        }
                        if (showsFragment != null) {
                            showsFragment.loadFavorites();
                        }
                    }
                }));

    }


    /**
     * Sends a batch add of the given favorites to the remote collection named by type ("movies" or
     * "shows"); nothing is sent when no token is saved or the list is null or empty. Each item
     * becomes {"ids":{"tmdb":id}}, so ids 10 and 20 give
     * [{"ids":{"tmdb":10}},{"ids":{"tmdb":20}}].
     */
    private void pushToTrakt(ArrayList<Favorites> data, String type) {
        // The token is read again here rather than taken from the caller, so a token cleared in
        // the meantime stops the push.
        String traktToken = settings.getString(AppConfig.traktTokenKey);
        if (!TextUtils.isEmpty(traktToken)) {
            if (pushDisposable == null) pushDisposable = new CompositeDisposable();
            if (data != null) {
                if (data.size() > 0) {
                    JsonArray jsonArray = new JsonArray();
                    for (int i = 0; i < data.size(); i++) {

                        JsonObject items = new JsonObject();
                        JsonObject ids = new JsonObject();
                        ids.addProperty("tmdb", data.get(i).getTmdbId());

                        items.add("ids", ids);

                        jsonArray.add(items);
                    }
                    // Both result handlers are empty, so neither the caller nor the user learns
                    // whether the push worked.
                    pushDisposable.add(TraktMovieApi.addCollectionTrakt(jsonArray, type, traktToken).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<JsonElement>() {
                                @Override
                                public void accept(@NonNull JsonElement jsonElement) throws Exception {

                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(@NonNull Throwable throwable) {

                                }
                            }));
                }
            }
        }
    }

    /**
     * Asks the remote service to drop one favorite from its collection, keyed only by tmdb id;
     * local type 0 maps to "shows" and any other value to "movies". Runs only when a token is
     * saved; success shows a toast and failure is ignored.
     */
    private void removeFromTrakt(Favorites favorite) {
        String traktToken = settings.getString(AppConfig.traktTokenKey);
        if (!TextUtils.isEmpty(traktToken)) {
            JsonObject items = new JsonObject();
            JsonObject ids = new JsonObject();
            ids.addProperty("tmdb", favorite.getTmdbId());

            items.add("ids", ids);

            JsonArray jsonArray = new JsonArray();
            jsonArray.add(items);
            String type = (favorite.getType() == 0) ? "shows" : "movies";
            removeDisposable = TraktMovieApi.removeCollectionTrakt(jsonArray, type, traktToken).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement jsonElement) throws Exception {
                            Toast.makeText(getApplicationContext(), "Remove favorite success", Toast.LENGTH_SHORT).show();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {

                        }
                    });

        }
    }

    /**
     * Computes the anchored adaptive banner size for the current orientation from the screen width
     * in dp: width in pixels divided by density, so 1080 px at density 3.0 gives 360 dp.
     */
    private AdSize getAdSize() {
        Display display = this.getWindowManager()
                .getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);


        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Fixed two-page adapter: position 0 is the shows list, position 1 the movies list.
     */
    private class FavoritePagerAdapter extends FragmentPagerAdapter {
        public FavoritePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            // Only positions 0 and 1 are ever requested because getCount is 2; any other index
            // would overrun tabTitles.
            return tabTitles[position];
        }

        /**
         * The fragment fields are set when a page is created or restored (instantiateItem), so
         * they stay null until then. Every caller null-checks them.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment page = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                showsFragment = (FavoriteFragment) page;
            } else {
                moviesFragment = (FavoriteFragment) page;
            }
            return page;
        }

        /**
         * Called only when the fragment manager holds no fragment for the position yet. The shows
         * page gets argument value 1 and the movies page 0, under the same key that initViews
         * reads from the intent.
         */
        @Override
        public Fragment getItem(int i) {
            if (i == 0) {
                showsFragment = FavoriteFragment.newInstance();
                Bundle args = new Bundle();
                args.putInt("com.mellelix.co.commons.aa3", 1);
                showsFragment.setArguments(args);
                return showsFragment;
            } else {
                moviesFragment = FavoriteFragment.newInstance();
                Bundle args = new Bundle();
                args.putInt("com.mellelix.co.commons.aa3", 0);
                moviesFragment.setArguments(args);
                return moviesFragment;
            }

        }


    }

    /**
     * Reports whether any tab view holds focus. The TabLayout's first child is the strip holding
     * one view per tab, so child i of that strip is tab i.
     */
    private boolean isTabFocused() {
        boolean isFocused = false;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            View tab = vg.getChildAt(i);
            if (tab.isFocused()) {
                isFocused = true;
                break;
            }
        }
        return isFocused;
    }

    /**
     * First step of the banner chain: a 728x90 slot on large screens and 320x50 otherwise. Its
     * failure paths clear the container and move to loadAdMobBanner, whose failure on a non-large
     * screen moves on to loadFallbackBanner; large screens stop after the second step.
     */
    private void loadBannerAd() {
        dtbAdRequest = new DTBAdRequest();
        if (Utils.isLargeScreen(getApplicationContext())) {
            dtbAdRequest.setSizes(new DTBAdSize(728, 90, "AMAZON_TABLET_BANNER_SLOT_UUID"));
        } else {
            dtbAdRequest.setSizes(new DTBAdSize(320, 50, "AMAZON_PHONE_BANNER_SLOT_UUID"));
        }
        // The callback is built but never handed to the request; loading is stubbed out.
        new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                resetBannerLayout();
                loadAdMobBanner();
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                dtbAdResponse.getRenderingBundle();
                // The rendered view gets this activity as context and its own listener; only that
                // listener's failure callback acts, restarting the chain at the second step.
                DTBAdView renderedAd = new DTBAdView(FavoriteActivity.this,
                        new DTBAdBannerListener() {
                            @Override
                            public void onAdLoaded(View view) {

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
                            public void onAdClicked(View view) {

                            }

                            @Override
                            public void onImpressionFired(View view) {

                            }

                            @Override
                            public void onAdFailed(View view) {
                                resetBannerLayout();
                                loadAdMobBanner();
                            }
                        });

                PinkiePie.DianePie();

                // On success the rendered view replaces whatever the container held.
                if (bannerContainer != null) {
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(renderedAd);
                }

            }
        };

        PinkiePie.DianePie();
    }

    /**
     * Last step of the chain: an IronSource banner replaces the container's contents at index 0,
     * filling it, and is then loaded. Its listener does nothing, and onDestroy destroys the banner
     * through bannerView.
     */
    private void loadFallbackBanner() {
        bannerView = IronSource.createBanner(FavoriteActivity.this, ISBannerSize.BANNER);
        FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        if (bannerContainer != null) {
            if (bannerView != null) {
                bannerContainer.removeAllViews();
                bannerContainer.addView(bannerView, 0, bannerLayoutParams);
            }
        }

        if (bannerView != null) {
            bannerView.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdClicked() {
                }

                @Override
                public void onBannerAdScreenPresented() {
                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError ironSourceError) {


                }

                @Override
                public void onBannerAdLoaded() {
                }

                @Override
                public void onBannerAdScreenDismissed() {
                }

                @Override
                public void onBannerAdLeftApplication() {
                }
            });
            IronSource.loadBanner(bannerView);
        }
    }


    private void loadAdMobBanner() {
        // A new AdView is made on every call, since an AdView's ad unit id and size can each be
        // set only once.
        adMobView = new AdView(this);
        adMobView.setAdUnitId(getString(R.string.banner_tv));
        if (bannerContainer != null) {
            // The container is emptied first so no view from an earlier step stays shown.
            bannerContainer.removeAllViews();
        }
        adMobView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // Only screens that are not large try the last network; large screens get no
                // further attempt.
                if(!Utils.isLargeScreen(getApplicationContext())){
                    loadFallbackBanner();
                }

            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });

        new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adMobView.setAdSize(adSize);
        PinkiePie.DianePie();
    }


    /**
     * Restores the container to full width and content height and empties it before another
     * network's banner goes in. The cast requires the container's parent to be a RelativeLayout.
     * The sizes are changed on the live params object and take effect on the next layout pass,
     * which removeAllViews requests.
     */
    private void resetBannerLayout() {
        if (bannerContainer != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();

            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            bannerContainer.removeAllViews();
        }
    }

    /**
     * Builds a fresh popup each time and keeps it in sortPopupMenu so onStop can dismiss it. Codes
     * passed to sortBy are 0 name ascending, 1 name descending, 2 date ascending and 3 date
     * descending; both tabs get the same code so they stay in the same order. Returning true marks
     * the click handled, and unknown ids return false.
     */
    private void showSortMenu() {
        sortPopupMenu = new PopupMenu(this, _menuButton);
        sortPopupMenu.getMenuInflater().inflate(R.menu.popup_sort, sortPopupMenu.getMenu());
        sortPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.nameAscending:
                        if (moviesFragment != null) {
                            moviesFragment.sortBy(0);
                        }
                        if (showsFragment != null) {
                            showsFragment.sortBy(0);
                        }
                        return true;
                    case R.id.nameDescending:
                        if (moviesFragment != null) {
                            moviesFragment.sortBy(1);
                        }
                        if (showsFragment != null) {
                            showsFragment.sortBy(1);
                        }
                        return true;
                    case R.id.dateAscending:
                        if (moviesFragment != null) {
                            moviesFragment.sortBy(2);
                        }
                        if (showsFragment != null) {
                            showsFragment.sortBy(2);
                        }
                        return true;
                    case R.id.dateDescending:
                        if (moviesFragment != null) {
                            moviesFragment.sortBy(3);
                        }
                        if (showsFragment != null) {
                            showsFragment.sortBy(3);
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
        sortPopupMenu.show();
    }

    /**
     * Removes one favorite everywhere: local type 1 leaves the movies tab and any other type the
     * shows tab, then the database row keyed by tmdb id and type is deleted, then the remote
     * removal is sent. The local steps neither wait for nor depend on the remote result.
     */
    public void removeFavorite(final Favorites favorite) {
        if (favorite.getType() == 1) {
            if (moviesFragment != null) {
                moviesFragment.removeItem(favorite);
            }
        } else {
            if (showsFragment != null) {
                showsFragment.removeItem(favorite);
            }
        }

        favoritesDb.deleteFavorite(favorite.getTmdbId(), favorite.getType());

        removeFromTrakt(favorite);
    }

    /**
     * Asks before removeFavorite runs; only the Delete button goes ahead, and touching outside
     * does not close the dialog.
     */
    public void confirmDelete(final Favorites data) {
        AlertDialog.Builder ad;
        // API 21 and newer get one dialog theme, older versions another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ad = new AlertDialog.Builder(FavoriteActivity.this, R.style.ExitPlayer_theme);
        } else {
            ad = new AlertDialog.Builder(FavoriteActivity.this, R.style.Dialog_Dark);
        }
        ad.setTitle(data.getName());
        ad.setMessage("Do you want to delete ?")
                .setPositiveButton("Delete",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                                removeFavorite(data);
                            }
                        }).setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = ad.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
        // getButton returns the buttons only once the dialog has been shown, so styling and focus
        // come after show().
        Button btnPositive = alert.getButton(DialogInterface.BUTTON_POSITIVE);

        btnPositive.setBackground(getResources().getDrawable(R.drawable.button_dialog_focus));
        Button btnNegative = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnNegative.setBackground(getResources().getDrawable(R.drawable.button_dialog_focus));

        // Focus starts on Delete, so a D-pad user can confirm with one press.
        btnPositive.requestFocus();
    }

    /**
     * Handles D-pad down presses only: from the back button, focus moves to the first tab; from
     * any tab, it moves into the list of the page now shown (1 movies, 0 shows). Returning true
     * consumes the key. Every other key, and a press while that page's fragment is still null,
     * goes to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int action = event.getAction();
        int keyCode = event.getKeyCode();

        if (action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (_backButton.isFocused()) {
                    ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
                    View tab = vg.getChildAt(0);
                    tab.requestFocus();
                    return true;
                } else {
                    if (isTabFocused()) {
                        if (viewPager.getCurrentItem() == 1) {
                            if (moviesFragment != null) {
                                moviesFragment.requestListFocus();
                                return true;
                            }

                        }
                        if (viewPager.getCurrentItem() == 0) {
                            if (showsFragment != null) {
                                showsFragment.requestListFocus();
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_favorite;
    }

    @Override
    public void bindViews() {
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabs);
        _backButton = findViewById(R.id.imgBack);
        _syncButton = findViewById(R.id.imgSync);
        _menuButton = findViewById(R.id.imgMenu);
        bannerContainer = findViewById(R.id.bannerContainer);
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            // A missing extra reads as 0.
            startTab = getIntent().getIntExtra("com.mellelix.co.commons.aa3", 0);
        }
        settings = new TinDB(getApplicationContext());

        favoritesDb = new DatabaseHelper(getApplicationContext());

        // The sync button shows only when a token was saved when the screen opened; this is not
        // checked again, though each click reads the token again.
        String traktToken = settings.getString(AppConfig.traktTokenKey, "");
        if(!TextUtils.isEmpty(traktToken)){
            _syncButton.setVisibility(View.VISIBLE);
        }else{
            _syncButton.setVisibility(View.GONE);
        }
        _backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pagerAdapter = new FavoritePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With two pages this keeps both fragments alive, so both fragment fields get set and the
        // sync, sort and remove paths can reach the hidden tab too.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);

        // Example: extra 1 selects page 0 (shows); extra 0 or no extra selects page 1 (movies).
        if (startTab == 1) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }

        _syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tabs show loading because each of the two syncs started below reloads both
                // tabs when it finishes.
                if (showsFragment != null) {
                    showsFragment.showLoading();
                }
                if (moviesFragment != null) {
                    moviesFragment.showLoading();
                }
                String _token = settings.getString(AppConfig.traktTokenKey);
                if (!TextUtils.isEmpty(_token)) {
                    // A new composite per click; the earlier one's requests are cancelled first.
                    if (syncDisposable != null) syncDisposable.dispose();
                    syncDisposable = new CompositeDisposable();
                    // Shows (1) and movies (0) are fetched in parallel into the same composite;
                    // each pushes its own kind back when done.
                    syncFromTrakt(1, _token);
                    syncFromTrakt(0, _token);
                }
            }
        });

        _menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSortMenu();
            }
        });

        // The banner chain starts only after the views and the pager are set up.
        loadBannerAd();
    }

    /**
     * Releases the ad objects and cancels every outstanding sync and push and the newest removal,
     * so their result handlers stop running once the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dtbAdRequest != null) {
            dtbAdRequest.stop();
        }
        if (bannerView != null) {
            IronSource.destroyBanner(bannerView);
        }
        if (syncDisposable != null) {
            syncDisposable.dispose();
        }
        if (pushDisposable != null) {
            pushDisposable.dispose();
        }
        if(removeDisposable != null){
            removeDisposable.dispose();
        }
        if (adMobView != null) {
            adMobView.destroy();
        }

    }

    /**
     * Stops the pending ad request and closes an open sort popup when the screen leaves view;
     * network subscriptions keep running until onDestroy.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (dtbAdRequest != null) {
            dtbAdRequest.stop();
        }
        if(sortPopupMenu != null){
            sortPopupMenu.dismiss();
        }
    }
}
