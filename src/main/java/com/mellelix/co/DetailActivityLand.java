/*
 * Shows the detail screen for one movie or TV show, driven by D-pad focus. It reads an id and a
 * media type from the launching intent, fetches external ids, then fetches full details, and only
 * then builds a two- or three-tab pager from the parsed fields. The star button and the watched
 * checkbox update the local DatabaseHelper and, when a token is stored, make the same change
 * remotely through TraktMovieApi. Banner ads fall through a chain (DTB, then AdMob, then
 * IronSource), and interstitials from several networks are preloaded after repeated visits and
 * tried on back press. mediaType 0 means movie and 1 means show; tabs, key handling and favorite
 * types all branch on it.
 */
package com.mellelix.co;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.PinkiePie;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdBannerListener;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdInterstitial;
import com.amazon.device.ads.DTBAdInterstitialListener;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.mellelix.co.base.BaseActivity;
import com.mellelix.co.callback.OnDownloadApkState;
import com.mellelix.co.commons.Constants;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.commons.Utils;
import com.mellelix.co.data.AppConfig;
import com.mellelix.co.data.ResponseParser;
import com.mellelix.co.database.DatabaseHelper;
import com.mellelix.co.detail_land.DescriptionFragmentLand;
import com.mellelix.co.detail_land.SeasonFragment;
import com.mellelix.co.detail_land.SeeAlsoLandFragment;
import com.mellelix.co.model.Category;
import com.mellelix.co.model.Episode;
import com.mellelix.co.model.Favorites;
import com.mellelix.co.model.Season;
import com.mellelix.co.network.TraktMovieApi;
import com.mellelix.co.task.DownloadApkTask;
import com.mellelix.co.widget.ViewPagerNoSwipe;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;

/**
 * The base class supplies the layout id and the bindViews/initViews hooks. initViews depends on
 * the view fields that bindViews sets. Detail fields start empty and are filled asynchronously by
 * the external-ids and details consumers. Fragments copy those fields into their arguments when
 * the pager adapter creates them.
 */
public class DetailActivityLand extends BaseActivity {

    /**
     * Kept so onStop and onDestroy can stop the pending DTB interstitial request.
     */
    private DTBAdRequest interstitialAdRequest;
    private DTBAdInterstitial dtbInterstitial;
    private DTBAdRequest bannerAdRequest;
    /**
     * Set to true only in the DTB interstitial's onAdLoaded callback. onBackPressed reads it to
     * choose its exit path.
     */
    private boolean interstitialLoaded;
    private ViewPagerNoSwipe viewPager;
    private LinearLayout bannerContainer;
    private TabLayout tabLayout;
    private ImageView backgroundImage;
    private ImageView backButton;
    private TextView nameView;
    private ImageView swapButton;
    private ImageView playButton;
    private ImageView unusedImage;
    private ImageView starButton;
    private CheckBox watchedCheckBox;
    private FloatingActionButton playFab;
    /**
     * Filled only for shows, from the details response. A leading season numbered 0 is removed.
     * The first remaining entry decides which episodes are fetched and is passed to LinkActivity.
     */
    private ArrayList<Season> seasons;
    /**
     * Holds the episodes of the first season only. It is filled asynchronously and stays null if
     * that request fails or has not finished when play is pressed.
     */
    private ArrayList<Episode> episodes;
    private IronSourceBannerLayout bannerView;
    /**
     * Movies show titles 0 and 2 and skip "Season"; getPageTitle maps pager positions onto this
     * array.
     */
    public String[] tabTitles = {"Overview", "Season", "See Also"};
    /**
     * These fragment references are reassigned whenever the adapter's getItem creates a page. Key
     * handling and the swap button read them, so they are null until their page exists.
     */
    private Fragment overviewFragment;
    private Fragment seasonsFragment;
    private Fragment relatedFragment;
    private Fragment unusedFragment;
    /**
     * Defaults to 0 when the intent carries no id. It is sent in every remote call and keys every
     * local favorite and history row.
     */
    private long tmdbId;
    /**
     * 0 selects movie behaviour and 1 selects show behaviour. A missing intent extra leaves it at
     * 0, which means movie.
     */
    private int mediaType = 0;
    private String title = "";
    private String releaseDate = "";
    /**
     * posterUrl and backdropUrl are full image URLs. posterPath is the raw path from the response,
     * stored with favorites. All three stay null until details arrive.
     */
    private String posterUrl, backdropUrl, posterPath;
    /**
     * Stays null unless the details response has a non-empty genres array; the overview fragment
     * receives whatever value it holds.
     */
    private ArrayList<Category> genres = null;
    private int runtime = 0;
    private double rating = 0;

    /**
     * Created only when a download starts. It is dismissed on download success or error, and in
     * onStop.
     */
    private ProgressDialog progressDialog;
    private String overview = "";
    private InterstitialAd interstitialAd;
    private AdView adView;
    /**
     * All of these request handles are disposed in onDestroy, so their consumers cannot run
     * against a destroyed activity.
     */
    private Disposable detailsRequest;
    private Disposable externalIdsRequest;
    private AlertDialog playerDialog;
    private TinDB prefs;
    private AlertDialog installDialog;
    private DownloadApkTask downloadTask;
    private Disposable removeCollectionRequest;
    private Disposable addCollectionRequest;
    private Disposable addWatchedRequest;
    private Disposable removeWatchedRequest;
    private Disposable episodesRequest;
    private String imdbId = "";
    private long tvdbId;
    private DatabaseHelper favoritesStore;
    private IUnityAdsListener unityAdsListener;
    /**
     * Callbacks from DownloadApkTask: show an indeterminate spinner, then launch the system
     * installer for the downloaded file or report the error.
     */
    private OnDownloadApkState downloadListener = new OnDownloadApkState() {
        @Override
        public void onDownloadStart() {
            // Skipped while finishing, so no dialog is attached to a window that is being torn
            // down.
            if (!isFinishing()) {
                progressDialog = new ProgressDialog(DetailActivityLand.this, R.style.ProgressDialog);
                // Before Lollipop the dialog window gets a fully transparent background (color 0).
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (progressDialog.getWindow() != null) {
                        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    }
                }
                // Nulling both formats removes the numeric and percent text. The spinner stays
                // indeterminate because no progress value is ever reported.
                progressDialog.setProgressNumberFormat(null);
                progressDialog.setProgressPercentFormat(null);
                progressDialog.setMessage("downloading...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                // Not cancelable, so only the success/error callbacks or onStop can close it.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        @Override
        public void onDownloadSuccess(File file) {
            if (progressDialog != null && !isFinishing()) {
                progressDialog.dismiss();
            }
            // A null file means nothing is launched; the spinner has already been dismissed above.
            if (file != null) {
                Intent intent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                    Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.mellelix.co.fileprovider", file);
                    intent.setData(contentUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    // Older releases accept a plain file URI tagged with the APK MIME type. The
                    // new-task flag lets it start from this context.
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(intent);
            }
        }

        @Override
        public void onDownloadError() {
            // The toast uses the application context, so it does not depend on this activity's
            // window.
            Toast.makeText(getApplicationContext(), "Download apk error!", Toast.LENGTH_SHORT).show();
            if (progressDialog != null && !isFinishing()) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Second step of the banner chain, reached when the DTB banner fails to load or render. It
     * replaces the container's content with an AdMob adaptive banner. On a load failure it moves
     * to the IronSource banner, except on Amazon devices, where the chain ends here.
     */
    private void setupAdMobBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_tv));
        // The ad view is still created and loaded when the container is missing; it is just never
        // attached.
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
            bannerContainer.addView(adView);
        }
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                if (!Utils.isAmazonDevice(getApplicationContext())) {
                    loadFallbackBanner();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
        AdRequest ar =  new AdRequest.Builder().build();
        // The size must be set before loadAd. It comes from the current screen width in dp (see
        // getBannerSize).
        AdSize adSize = getBannerSize();
        adView.setAdSize(adSize);
        adView.loadAd(ar);
    }

    /**
     * While a tab header has focus, D-pad down moves focus into the current page's content. Page
     * order is: movies overview, see-also; shows overview, seasons, see-also. Returning true
     * consumes the key; any other key, or a page whose fragment is not attached, falls through to
     * the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if ((action == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                && isTabFocused()) {
            // Page 0 consumes the key even when the overview fragment is not attached yet, so
            // focus stays on the tab.
            if (viewPager.getCurrentItem() == 0) {
                if (overviewFragment != null && overviewFragment.isAdded()) {
                    ((DescriptionFragmentLand) overviewFragment).requestFocusTrailer();
                }
                return true;
            } else if (viewPager.getCurrentItem() == 1) {
                // For a movie, page 1 is the see-also grid; for a show it is the seasons grid.
                if (mediaType == 0) {
                    if (relatedFragment != null && relatedFragment.isAdded()) {
                        ((SeeAlsoLandFragment) relatedFragment).requestFocusgridView();
                        return true;
                    }
                } else {
                    if (seasonsFragment != null && seasonsFragment.isAdded()) {
                        ((SeasonFragment) seasonsFragment).requestGridFocus();
                        return true;
                    }
                }
            } else if (viewPager.getCurrentItem() == 2) {
                // Page 2 exists only for shows, and it is their see-also page.
                if (mediaType == 1) {
                    if (relatedFragment != null && relatedFragment.isAdded()) {
                        ((SeeAlsoLandFragment) relatedFragment).requestFocusgridView();
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_tv;
    }

    @Override
    public void bindViews() {
        viewPager = (ViewPagerNoSwipe) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        backgroundImage = (ImageView) findViewById(R.id.imgBackground);
        backButton = (ImageView) findViewById(R.id.imgBack);
        nameView = (TextView) findViewById(R.id.tvName);
        swapButton = (ImageView) findViewById(R.id.imgSwap);
        playButton = (ImageView) findViewById(R.id.imgPlay);
        starButton = (ImageView) findViewById(R.id.imgStar);
        watchedCheckBox = (CheckBox) findViewById(R.id.cbWatched);
        playFab = (FloatingActionButton) findViewById(R.id.fbPlay);
        bannerContainer = (LinearLayout) findViewById(R.id.bannerContainer);
        AdRegistration.getInstance("YOUR_APS_APP_KEY", this);
        AdRegistration.useGeoLocation(true);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void initViews() {
        if (getIntent() != null) {
            tmdbId = getIntent().getLongExtra("com.mellelix.co.commons.aa1", 0L);
            mediaType = getIntent().getIntExtra("com.mellelix.co.commons.aa3", 0);
        }
        prefs = new TinDB(getApplicationContext());
        favoritesStore = new DatabaseHelper(getApplicationContext());
        // The details request is not started here; loadExternalIds starts it after the ids arrive
        // or fail. This way imdbId and tvdbId are known before the fragments are built.
        loadDtbInterstitial();
        loadExternalIds();
        int type;
        // Only movies show the play controls and the watched checkbox. The checkbox starts checked
        // when the local history already has this id.
        if (mediaType == 0) {
            playButton.setVisibility(View.VISIBLE);
            playFab.setVisibility(View.VISIBLE);
            watchedCheckBox.setVisibility(View.VISIBLE);
            if (favoritesStore.isHistoryMovie(tmdbId)) {
                watchedCheckBox.setChecked(true);
            } else {
                watchedCheckBox.setChecked(false);
            }
            // The favorite type is the inverse of mediaType: a movie (0) is stored as type 1 and a
            // show (1) as type 0. The star handler uses the same mapping.
            type = 1;
        } else {
            type = 0;
            watchedCheckBox.setVisibility(View.GONE);
        }
        if (favoritesStore.isFavorite(tmdbId, type)) {
            starButton.setActivated(true);
        } else {
            starButton.setActivated(false);
        }
        // Pressing play marks the title watched locally and remotely only on the first press, when
        // the box is unchecked. In every case it then opens the link screen. title may still be ""
        // if details have not arrived.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!watchedCheckBox.isChecked()) {
                    favoritesStore.addHistoryMovie(tmdbId, title);
                    watchedCheckBox.setChecked(true);
                    addMovieToWatched();
                }
                openLinkPage();
            }
        });
        playFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!watchedCheckBox.isChecked()) {
                    favoritesStore.addHistoryMovie(tmdbId, title);
                    watchedCheckBox.setChecked(true);
                    addMovieToWatched();
                }
                openLinkPage();
            }
        });
        // CheckBox toggles itself before onClick runs, so isChecked here is the new state.
        // Unchecked means the user just cleared it, so history is removed; checked means it is
        // added.
        watchedCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!watchedCheckBox.isChecked()) {
                    favoritesStore.deleteHistoryMovies(tmdbId);
                    removeMovieHistory();
                } else {
                    favoritesStore.addHistoryMovie(tmdbId, title);
                    addMovieToWatched();
                }
            }
        });
        // seasonsFragment exists only for shows once page 1 has been created. Until then the
        // button does nothing.
        swapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seasonsFragment != null) {
                    ((SeasonFragment) seasonsFragment).reverseSeasons();
                }
            }
        });
        // Toggles the favorite using the star's activated state as the source of truth. The local
        // database is updated first, then the remote collection; a remote failure is silent, so
        // the two can differ.
        starButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (starButton.isActivated()) {
                    int type = mediaType == 0 ? 1 : 0;
                    favoritesStore.deleteFavorite(tmdbId, type);
                    starButton.setActivated(false);
                    removeCollection();
                } else {
                    Favorites favorites = new Favorites();
                    int type = mediaType == 0 ? 1 : 0;
                    favorites.setTmdbId(tmdbId);
                    favorites.setName(title);
                    favorites.setType(type);
                    // posterPath, imdbId and tvdbId are saved as they are at click time, so they
                    // may be null or empty if their requests have not finished.
                    favorites.setPosterUrl(posterPath);
                    favorites.setImdbId(imdbId);
                    favorites.setTvdbId(tvdbId);
                    // Takes the year from an ISO-style date, for example "2019-05-03" splits to
                    // "2019", which is stored as 2019. A date with no dash leaves the year unset.
                    if (!TextUtils.isEmpty(releaseDate) && releaseDate.contains("-")) {
                        favorites.setYear(Integer.parseInt(releaseDate.split("-")[0]));
                    }
                    // Saved in whole seconds, not milliseconds.
                    favorites.setTimeSave(System.currentTimeMillis() / 1000);
                    favoritesStore.addFavorite(favorites);
                    starButton.setActivated(true);
                    addToCollection();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The swap button is visible only on the seasons page of a show. For movies, the play FAB
        // is hidden on page 1 (see-also) and shown again on page 0.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    if (mediaType == 1) {
                        swapButton.setVisibility(View.VISIBLE);
                    } else {
                        swapButton.setVisibility(View.GONE);
                        playFab.setVisibility(View.GONE);
                    }
                } else {
                    if (mediaType == 0) {
                        playFab.setVisibility(View.VISIBLE);
                    }
                    swapButton.setVisibility(View.GONE);
                }
            }
        });
        // Initial D-pad focus goes to the play FAB.
        playFab.requestFocus();
        setupBannerAds();
        // The player-install flow runs until autoInstallPlayer sets the check flag. That happens
        // only when the feature is enabled and both the package name and the URL are configured.
        if (!prefs.getBoolean(AppConfig.checkInstallPlayerKey, false)) {
            autoInstallPlayer();
        }
        // count_exit_detail counts exits from this screen. Interstitials are preloaded only when
        // it is at least 3, so they can be ready when onBackPressed reaches its show threshold of
        // 4.
        int countExit = prefs.getInt("count_exit_detail", 0);
        if (countExit >= 3) {
            loadInterstitialAd();
            initUnityAds();
            if (!Utils.isAmazonDevice(getApplicationContext())) {
                initFullscreenAds();
            }
        }
    }

    /**
     * Shows an interstitial on every fourth exit once the counter cycle is running. Trace: exits
     * at counts 1, 2 and 3 just increment and finish. On the exit at 4, the counter resets to 1
     * and the networks are tried in order: DTB flag, AdMob, Unity, IronSource. On the ad paths the
     * activity is closed by each network's close callback, which calls finish().
     */
    @Override
    public void onBackPressed() {
        int countExit = prefs.getInt("count_exit_detail", 0);
        if (countExit >= 4) {
            // When the DTB interstitial has loaded, its load callback already made its own call,
            // so this branch only resets the counter and leaves.
            if (interstitialLoaded) {
                prefs.putInt("count_exit_detail", 1);
                finish();
            } else {
                prefs.putInt("count_exit_detail", 1);
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    // No finish() on this path. Leaving the screen relies on the AdMob onAdClosed
                    // callback set in loadInterstitialAd.
                    PinkiePie.DianePie();
                } else {
                    if (UnityAds.isReady("video")) {
                        // Leaving after a Unity ad relies on onUnityAdsFinish, which calls
                        // finish().
                        PinkiePie.DianePie();
                    } else {
                        if (IronSource.isInterstitialReady()) {
                            // Shown with the "fullbanner" placement. onInterstitialAdClosed in
                            // initFullscreenAds then finishes the activity.
                            IronSource.showInterstitial("fullbanner");
                        } else {
                            finish();
                        }
                    }
                }
            }
        } else {
            // Below the threshold the counter rises by one and the screen closes with no ad; from
            // 0, that happens on the first four exits.
            prefs.putInt("count_exit_detail", countExit + 1);
            finish();
        }
    }

    /**
     * Stops the DTB requests and cancels the APK download with interruption. It destroys the
     * IronSource banner and disposes every network subscription. The Unity listener is removed
     * because it is registered globally and would otherwise keep pointing at this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (interstitialAdRequest != null) {
            interstitialAdRequest.stop();
        }
        if (bannerAdRequest != null) {
            bannerAdRequest.stop();
        }
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        if (bannerView != null) {
            IronSource.destroyBanner(bannerView);
        }
        if (addCollectionRequest != null) {
            addCollectionRequest.dispose();
        }
        if (removeCollectionRequest != null) {
            removeCollectionRequest.dispose();
        }
        if (externalIdsRequest != null) {
            externalIdsRequest.dispose();
        }
        if (addWatchedRequest != null) {
            addWatchedRequest.dispose();
        }
        if (removeWatchedRequest != null) {
            removeWatchedRequest.dispose();
        }
        if (detailsRequest != null) {
            detailsRequest.dispose();
        }
        if (episodesRequest != null) {
            episodesRequest.dispose();
        }
        if (unityAdsListener != null) {
            UnityAds.removeListener(unityAdsListener);
        }
    }

    /**
     * Stops the DTB requests and dismisses any open dialog, so no window is leaked while the
     * activity is hidden. A running download continues until onDestroy, but its spinner is gone.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (interstitialAdRequest != null) {
            interstitialAdRequest.stop();
        }
        if (bannerAdRequest != null) {
            bannerAdRequest.stop();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (playerDialog != null && playerDialog.isShowing()) {
            playerDialog.dismiss();
        }
        if (installDialog != null) {
            installDialog.dismiss();
        }
    }

    /**
     * Empties the banner container before another network's view is added. The cast requires the
     * container's parent to be a RelativeLayout. The new width and height take effect on the next
     * layout pass, which the following addView triggers.
     */
    private void resetBannerContainer() {
        if (bannerContainer != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            bannerContainer.removeAllViews();
        }
    }

    /**
     * Lets the user pick the default player. Item 0 stores INTERNAL_PLAYER and item 1 stores
     * ONE_PLAYER under DEFAULT_PLAYER_KEY. The second label comes from the "title_player"
     * preference. The dialog is kept so onStop can dismiss it.
     */
    private void showPlayerChooser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog_Dark);
        String[] choices = {"Internal player (ExoPlayer)", prefs.getString("title_player", "Titan Player").concat(" (Recommended, Less Ads!)")};
        builder.setTitle("Choose default player").setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 0) {
                    prefs.putInt(AppConfig.DEFAULT_PLAYER_KEY, Constants.INTERNAL_PLAYER);
                } else if (which == 1) {
                    prefs.putInt(AppConfig.DEFAULT_PLAYER_KEY, Constants.ONE_PLAYER);
                }
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        playerDialog = builder.create();
        playerDialog.show();
        // The focus selector is applied after show() so that D-pad focus on list rows is drawn
        // above the item content.
        if (playerDialog.getListView() != null) {
            playerDialog.getListView().setSelector(R.drawable.item_focus);
            playerDialog.getListView().setDrawSelectorOnTop(true);

        }
    }


    /**
     * Replaces genres only when the response has a non-null, non-empty genres array, so an absent
     * or empty array leaves the previous value. Each element must carry "name" and "id". If either
     * is missing, the exception leaves the details consumer and RxJava routes it to the error
     * handler, which hides the star.
     */
    private void parseGenres(JsonElement response) {
        if (response.getAsJsonObject().has("genres")) {
            if (!response.getAsJsonObject().get("genres").isJsonNull()) {
                JsonArray genresArray = response.getAsJsonObject().get("genres").getAsJsonArray();
                if (genresArray != null && genresArray.size() > 0) {
                    genres = new ArrayList<>();
                    for (JsonElement object : genresArray) {
                        String name = object.getAsJsonObject().get("name").getAsString();
                        int id = object.getAsJsonObject().get("id").getAsInt();
                        Category category = new Category(id, name);
                        genres.add(category);
                    }
                }
            }
        }
    }

    /**
     * Receives the details response on the main thread. It copies the overview, images, rating,
     * title and date into fields; overview, backdrop and poster are written only while still
     * empty. For shows it also parses seasons. It builds the pager last, because each fragment
     * copies these fields into its arguments when it is created.
     */
    private Consumer<JsonElement> detailsConsumer = new Consumer<JsonElement>() {
        @Override
        public void accept(JsonElement response) throws Exception {
            // The star appears as soon as any response arrives. The error handler in loadDetails
            // hides it instead.
            starButton.setVisibility(View.VISIBLE);
            if (response != null) {
                parseGenres(response);
                if (TextUtils.isEmpty(overview)) {
                    overview = response.getAsJsonObject().get("overview").getAsString();
                }
                if (TextUtils.isEmpty(backdropUrl)) {
                    if (!response.getAsJsonObject().get("backdrop_path").isJsonNull()) {
                        // Builds a full image URL from the returned path: backdrops at width 780
                        // and posters at width 342. A JSON null leaves the field unset.
                        backdropUrl = "http://image.tmdb.org/t/p/w780/" + response.getAsJsonObject().get("backdrop_path").getAsString();
                    }
                }
                if (TextUtils.isEmpty(posterUrl)) {
                    if (!response.getAsJsonObject().get("poster_path").isJsonNull()) {
                        posterUrl = "http://image.tmdb.org/t/p/w342/" + response.getAsJsonObject().get("poster_path").getAsString();
                        posterPath = response.getAsJsonObject().get("poster_path").getAsString();
                    }
                }
                if (!TextUtils.isEmpty(backdropUrl)) {
                    try {
                        // An OutOfMemoryError while loading the backdrop is swallowed, and the
                        // background stays empty.
                        Glide.with(DetailActivityLand.this).load(Utils.resolveUrl(DetailActivityLand.this, backdropUrl)).diskCacheStrategy(DiskCacheStrategy.ALL).into(backgroundImage);
                    } catch (OutOfMemoryError outOfMemoryError) {
                    }
                }
                if (!response.getAsJsonObject().get("vote_average").isJsonNull()) {
                    rating = response.getAsJsonObject().get("vote_average").getAsDouble();
                }
                // Movies use the title, release_date and runtime keys; shows use name and
                // first_air_date.
                if (mediaType == 0) {
                    if (!response.getAsJsonObject().get("runtime").isJsonNull()) {
                        runtime = response.getAsJsonObject().get("runtime").getAsInt();
                    }
                    if (!response.getAsJsonObject().get("title").isJsonNull()) {
                        title = response.getAsJsonObject().get("title").getAsString();
                    }
                    if (!response.getAsJsonObject().get("release_date").isJsonNull()) {
                        releaseDate = response.getAsJsonObject().get("release_date").getAsString();
                    }
                } else {
                    if (!response.getAsJsonObject().get("name").isJsonNull()) {
                        title = response.getAsJsonObject().get("name").getAsString();
                    }
                    if (!response.getAsJsonObject().get("first_air_date").isJsonNull()) {
                        releaseDate = response.getAsJsonObject().get("first_air_date").getAsString();
                    }
                    // The hide-season preference is passed into the parser, which decides which
                    // seasons to keep.
                    boolean hideSeason = prefs.getBoolean(AppConfig.hideSeasonKey);
                    seasons = ResponseParser.parseSeasons(response, hideSeason);
                    if (seasons != null && seasons.size() > 0) {
                        // Only a specials season in first position is dropped. For example,
                        // numbers [0, 1, 2] become [1, 2], and episodes are then fetched for
                        // season 1.
                        if (seasons.get(0).getNumber() == 0) {
                            seasons.remove(0);
                        }
                        // dropping the specials season may leave nothing to load
                        if (!seasons.isEmpty()) {
                            loadEpisodes();
                        }
                    }
                }
                nameView.setText(title);
                // A new adapter is set on every response. An offscreen limit of 3 keeps all pages
                // (at most 3) alive, so the fragment references used by key handling stay valid.
                viewPager.setAdapter(new DetailPagerAdapter(getSupportFragmentManager()));
                viewPager.setOffscreenPageLimit(3);
                // Shows open on the seasons tab and movies on the overview.
                if (mediaType == 0) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(1);
                }
                // Called after the adapter is set, so the tabs take their labels from
                // getPageTitle.
                tabLayout.setupWithViewPager(viewPager);
            }
        }
    };

    /**
     * Runs only when the remote player feature is enabled and a package name and download URL are
     * configured. A missing player triggers the install dialog. An installed player triggers the
     * chooser, unless enable_force_player is set. In both cases the check flag is set so this does
     * not repeat.
     */
    private void autoInstallPlayer() {
        boolean isEnablePlayer = prefs.getBoolean("enable_install_player", false);
        String packageName = prefs.getString("package_name_player", "");
        String downloadUrl = prefs.getString("link_download_player", "");
        if (isEnablePlayer) {
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(downloadUrl)) {
                if (!Utils.isPackageInstalled(packageName, this)) {
                    showInstallDialog(packageName, downloadUrl);
                    prefs.putBoolean(AppConfig.checkInstallPlayerKey, true);
                } else {
                    if (!prefs.getBoolean("enable_force_player")) {
                        showPlayerChooser();
                    }
                    prefs.putBoolean(AppConfig.checkInstallPlayerKey, true);
                }
            }
        }
    }

    /**
     * Offers to install the configured player. Button backgrounds and focus are set after show(),
     * because getButton returns null until the dialog is shown. Cancel takes initial focus, so a
     * stray D-pad press does not start an install.
     */
    private void showInstallDialog(final String packageName, final String linkDownload) {
        String titlePlayer = prefs.getString("title_player", "");
        String descriptionPlayer = prefs.getString("description_player", "");
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, R.style.ExitPlayer_theme);
        } else {
            builder = new AlertDialog.Builder(this, R.style.Dialog_Dark);
        }
        builder.setTitle(titlePlayer).setMessage(descriptionPlayer).setPositiveButton("Install", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Installation is checked again at click time. The Play Store is used when it
                // exists and the device is not an Amazon device. Otherwise the APK is downloaded
                // with DownloadApkTask on the thread-pool executor, so it does not queue behind
                // other serial AsyncTasks.
                if (!Utils.isPackageInstalled(packageName, DetailActivityLand.this)) {
                    if (Utils.hasPlayStore(DetailActivityLand.this) && !Utils.isAmazonDevice(getApplicationContext())) {
                        Utils.openPlayStore(DetailActivityLand.this, packageName);
                    } else {
                        downloadTask = new DownloadApkTask(downloadListener);
                        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, linkDownload, "oneplayer");
                    }
                } else {
                    // When the player is already installed, it simply becomes the default player.
                    prefs.putInt(AppConfig.DEFAULT_PLAYER_KEY, Constants.ONE_PLAYER);
                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        installDialog = builder.create();
        installDialog.setCanceledOnTouchOutside(false);
        installDialog.show();
        installDialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackground(getResources().getDrawable(R.drawable.button_dialog_focus));
        Button btCancel = installDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btCancel.setBackground(getResources().getDrawable(R.drawable.button_dialog_focus));
        btCancel.requestFocus();
    }



    /**
     * Marks this movie watched remotely, only when a token is stored. The body wraps the id as
     * [{"ids":{"tmdb":<id>}}]; for id 550 that is [{"ids":{"tmdb":550}}]. The result and any error
     * are ignored, so local history is the only state the UI reflects.
     */
    private void addMovieToWatched() {
        String accessToken = prefs.getString(AppConfig.traktTokenKey);
        if (!TextUtils.isEmpty(accessToken)) {
            JsonObject mainIds = new JsonObject();
            JsonObject ids = new JsonObject();
            ids.addProperty("tmdb", tmdbId);
            mainIds.add("ids", ids);
            JsonArray items = new JsonArray();
            items.add(mainIds);
            addWatchedRequest = TraktMovieApi.addHistory(items, "movies", accessToken)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement json) {

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) {

                        }
                    });
        }
    }

    /**
     * Sends the same single-id payload as addMovieToWatched to the remove-history call. It is
     * skipped without a token, and the outcome is ignored.
     */
    private void removeMovieHistory() {
        String accessToken = prefs.getString(AppConfig.traktTokenKey);
        if (!TextUtils.isEmpty(accessToken)) {
            JsonObject mainIds = new JsonObject();
            JsonObject ids = new JsonObject();
            ids.addProperty("tmdb", tmdbId);
            mainIds.add("ids", ids);
            JsonArray items = new JsonArray();
            items.add(mainIds);
            removeWatchedRequest = TraktMovieApi.removeHistory(items, "movies", accessToken)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement json) {

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) {

                        }
                    });
        }
    }

    /**
     * Adds this title to the remote collection under "shows" when mediaType is 1 and "movies"
     * otherwise. A toast confirms success; failures are silent. The local favorite has already
     * been saved by the caller.
     */
    private void addToCollection() {
        String accessToken = prefs.getString(AppConfig.traktTokenKey);
        if (!TextUtils.isEmpty(accessToken)) {
            JsonObject mainIds = new JsonObject();
            JsonObject ids = new JsonObject();
            ids.addProperty("tmdb", tmdbId);
            mainIds.add("ids", ids);
            JsonArray items = new JsonArray();
            items.add(mainIds);
            addCollectionRequest = TraktMovieApi.addCollectionTrakt(items, mediaType == 1 ? "shows" : "movies", accessToken)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement json) throws Exception {
                            Toast.makeText(getApplicationContext(), "Add collection success!", Toast.LENGTH_SHORT).show();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) {

                        }
                    });
        }
    }

    /**
     * Mirror of addToCollection for removal, with the same type mapping, success toast and silent
     * failure.
     */
    private void removeCollection() {
        String accessToken = prefs.getString(AppConfig.traktTokenKey);
        if (!TextUtils.isEmpty(accessToken)) {
            JsonObject mainIds = new JsonObject();
            JsonObject ids = new JsonObject();
            ids.addProperty("tmdb", tmdbId);
            mainIds.add("ids", ids);
            JsonArray items = new JsonArray();
            items.add(mainIds);
            removeCollectionRequest = TraktMovieApi.removeCollectionTrakt(items, mediaType == 1 ? "shows" : "movies", accessToken)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement json) throws Exception {
                            Toast.makeText(getApplicationContext(), "Remove collection success", Toast.LENGTH_SHORT).show();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) {

                        }
                    });
        }
    }


    /**
     * Starts LinkActivity with the ids, title, dates and images. Shows also pass the season list
     * with its first season and, when loaded, the first season's episodes with the first episode.
     * If the episode request has not finished, those extras are absent.
     */
    private void openLinkPage() {
        if (mediaType == 1) {
            Intent intent = new Intent(getApplicationContext(), LinkActivity.class);
            intent.putExtra("com.mellelix.co.commons.ab7", false);
            intent.putExtra("com.mellelix.co.commons.aa1", tmdbId);
            intent.putExtra("com.mellelix.co.commons.aa2", title);
            if (seasons != null && seasons.size() > 0) {
                intent.putExtra("com.mellelix.co.commons.ab2", seasons);
                intent.putExtra("com.mellelix.co.commons.ab8", seasons.get(0));
            }
            if (episodes != null && episodes.size() > 0) {
                intent.putExtra("com.mellelix.co.commons.ab3", episodes);
                intent.putExtra("com.mellelix.co.commons.ab6", episodes.get(0));
            }
            intent.putExtra("com.mellelix.co.commons.aa8", releaseDate);
            intent.putExtra("com.mellelix.co.commons.aa4", posterUrl);
            intent.putExtra("com.mellelix.co.commons.aa5", backdropUrl);
            intent.putExtra("com.mellelix.co.commons.aa3", mediaType);
            intent.putExtra("com.mellelix.co.commons.aa7", imdbId);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getApplicationContext(), LinkActivity.class);
            intent.putExtra("com.mellelix.co.commons.ab7", false);
            intent.putExtra("com.mellelix.co.commons.aa1", tmdbId);
            intent.putExtra("com.mellelix.co.commons.aa2", title);
            intent.putExtra("com.mellelix.co.commons.aa8", releaseDate);
            intent.putExtra("com.mellelix.co.commons.aa4", posterUrl);
            intent.putExtra("com.mellelix.co.commons.aa5", backdropUrl);
            intent.putExtra("com.mellelix.co.commons.aa3", mediaType);
            intent.putExtra("com.mellelix.co.commons.aa7", imdbId);
            startActivity(intent);
        }
    }

    /**
     * Converts the screen width to dp for the adaptive banner. For example, 1920 px at density 2.0
     * gives 960 dp.
     */
    private AdSize getBannerSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int adWidth = (int) (metrics.widthPixels / metrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * The TabLayout's first child is its tab strip, and each tab view is a child of that strip.
     * Returns true when any tab view holds focus.
     */
    private boolean isTabFocused() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            ViewGroup tabViewGroup = (ViewGroup) tabLayout.getChildAt(0);
            if (tabViewGroup.getChildAt(i).isFocused()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fetches episodes for the first season only. The caller makes sure seasons is non-empty.
     * Errors are ignored, so episodes stays null and LinkActivity is opened without them.
     */
    private void loadEpisodes() {
        episodesRequest = TraktMovieApi.getListEpisode(getApplicationContext(), String.valueOf(tmdbId), String.valueOf(seasons.get(0).getNumber()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement json) {
                        boolean isHideEpisode = prefs.getBoolean(AppConfig.hideEpisodeKey);
                        episodes = ResponseParser.parseEpisodes(json, isHideEpisode);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                    }
                });
    }

    /**
     * First step of the banner chain: requests a 728x90 DTB banner. A request failure, or a render
     * failure reported by the ad view, clears the container and falls back to AdMob.
     */
    private void setupBannerAds() {
        bannerAdRequest = new DTBAdRequest();
        bannerAdRequest.setSizes(new DTBAdSize(728, 90, "YOUR_APS_BANNER_SLOT_ID"));
        DTBAdCallback bannerCallback = new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                resetBannerContainer();
                setupAdMobBanner();
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                dtbAdResponse.getRenderingBundle();
                DTBAdView adView = new DTBAdView(DetailActivityLand.this, new DTBAdBannerListener() {
                    @Override
                    public void onAdFailed(View view) {
                        resetBannerContainer();
                        setupAdMobBanner();
                    }

                    @Override
                    public void onAdOpen(View view) {
                    }

                    @Override
                    public void onAdClosed(View view) {
                    }

                    @Override
                    public void onAdClicked(View view) {
                    }

                    @Override
                    public void onImpressionFired(View view) {
                    }

                    @Override
                    public void onAdLeftApplication(View view) {
                    }

                    @Override
                    public void onAdLoaded(View view) {
                    }
                });
                // The banner is rendered from the response's bundle and replaces whatever the
                // container holds.
                adView.fetchAd(dtbAdResponse.getRenderingBundle());
                if (bannerContainer != null) {
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(adView);
                }
            }
        };
        bannerAdRequest.loadAd(bannerCallback);
    }

    /**
     * Preloads an AdMob interstitial for onBackPressed. Closing the ad finishes the activity,
     * which completes the exit that showed it.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full_phone));
        if (interstitialAd != null) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();
                }
            });
            AdRequest ar = new AdRequest.Builder().build();
            interstitialAd.loadAd(ar);
        }
    }

    /**
     * Last step of the banner chain, used only after the AdMob banner fails. The IronSource banner
     * fills the container at index 0 and is destroyed in onDestroy.
     */
    private void loadFallbackBanner() {
        bannerView = IronSource.createBanner(this, ISBannerSize.BANNER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (bannerContainer != null && bannerView != null) {
            bannerContainer.removeAllViews();
            bannerContainer.addView(bannerView, 0, layoutParams);
        }
        if (bannerView != null) {
            bannerView.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {

                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError ironSourceError) {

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
            });
            IronSource.loadBanner(bannerView);
        }
    }

    /**
     * Requests "tv" details for shows and "movie" details otherwise; detailsConsumer handles the
     * result. It is called only from loadExternalIds, after that request succeeds or fails. On
     * error the star is hidden and no pager is built.
     */
    private void loadDetails() {
        String type = mediaType == 1 ? "tv" : "movie";
        detailsRequest = TraktMovieApi.getDetails(getApplicationContext(), type, tmdbId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(detailsConsumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        starButton.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Reads imdb_id and tvdb_id when they are present and non-null, then always continues to
     * loadDetails. If the success handler throws, for example on a non-object response, RxJava
     * calls the error handler, which also continues to loadDetails.
     */
    private void loadExternalIds() {
        String type = mediaType == 1 ? "tv" : "movie";
        externalIdsRequest = TraktMovieApi.getExternalIds(getApplicationContext(), type, tmdbId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(JsonElement response) throws Exception {
                        JsonObject detail = response.getAsJsonObject();
                        if (detail != null && detail.has("imdb_id") && !detail.get("imdb_id").isJsonNull()) {
                            imdbId = detail.get("imdb_id").getAsString();
                        }
                        if (detail != null && detail.has("tvdb_id") && !detail.get("tvdb_id").isJsonNull()) {
                            tvdbId = detail.get("tvdb_id").getAsLong();
                        }
                        loadDetails();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        loadDetails();
                    }
                });
    }

    /**
     * Registers the global IronSource interstitial listener and starts loading. When the ad
     * closes, the activity finishes, completing the exit from onBackPressed.
     */
    private void initFullscreenAds() {
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onInterstitialAdClosed() {
                finish();
            }

            @Override
            public void onInterstitialAdOpened() {

            }

            @Override
            public void onInterstitialAdShowSucceeded() {

            }

            @Override
            public void onInterstitialAdClicked() {

            }

            @Override
            public void onInterstitialAdReady() {

            }
        });
        IronSource.loadInterstitial();
    }

    /**
     * The listener is kept in a field so onDestroy can remove it. Any finish state, whether
     * completed, skipped or error, closes the activity.
     */
    private void initUnityAds() {
        UnityAds.addListener(unityAdsListener = new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String s) {
            }

            @Override
            public void onUnityAdsStart(String s) {
            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                finish();
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            }
        });
        UnityAds.initialize(this, AppConfig.adAccountId, false);
    }

    /**
     * Requests a DTB interstitial when the screen opens. After it renders, onAdLoaded sets
     * interstitialLoaded, which onBackPressed checks.
     */
    private void loadDtbInterstitial() {
        interstitialAdRequest = new DTBAdRequest();
        interstitialAdRequest.setSizes(new DTBAdSize.DTBInterstitialAdSize("YOUR_APS_INTERSTITIAL_SLOT_ID"));
        DTBAdCallback interstitialCallback = new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                dtbAdResponse.getRenderingBundle();
                dtbInterstitial = new DTBAdInterstitial(DetailActivityLand.this, new DTBAdInterstitialListener() {
                    @Override
                    public void onAdFailed(View view) {
                    }

                    @Override
                    public void onAdOpen(View view) {

                    }

                    @Override
                    public void onAdClosed(View view) {
                    }

                    @Override
                    public void onAdClicked(View view) {
                    }

                    @Override
                    public void onAdLeftApplication(View view) {
                    }

                    @Override
                    public void onAdLoaded(View view) {
                        interstitialLoaded = true;
                        PinkiePie.DianePie();
                    }

                    @Override
                    public void onImpressionFired(View view) {

                    }
                });
                dtbInterstitial.fetchAd(dtbAdResponse.getRenderingBundle());
            }
        };
        interstitialAdRequest.loadAd(interstitialCallback);
    }

    /**
     * Builds the pages in the order movies: overview, see-also; shows: overview, seasons,
     * see-also. FragmentPagerAdapter calls getItem only for pages its FragmentManager does not
     * already hold. Fragments restored after recreation therefore skip this code, and the
     * activity's fragment references stay null for them.
     */
    private class DetailPagerAdapter extends FragmentPagerAdapter {

        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The overview page receives a snapshot of the detail fields as they are when the page
            // is created. Later field changes do not reach it.
            if (position == 0) {
                overviewFragment = DescriptionFragmentLand.newInstance();
                Bundle bundle = new Bundle();
                bundle.putString("com.mellelix.co.commons.aa6", overview);
                bundle.putString("com.mellelix.co.commons.aa2", title);
                bundle.putLong("com.mellelix.co.commons.aa1", tmdbId);
                bundle.putString("com.mellelix.co.commons.aa8", releaseDate);
                bundle.putInt("com.mellelix.co.commons.aa3", mediaType);
                bundle.putString("com.mellelix.co.commons.aa4", posterUrl);
                bundle.putDouble("com.mellelix.co.commons.ab1", rating);
                bundle.putLong("com.mellelix.co.commons.aa1", tmdbId);
                bundle.putParcelableArrayList("com.mellelix.co.commons.aa9", genres);
                overviewFragment.setArguments(bundle);
                return overviewFragment;
            } else if (position == 1) {
                // Position 1 is see-also for movies and seasons for shows. The seasons page gets
                // the season list already trimmed of specials.
                if (mediaType == 0) {
                    relatedFragment = SeeAlsoLandFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putLong("com.mellelix.co.commons.aa1", tmdbId);
                    bundle.putInt("com.mellelix.co.commons.aa3", mediaType);
                    relatedFragment.setArguments(bundle);
                    return relatedFragment;
                } else {
                    seasonsFragment = SeasonFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putLong("com.mellelix.co.commons.aa1", tmdbId);
                    bundle.putParcelableArrayList("com.mellelix.co.commons.ab2", seasons);
                    bundle.putString("com.mellelix.co.commons.aa2", title);
                    bundle.putString("com.mellelix.co.commons.aa5", backdropUrl);
                    bundle.putString("com.mellelix.co.commons.aa4", posterUrl);
                    bundle.putString("com.mellelix.co.commons.aa8", releaseDate);
                    bundle.putDouble("com.mellelix.co.commons.ab1", rating);
                    bundle.putString("com.mellelix.co.commons.aa7", imdbId);
                    seasonsFragment.setArguments(bundle);
                    return seasonsFragment;
                }
            } else {
                relatedFragment = SeeAlsoLandFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putLong("com.mellelix.co.commons.aa1", tmdbId);
                bundle.putInt("com.mellelix.co.commons.aa3", mediaType);
                relatedFragment.setArguments(bundle);
                return relatedFragment;
            }
        }

        /**
         * Two pages for movies, three for shows; the value must match the positions handled in
         * getItem.
         */
        @Override
        public int getCount() {
            if (mediaType == 0) {
                return 2;
            } else {
                return 3;
            }
        }

        /**
         * Maps a position to its label. For movies, position 1 uses tabTitles[2] ("See Also"); for
         * shows, every position uses its own index.
         */
        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 1) {
                if (mediaType == 0) {
                    return tabTitles[2];
                } else {
                    return tabTitles[1];
                }
            } else {
                return tabTitles[position];
            }
        }
    }
}
