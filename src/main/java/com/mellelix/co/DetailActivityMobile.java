/*
 * Shows the detail screen for one movie or TV show, identified by an id and a media type read from
 * the launching intent. initViews reads those extras, wires the click handlers and starts a chain
 * of requests. External ids are fetched first, then the details; the details callback fills the
 * shared fields, loads the images, parses seasons (which starts an episode fetch for the first
 * season) and only then installs the tab pager, whose fragments copy those fields into their
 * arguments. Favorites and watched history live in a local DatabaseHelper and are mirrored through
 * TraktMovieApi when a token is stored. Banners fall back across several ad networks, exit
 * interstitials are gated by a visit counter in TinDB, and an external player can be offered,
 * opened in the store or downloaded as an APK.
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
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdView;
import com.amazon.device.ads.SDKUtilities;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mellelix.co.base.BaseActivity;
import com.mellelix.co.callback.OnDownloadApkState;
import com.mellelix.co.commons.Constants;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.commons.Utils;
import com.mellelix.co.data.AppConfig;
import com.mellelix.co.data.ResponseParser;
import com.mellelix.co.database.DatabaseHelper;
import com.mellelix.co.detail.DescriptionFragment;
import com.mellelix.co.detail.SeasonFragmentMobile;
import com.mellelix.co.detail.SeeAlsoFragment;
import com.mellelix.co.model.Category;
import com.mellelix.co.model.Episode;
import com.mellelix.co.model.Favorites;
import com.mellelix.co.model.Season;
import com.mellelix.co.network.TraktMovieApi;
import com.mellelix.co.task.DownloadApkTask;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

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
 * Every network stream below is observed on AndroidSchedulers.mainThread(), so all callbacks,
 * click listeners and lifecycle methods read and write the shared fields on the main thread
 * without locking.
 */
public class DetailActivityMobile extends BaseActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView backgroundImage;
    private ImageView backImage;
    private TextView nameView;
    /**
     * Shown only while page 1 is selected and mediaType is 1; a tap forwards to the season
     * fragment's swapSeasons.
     */
    private ImageView swapButton;
    /**
     * Reflects the local watched history for mediaType 0 and is hidden for any other media type.
     */
    private CheckBox watchedCheck;
    private ImageView playButton;
    private ImageView starButton;
    private ImageView headerImage;
    /**
     * A tap fetches the trailer list and opens the first entry.
     */
    private View trailerView;
    /**
     * Hidden on page 1 for mediaType 0 and shown again on the other pages; it performs the same
     * action as playButton.
     */
    private FloatingActionButton playFab;
    /**
     * Holds whichever banner was added last; each ad network clears it before adding its own view.
     */
    private LinearLayout bannerContainer;

    /**
     * References to the fragments the adapter built most recently. episodesFragment stays null
     * until the adapter creates the season page, so the swap button does nothing before then.
     */
    private Fragment infoFragment;
    private Fragment overviewFragment;
    private Fragment episodesFragment;

    /**
     * Indexed by getPageTitle. For mediaType 0, position 1 maps to index 2, so the two movie tabs
     * read "Overview" and "See Also".
     */
    public String[] tabTitles = new String[]{"Overview", "Season", "See Also"};

    /**
     * Stays empty until details arrive unless set earlier; the details callback only fills it when
     * it is still empty, so an earlier value wins.
     */
    private String posterUrl;
    private String backdropUrl;
    /**
     * Read from the intent extra under key "com.mellelix.co.commons.aa1"; it is 0 when the extra
     * is absent.
     */
    private long tmdbId;
    /**
     * Filled only by the external-ids response; it stays 0 otherwise and is stored with favorites
     * as is.
     */
    private long tvdbId;
    /**
     * 0 selects the movie branches (title, runtime and release_date fields, watched UI, two tabs);
     * any other value selects the show branches (name, first_air_date, seasons, three tabs).
     */
    private int mediaType = 0;
    /**
     * Empty until the external-ids response carries a non-null imdb_id; it is passed on to
     * favorites and to LinkActivity.
     */
    private String imdbId = "";
    /**
     * The raw poster_path from the details response, kept apart from the full posterUrl because
     * favorites store the raw path.
     */
    private String posterPath = "";
    private String title = "";
    private String releaseDate = "";
    /**
     * Null until a details response carries a non-empty genres array.
     */
    private ArrayList<Category> genres = null;
    private int runtime = 0;
    private double voteAverage = 0;
    private String overview = "";

    /**
     * Parsed from the details response for shows; a first season numbered 0 is removed before use.
     */
    private ArrayList<Season> seasons;
    /**
     * Episodes of the first remaining season. They are filled asynchronously, so they can still be
     * null when play is pressed.
     */
    private ArrayList<Episode> episodes;
    private String trailerKey;
    private DatabaseHelper favoritesStore;
    private TinDB prefs;

    /**
     * Each outstanding request keeps its handle here so onDestroy can dispose it and stop
     * callbacks from touching views after the activity is gone.
     */
    private Disposable detailsDisposable;
    private Disposable episodesDisposable;
    private Disposable trailerDisposable;
    private Disposable addCollectionDisposable;
    private Disposable showRemoveDisposable;
    private Disposable movieAddDisposable;
    private Disposable movieRemoveDisposable;
    private Disposable externalIdsDisposable;

    /**
     * Banner and interstitial sources; onDestroy destroys or stops the ones that were created.
     */
    private AdView adMobBannerView;
    private DTBAdRequest dtbAdRequest;
    private DTBAdView dtbBannerView;
    private IronSourceBannerLayout ironSourceBanner;
    private InterstitialAd interstitialAd;
    /**
     * Kept so onDestroy can remove it from UnityAds, whose listeners are registered through the
     * static addListener.
     */
    private IUnityAdsListener unityAdsListener;

    /**
     * Kept so onStop can dismiss any dialog that is still showing.
     */
    private AlertDialog installDialog;
    private AlertDialog playerChooserDialog;
    private ProgressDialog progressDialog;
    private DownloadApkTask apkDownloadTask;

    /**
     * Drives the progress dialog and the installer launch for the DownloadApkTask started from the
     * install dialog's Install button.
     */
    private OnDownloadApkState downloadCallback = new OnDownloadApkState() {
        @Override
        public void onDownloadStart() {
            // The isFinishing check skips showing a dialog for an activity that is already
            // closing.
            if (!isFinishing()) {
                progressDialog = new ProgressDialog(DetailActivityMobile.this, R.style.ProgressDialog);
                // Below API 21 the dialog window background is replaced with a transparent
                // drawable so only the styled content shows.
                if (Build.VERSION.SDK_INT < 21 && progressDialog.getWindow() != null) {
                    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                }
                // The null formats hide the numeric and percentage text; the dialog is an
                // indeterminate spinner, so no progress values are shown anyway.
                progressDialog.setProgressNumberFormat(null);
                progressDialog.setProgressPercentFormat(null);
                progressDialog.setMessage("downloading...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                // Not cancelable, so it stays up until the success or error callback, or onStop,
                // dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        @Override
        public void onDownloadSuccess(File file) {
            if (progressDialog != null && !isFinishing()) {
                progressDialog.dismiss();
            }
            // With a null file the dialog is still dismissed, but no installer starts and the
            // screen stays open.
            if (file != null) {
                // Builds an install intent from a content URI served by the app's FileProvider
                // authority, with the APK MIME type.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), "com.mellelix.co.fileprovider", file), "application/vnd.android.package-archive");
                // Below API 21 the intent is sent directly to the system package installer
                // activity.
                if (Build.VERSION.SDK_INT < 21) {
                    intent.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
                }
                // The read grant lets the receiving installer open the content URI; after starting
                // it the detail screen closes.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void onDownloadError() {
            // The toast is shown even when the activity is finishing; only the dismissal is
            // guarded.
            Toast.makeText(getApplicationContext(), "Download apk error!", Toast.LENGTH_SHORT).show();
            if (progressDialog != null && !isFinishing()) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Merges a details response into the fields and then rebuilds the pager. overview, backdropUrl
     * and posterUrl are filled only when still empty, while rating, title, date and seasons are
     * overwritten. Example for a show: seasons numbered [0, 1, 2] become [1, 2], episodes are
     * requested for season 1, and the title comes from "name".
     */
    private Consumer<JsonElement> detailsCallback = new Consumer<JsonElement>() {

        @Override
        public void accept(JsonElement response) throws Exception {
            // The star becomes visible as soon as any response arrives; the error path in
            // loadDetails hides it instead.
            starButton.setVisibility(View.VISIBLE);
            if (response == null) return;

            // When the genres array is missing or empty, parseGenres returns the current field
            // unchanged.
            genres = parseGenres(response);

            if (TextUtils.isEmpty(overview)) {
                overview = response.getAsJsonObject().get("overview").getAsString();
            }

            // The null check on backdrop_path keeps "null" out of the URL; the backdrop uses the
            // w1280 size path, while the poster below uses the original size.
            if (TextUtils.isEmpty(backdropUrl) && !response.getAsJsonObject().get("backdrop_path").isJsonNull()) {
                backdropUrl = "http://image.tmdb.org/t/p/w1280/" + response.getAsJsonObject().get("backdrop_path").getAsString();
            }

            if (!TextUtils.isEmpty(backdropUrl)) {
                // An OutOfMemoryError while starting the image load is swallowed, so a huge image
                // leaves the header blank instead of crashing the screen.
                try {
                    Glide.with(DetailActivityMobile.this).load(Utils.resolveUrl(DetailActivityMobile.this, backdropUrl))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(headerImage);
                } catch (OutOfMemoryError ex) {
                    // Ignore
                }
            }

            // posterPath keeps the bare path for favorites, while posterUrl gets the full
            // original-size URL for display and for the extras passed on.
            if (TextUtils.isEmpty(posterUrl) && !response.getAsJsonObject().get("poster_path").isJsonNull()) {
                posterPath = response.getAsJsonObject().get("poster_path").getAsString();
                posterUrl = "http://image.tmdb.org/t/p/original/" + response.getAsJsonObject().get("poster_path").getAsString();
            }

            if (!TextUtils.isEmpty(posterUrl)) {
                try {
                    Glide.with(DetailActivityMobile.this).load(Utils.resolveUrl(DetailActivityMobile.this, posterUrl))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(backgroundImage);
                } catch (OutOfMemoryError ex) {
                    // Ignore
                }
            }

            // Any value present is read as a double and is later passed to fragments under key
            // "com.mellelix.co.commons.ab1".
            if (!response.getAsJsonObject().get("vote_average").isJsonNull()) {
                voteAverage = response.getAsJsonObject().get("vote_average").getAsDouble();
            }

            // Movies take runtime, title and release_date; each field is overwritten only when it
            // is non-null in the response.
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
                // The stored hide-season preference is passed to the parser, which decides which
                // seasons are returned.
                boolean hideSeason = prefs.getBoolean(AppConfig.hideSeasonKey);
                seasons = ResponseParser.parseSeasons(response, hideSeason);

                if (seasons != null && seasons.size() > 0) {
                    // Only the first entry is checked, so a season numbered 0 is dropped only when
                    // it comes first.
                    if (seasons.get(0).getNumber() == 0) {
                        seasons.remove(0);
                    }

                    // loadEpisodes reads seasons.get(0), so it is called only when a season
                    // remains after the removal.
                    if (!seasons.isEmpty()) loadEpisodes();
                }
            }

            nameView.setText(title);

            // The adapter is created here, after the fields are filled, because getItem copies
            // them into fragment arguments when each page is built.
            DetailPagerAdapter adapter = new DetailPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(adapter);
            // A limit of 3 keeps every page (at most three) alive, so switching tabs does not
            // rebuild the fragments.
            viewPager.setOffscreenPageLimit(3);
            tabLayout.setupWithViewPager(viewPager);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_mobile;
    }

    @Override
    public void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        backgroundImage = (ImageView) findViewById(R.id.imgBackground);
        backImage = (ImageView) findViewById(R.id.imgBack);
        nameView = (TextView) findViewById(R.id.tvName);
        swapButton = (ImageView) findViewById(R.id.imgSwap);
        watchedCheck = (CheckBox) findViewById(R.id.cbWatched);
        playButton = (ImageView) findViewById(R.id.imgPlay);
        starButton = (ImageView) findViewById(R.id.imgStar);
        trailerView = (View) findViewById(R.id.vTrailer);
        playFab = (FloatingActionButton) findViewById(R.id.fbPlay);
        headerImage = (ImageView) findViewById(R.id.imgHeader);
        bannerContainer = (LinearLayout) findViewById(R.id.bannerContainer);

        // Registers the Amazon ad SDK with its app id and enables geolocation before loadDtbBanner
        // issues a request from initViews.
        AdRegistration.getInstance("YOUR_AMAZON_APP_ID", DetailActivityMobile.this);
        AdRegistration.useGeoLocation(true);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void initViews() {

        // The extras are read first because loadExternalIds builds its request from mediaType and
        // tmdbId.
        if (getIntent() != null) {
            tmdbId = getIntent().getLongExtra("com.mellelix.co.commons.aa1", 0);
            mediaType = getIntent().getIntExtra("com.mellelix.co.commons.aa3", 0);
        }

        // Starts the external-ids then details chain. Its callbacks are delivered on a later
        // main-thread turn through observeOn, after prefs below has been assigned.
        loadExternalIds();

        prefs = new TinDB(getApplicationContext());
        favoritesStore = new DatabaseHelper(getApplicationContext());

        // Favorites use type 1 for mediaType 0 and type 0 otherwise; the star listener repeats the
        // same mapping.
        int type = 0;
        if (mediaType == 0) {
            type = 1;
            watchedCheck.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            playFab.setVisibility(View.VISIBLE);
            // Restores the checkbox from local history for movies only.
            if (favoritesStore.isHistoryMovie(tmdbId)) {
                watchedCheck.setChecked(true);
            } else {
                watchedCheck.setChecked(false);
            }
        } else {
            watchedCheck.setVisibility(View.GONE);
        }

        // The star's activated state mirrors whether the local store already has this id and type.
        if (favoritesStore.isFavorite(tmdbId, type))
            starButton.setActivated(true);
         else
            starButton.setActivated(false);


        trailerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTrailer();
            }
        });

        swapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast holds because episodesFragment is only ever assigned a
                // SeasonFragmentMobile.
                if (episodesFragment != null) {
                    ((SeasonFragmentMobile) episodesFragment).swapSeasons();
                }
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        starButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: an activated star removes the local favorite and then the remote
                // collection entry; otherwise a Favorites record is built from the current fields.
                if (starButton.isActivated()) {
                    int type = mediaType == 0 ? 1 : 0;
                    favoritesStore.deleteFavorite(tmdbId, type);
                    starButton.setActivated(false);
                    removeFromCollection();
                } else {
                    Favorites favorite = new Favorites();
                    int favoriteType = mediaType == 0 ? 1 : 0;
                    favorite.setTmdbId(tmdbId);
                    favorite.setName(title);
                    favorite.setType(favoriteType);
                    favorite.setPosterUrl(posterPath);
                    favorite.setImdbId(imdbId);
                    favorite.setTvdbId(tvdbId);
                    // The year is the part before the first dash, so "2019-05-03" gives 2019; a
                    // date without a dash leaves the year unset.
                    if (!TextUtils.isEmpty(releaseDate) && releaseDate.contains("-")) {
                        favorite.setYear(Integer.parseInt(releaseDate.split("-")[0]));
                    }

                    // The save time is stored in seconds; for example, 1700000000123 ms becomes
                    // 1700000000.
                    favorite.setTimeSave(System.currentTimeMillis() / 1000);

                    favoritesStore.addFavorite(favorite);

                    starButton.setActivated(true);

                    // addToCollection returns early when no Trakt token is stored, so the favorite
                    // then exists only locally.
                    addToCollection();
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onPageSelected(int position) {
                // Page 1 is "Season" for shows and "See Also" for movies, so swap is shown only
                // for shows and the FAB is hidden for movies there.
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

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first play marks the movie as watched locally and remotely; later plays only
                // open the links screen.
                if (!watchedCheck.isChecked()) {
                    favoritesStore.addHistoryMovie(tmdbId, title);
                    watchedCheck.setChecked(true);
                    addMovieToWatched();
                }
                openLinkActivity();
            }
        });

        playFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same action as playButton, so both controls keep the watched state in step.
                if (!watchedCheck.isChecked()) {
                    favoritesStore.addHistoryMovie(tmdbId, title);
                    watchedCheck.setChecked(true);
                    addMovieToWatched();
                }
                openLinkActivity();
            }
        });

        watchedCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time onClick runs the checkbox has already toggled, so isChecked is the
                // new state the user chose.
                if (watchedCheck.isChecked()) {
                    favoritesStore.addHistoryMovie(tmdbId, title);
                    addMovieToWatched();
                } else {
                    favoritesStore.deleteHistoryMovies(tmdbId);
                    removeMovieHistory();
                }
            }
        });

        // Starts the banner fallback chain: the Amazon banner first, then AdMob, then IronSource.
        loadDtbBanner();

        // The player check runs until checkPlayerInstall sets this flag, which happens only once
        // the player preferences are configured.
        if (!prefs.getBoolean(AppConfig.checkInstallPlayerKey, false)) {
            checkPlayerInstall();
        }

        // Interstitials are prepared on visits whose counter is at least 3. Trace from 0: three
        // back presses raise it to 3, the fourth visit prepares ads and its back press raises it
        // to 4, and the fifth visit prepares ads and its back press resets the counter to 1 and
        // tries an ad.
        int countExit = prefs.getInt("count_exit_detail", 0);
        if (countExit >= 3) {
            prepareInterstitial();
            initUnityAds();
            // IronSource is not initialised on Amazon devices; the same check gates the IronSource
            // banner.
            if (!Utils.isAmazonDevice(getApplicationContext())) {
                initIronSource();
            }
        }
    }

    /**
     * Both the success and the error path call loadDetails, so the details still load when the id
     * lookup fails, and imdbId and tvdbId keep their defaults.
     */
    private void loadExternalIds() {
        String type = Utils.getMediaType(mediaType);

        externalIdsDisposable = TraktMovieApi.getExternalIds(getApplicationContext(), type, tmdbId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(JsonElement value) throws Exception {
                        JsonObject externalIdsResponse = value.getAsJsonObject();
                        // Each id is read only when the key exists and is not JSON null; a missing
                        // tvdb_id leaves tvdbId at 0.
                        if (externalIdsResponse != null && externalIdsResponse.has("imdb_id") && !externalIdsResponse.get("imdb_id").isJsonNull()) {
                            imdbId = externalIdsResponse.get("imdb_id").getAsString();
                        }
                        if (externalIdsResponse != null && externalIdsResponse.has("tvdb_id") && !externalIdsResponse.get("tvdb_id").isJsonNull()) {
                            tvdbId = externalIdsResponse.get("tvdb_id").getAsLong();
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
     * Requests a 320x50 Amazon banner. A failed bid, or a failed render of a won bid, clears the
     * container and falls back to AdMob.
     */
    private void loadDtbBanner() {
        dtbAdRequest = new DTBAdRequest();
        dtbAdRequest.setSizes(new DTBAdSize(320, 50, "YOUR_AMAZON_SLOT_ID"));
        DTBAdCallback bannerCallback = new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                resetBannerContainer();
                loadAdMobBanner();
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                SDKUtilities.getBidInfo(dtbAdResponse);
                WebView bannerView = new DTBAdView(DetailActivityMobile.this, new DTBAdBannerListener() {
                    @Override
                    public void onAdLoaded(View view) {

                    }

                    @Override
                    public void onAdFailed(View view) {
                        resetBannerContainer();
                        loadAdMobBanner();
                    }

                    @Override
                    public void onAdClicked(View view) {

                    }

                    @Override
                    public void onAdLeftApplication(View view) {

                    }

                    @Override
                    public void onAdOpen(View view) {

                    }

                    @Override
                    public void onAdClosed(View view) {

                    }

                    @Override
                    public void onImpressionFired(View view) {

                    }
                });

                ((DTBAdView) bannerView).fetchAd(SDKUtilities.getBidInfo(dtbAdResponse));

                // A won banner replaces whatever the container holds and is sized to wrap its
                // content.
                if (bannerContainer != null) {
                    bannerContainer.removeAllViews();
                    bannerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    bannerContainer.addView(bannerView);
                    bannerContainer.setScrollContainer(false);
                }
            }
        };
        dtbAdRequest.loadAd(bannerCallback);
    }

    /**
     * Resets the container to full width and wrapped height before a fallback banner is added. The
     * cast requires the container to sit in a RelativeLayout; otherwise it throws
     * ClassCastException.
     */
    private void resetBannerContainer() {
        if (bannerContainer != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            bannerContainer.removeAllViews();
        }
    }

    /**
     * Builds an adaptive AdMob banner sized to the screen width; a load failure falls through to
     * IronSource except on Amazon devices.
     */
    private void loadAdMobBanner() {
        adMobBannerView = new AdView(this);
        adMobBannerView.setAdUnitId(getString(R.string.banner_tv));
        adMobBannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (!Utils.isAmazonDevice(getApplicationContext())) {
                    loadIronSourceBanner();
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

            @Override
            public void onAdClicked() {
            }
        });
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        AdSize adSize = getAdBannerSize();
        adMobBannerView.setAdSize(adSize);
        if (bannerContainer != null) {
            bannerContainer.addView(adMobBannerView);
        }
        adMobBannerView.loadAd(adRequest);
    }


    /**
     * Last banner fallback: it replaces the container content with an IronSource banner; its
     * listener callbacks are empty, so a failure here ends the chain.
     */
    private void loadIronSourceBanner() {
        ironSourceBanner = IronSource.createBanner(this, ISBannerSize.BANNER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (bannerContainer != null && ironSourceBanner != null) {
            bannerContainer.removeAllViews();
            bannerContainer.addView(ironSourceBanner, 0, layoutParams);
        }
        if (ironSourceBanner != null) {
            ironSourceBanner.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoadFailed(IronSourceError error) {

                }

                @Override
                public void onBannerAdLoaded() {

                }

                @Override
                public void onBannerAdClicked() {

                }

                @Override
                public void onBannerAdLeftApplication() {

                }

                @Override
                public void onBannerAdScreenPresented() {

                }

                @Override
                public void onBannerAdScreenDismissed() {

                }
            });
            IronSource.loadBanner(ironSourceBanner);
        }
    }

    /**
     * Converts the screen width from pixels to density-independent units for the adaptive size;
     * for example, 1080 px at density 2.75 gives (int) 392.7 = 392.
     */
    private AdSize getAdBannerSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Fetches the trailer list and opens TrailerActivity with the first result's key, the title
     * and mediaType; errors are ignored, so a failed fetch leaves the tap without effect.
     */
    private void openTrailer() {
        String type = Utils.getMediaType(mediaType);

        trailerDisposable = TraktMovieApi.getTrailer(getApplicationContext(), type, tmdbId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(JsonElement value) throws Exception {
                        if (value.getAsJsonObject().has("results")) {
                            JsonArray videos = value.getAsJsonObject().get("results").getAsJsonArray();
                            // Only the first video of "results" is used; the order comes from the
                            // response.
                            JsonObject item = videos.get(0).getAsJsonObject();

                            if (item != null) {
                                trailerKey = item.get("key").getAsString();

                                Intent intent = new Intent(getApplicationContext(), TrailerActivity.class);
                                intent.putExtra("com.mellelix.co.commons.aa2", title);
                                intent.putExtra("com.mellelix.co.commons.aa3", mediaType);
                                intent.putExtra(TrailerActivity.EXTRA_VIDEO_KEY, trailerKey);
                                startActivity(intent);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Fetches details for the current type and id into detailsCallback. On error the star is
     * hidden, so a favorite can't be saved without the title and poster the details supply.
     */
    private void loadDetails() {
        String type = Utils.getMediaType(mediaType);

        detailsDisposable = TraktMovieApi.getDetails(getApplicationContext(), type, tmdbId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(detailsCallback, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        starButton.setVisibility(View.GONE);
                    }
                });
    }

    private void loadEpisodes() {
        // Requests episodes for the first season's number, which after the season-0 removal is
        // normally season 1.
        episodesDisposable = TraktMovieApi.getListEpisode(getApplicationContext(), String.valueOf(tmdbId), String.valueOf(seasons.get(0).getNumber()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement response) {
                        boolean hideEpisodes = prefs.getBoolean(AppConfig.hideEpisodeKey);
                        // The result is only stored, for openLinkActivity to pass on; on error
                        // episodes keeps its previous value.
                        episodes = ResponseParser.parseEpisodes(response, hideEpisodes);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {

                    }
                });
    }

    /**
     * Builds Category(id, name) entries from the "genres" array, assigns them to the genres field
     * and returns that field, so a missing or empty array returns whatever genres held before.
     */
    private ArrayList<Category> parseGenres(JsonElement response) {
        if (response.getAsJsonObject().has("genres") && !response.getAsJsonObject().get("genres").isJsonNull()) {
            JsonArray genresArray = response.getAsJsonObject().get("genres").getAsJsonArray();
            if (genresArray != null && genresArray.size() > 0) {
                genres = new ArrayList<>();
                for (JsonElement element : genresArray) {
                    String genreName = element.getAsJsonObject().get("name").getAsString();
                    int genreId = element.getAsJsonObject().get("id").getAsInt();
                    Category genre = new Category(genreId, genreName);
                    genres.add(genre);
                }
            }
        }
        return genres;
    }

    /**
     * Both branches pass the same base extras to LinkActivity. Shows additionally get the season
     * list with its first entry and, once loaded, the episode list with its first entry; extras
     * for data not yet loaded are left out.
     */
    private void openLinkActivity() {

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
     * Only delegates to loadInterstitialAd; it is called from initViews when the visit counter is
     * at least 3.
     */
    private void prepareInterstitial() {
        loadInterstitialAd();
    }

    /**
     * Loads an AdMob interstitial. Its close callback finishes the activity, because onBackPressed
     * leaves the screen open when an ad source is ready.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full_phone));
        if (interstitialAd != null) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Registers an IronSource interstitial listener whose close callback finishes the activity,
     * then starts loading the ad.
     */
    private void initIronSource() {
        InterstitialListener listener = new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {

            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {

            }

            @Override
            public void onInterstitialAdClosed() {
                finish();
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {

            }

            @Override
            public void onInterstitialAdClicked() {

            }

            @Override
            public void onInterstitialAdOpened() {

            }

            @Override
            public void onInterstitialAdShowSucceeded() {

            }
        };

        IronSource.setInterstitialListener(listener);
        IronSource.loadInterstitial();
    }

    /**
     * Registers a Unity Ads listener that finishes the activity whenever an ad finishes, whatever
     * the finish state, then initialises the SDK with Constants.UNTKEY.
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
        UnityAds.initialize(this, Constants.UNTKEY, false);
    }

    /**
     * Sends a one-item array such as [{"ids":{"tmdb":123}}] to the collection endpoint, typed
     * "shows" for mediaType 1 and "movies" otherwise. Without a stored token nothing is sent.
     */
    private void addToCollection() {
        String token = prefs.getString(AppConfig.traktTokenKey);
        if (TextUtils.isEmpty(token)) return;
        JsonObject body = new JsonObject();
        JsonObject ids = new JsonObject();
        ids.addProperty("tmdb", tmdbId);
        body.add("ids", ids);

        JsonArray jsonArray = new JsonArray();
        jsonArray.add(body);

        String type = mediaType == 1 ? "shows" : "movies";

        addCollectionDisposable = TraktMovieApi.addCollectionTrakt(jsonArray, type, token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonObject) throws Exception {
                        Toast.makeText(getApplicationContext(), "Add collection success!", Toast.LENGTH_SHORT).show();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {

                    }
                });
    }

    /**
     * Mirrors addToCollection with the same body and type, calling the remove endpoint instead.
     */
    private void removeFromCollection() {
        String token = prefs.getString(AppConfig.traktTokenKey);
        if (TextUtils.isEmpty(token)) return;
        JsonObject body = new JsonObject();
        JsonObject ids = new JsonObject();
        ids.addProperty("tmdb", tmdbId);
        body.add("ids", ids);

        JsonArray jsonArray = new JsonArray();
        jsonArray.add(body);

        String type = mediaType == 1 ? "shows" : "movies";

        showRemoveDisposable = TraktMovieApi.removeCollectionTrakt(jsonArray, type, token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement response) throws Exception {
                        Toast.makeText(getApplicationContext(), "Remove collection success", Toast.LENGTH_SHORT).show();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Always posts to "movies" history; it is reached only from the movie controls (play, FAB,
     * checkbox). Both results are ignored.
     */
    private void addMovieToWatched() {
        String token = prefs.getString(AppConfig.traktTokenKey);
        if (TextUtils.isEmpty(token)) return;
        JsonObject body = new JsonObject();
        JsonObject ids = new JsonObject();
        ids.addProperty("tmdb", tmdbId);
        body.add("ids", ids);

        JsonArray jsonArray = new JsonArray();
        jsonArray.add(body);

        movieAddDisposable = TraktMovieApi.addHistory(jsonArray, "movies", token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonObject) {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {

                    }
                });
    }

    /**
     * Removes the same one-item body from remote "movies" history; like the add, it is skipped
     * without a token and its results are ignored.
     */
    private void removeMovieHistory() {
        String token = prefs.getString(AppConfig.traktTokenKey);
        if (TextUtils.isEmpty(token)) return;
        JsonObject body = new JsonObject();
        JsonObject ids = new JsonObject();
        ids.addProperty("tmdb", tmdbId);
        body.add("ids", ids);

        JsonArray jsonArray = new JsonArray();
        jsonArray.add(body);

        movieRemoveDisposable = TraktMovieApi.removeHistory(jsonArray, "movies", token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonObject) {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {

                    }
                });
    }

    /**
     * Needs all three player preferences. Once they are present the once flag is set before
     * deciding, so the dialog appears at most once. A missing player gets the install dialog; an
     * installed one gets the chooser unless enable_force_player is set.
     */
    private void checkPlayerInstall() {
        boolean enableInstall = prefs.getBoolean("enable_install_player", false);
        String packagePlayer = prefs.getString("package_name_player", "");
        String urlPlayer = prefs.getString("link_download_player", "");
        if (enableInstall && !TextUtils.isEmpty(packagePlayer) && !TextUtils.isEmpty(urlPlayer)) {
            boolean isInstall = Utils.isPackageInstalled(packagePlayer, this);
            prefs.putBoolean(AppConfig.checkInstallPlayerKey, true);
            if (!isInstall) {
                showInstallPlayerDialog(packagePlayer, urlPlayer);
            } else {
                boolean isEnableForce = prefs.getBoolean("enable_force_player");
                if (!isEnableForce) {
                    showPlayerChooser();
                }
            }
        }
    }

    /**
     * Builds the install dialog from the stored title and description. Cancel has focus by
     * default, and Install rechecks the package because it may have been installed since the
     * dialog opened.
     */
    private void showInstallPlayerDialog(final String packageName, final String downloadUrl) {
        String title = prefs.getString("title_player", "");
        String content = prefs.getString("description_player", "");

        AlertDialog.Builder builder;
        // The dialog theme depends on the platform level: one style from API 21 (Lollipop),
        // another below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, R.style.ExitPlayer_theme);
        } else {
            builder = new AlertDialog.Builder(this, R.style.Dialog_Dark);
        }

        builder.setTitle(title)
                .setMessage(content)
                .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        if (!Utils.isPackageInstalled(packageName, DetailActivityMobile.this)) {
                            // The Play Store is used when present and the device is not an Amazon
                            // device; otherwise the APK is downloaded from the stored URL.
                            if (Utils.hasPlayStore(DetailActivityMobile.this) && !Utils.isAmazonDevice(getApplicationContext())) {
                                Utils.openPlayStore(DetailActivityMobile.this, packageName);
                            } else {
                                apkDownloadTask = new DownloadApkTask(downloadCallback);
                                // The thread pool executor keeps this task from queueing behind
                                // other AsyncTasks, which run serially with plain execute.
                                apkDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{downloadUrl, "oneplayer"});
                            }
                        } else {
                            // An already installed player becomes the default, using the same
                            // constant the chooser stores for its second entry.
                            prefs.putInt(AppConfig.DEFAULT_PLAYER_KEY, Constants.ONE_PLAYER);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        installDialog = builder.create();
        installDialog.setCanceledOnTouchOutside(false);
        installDialog.show();
        // The buttons are styled after show because AlertDialog creates its buttons only once it
        // is shown; focusing the negative button makes Cancel the default choice.
        installDialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackground(getResources().getDrawable(R.drawable.button_dialog_focus));
        Button negativeButton = installDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setBackground(getResources().getDrawable(R.drawable.button_dialog_focus));
        negativeButton.requestFocus();
    }

    private void showPlayerChooser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog_Dark);
        // Entry 0 selects the internal player and entry 1 the configured player, whose label comes
        // from "title_player" plus a fixed suffix.
        String[] playerList = new String[]{"Internal player (ExoPlayer)", prefs.getString("title_player", "Titan Player")
                .concat(" (Recommended, Less Ads!)")};
        builder.setTitle("Choose default player").setItems(playerList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Any other index leaves the stored default unchanged, and Cancel likewise stores
                // nothing.
                if (which == 0)
                    prefs.putInt(AppConfig.DEFAULT_PLAYER_KEY, Constants.INTERNAL_PLAYER);
                else if (which == 1) {
                    prefs.putInt(AppConfig.DEFAULT_PLAYER_KEY, Constants.ONE_PLAYER);
                }
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        playerChooserDialog = builder.create();
        playerChooserDialog.show();
        // The custom selector is drawn over the list items so the focused entry stays visible.
        if (playerChooserDialog.getListView() != null) {
            playerChooserDialog.getListView().setSelector(R.drawable.item_focus);
            playerChooserDialog.getListView().setDrawSelectorOnTop(true);
        }
    }

    /**
     * At a count of 4 or more the counter resets to 1 and an ad source is tried in a fixed order:
     * AdMob, then the Unity "video" placement, then the IronSource "fullbanner" placement. When
     * one is ready, the activity stays open for that source's listener to finish it; when none is
     * ready it finishes now. Below 4 the counter is raised by one and the activity finishes.
     */
    @Override
    public void onBackPressed() {
        int countExit = prefs.getInt("count_exit_detail", 0);
        if (countExit >= 4) {
            prefs.putInt("count_exit_detail", 1);
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                PinkiePie.DianePie();
            } else if (UnityAds.isReady("video")) {
                PinkiePie.DianePie();
            } else if (IronSource.isInterstitialReady()) {
                IronSource.showInterstitial("fullbanner");
            } else {
                finish();
            }

        } else {
            prefs.putInt("count_exit_detail", countExit + 1);
            finish();
        }
    }

    /**
     * Dialogs are dismissed when the activity leaves the screen so none stays attached to its
     * window; the progress dialog is dismissed whether or not it is showing.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (installDialog != null && installDialog.isShowing()) {
            installDialog.dismiss();
        }
        if (playerChooserDialog != null && playerChooserDialog.isShowing()) {
            playerChooserDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Disposes every request handle and releases the ad objects that were created, so no callback
     * reaches this activity's views after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ironSourceBanner != null) {
            IronSource.destroyBanner(ironSourceBanner);
        }
        if (detailsDisposable != null) {
            detailsDisposable.dispose();
        }
        if (adMobBannerView != null) {
            adMobBannerView.destroy();
        }
        if (episodesDisposable != null) {
            episodesDisposable.dispose();
        }
        if (trailerDisposable != null) {
            trailerDisposable.dispose();
        }
        if (addCollectionDisposable != null) {
            addCollectionDisposable.dispose();
        }
        if (showRemoveDisposable != null) {
            showRemoveDisposable.dispose();
        }
        if (movieAddDisposable != null) {
            movieAddDisposable.dispose();
        }
        if (movieRemoveDisposable != null) {
            movieRemoveDisposable.dispose();
        }
        if (externalIdsDisposable != null) {
            externalIdsDisposable.dispose();
        }
        if (dtbAdRequest != null) {
            dtbAdRequest.stop();
        }
        if (unityAdsListener != null) {
            UnityAds.removeListener(unityAdsListener);
        }
    }

    /**
     * Builds the tab pages from the activity's fields at the time each page is first created, and
     * records each fragment in the outer reference fields.
     */
    private class DetailPagerAdapter extends FragmentPagerAdapter {
        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 is always the description page and gets the overview, title, date, rating,
            // media type and genres.
            if (position == 0) {
                overviewFragment = DescriptionFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putLong("com.mellelix.co.commons.aa1", tmdbId);
                bundle.putString("com.mellelix.co.commons.aa6", overview);
                bundle.putString("com.mellelix.co.commons.aa2", title);
                bundle.putString("com.mellelix.co.commons.aa8", releaseDate);
                bundle.putDouble("com.mellelix.co.commons.ab1", voteAverage);
                bundle.putInt("com.mellelix.co.commons.aa3", mediaType);
                bundle.putParcelableArrayList("com.mellelix.co.commons.aa9", genres);
                overviewFragment.setArguments(bundle);
                return overviewFragment;
            } else if (position == 1) {
                // Position 1 is See Also for movies and the season page for shows; the season page
                // gets the season list plus the ids, images and metadata it passes on.
                if (mediaType == 0) {
                    infoFragment = SeeAlsoFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putLong("com.mellelix.co.commons.aa1", tmdbId);
                    bundle.putInt("com.mellelix.co.commons.aa3", mediaType);
                    infoFragment.setArguments(bundle);
                    return infoFragment;
                } else {
                    episodesFragment = SeasonFragmentMobile.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("com.mellelix.co.commons.ab2", seasons);
                    bundle.putLong("com.mellelix.co.commons.aa1", tmdbId);
                    bundle.putString("com.mellelix.co.commons.aa2", title);
                    bundle.putString("com.mellelix.co.commons.aa5", backdropUrl);
                    bundle.putString("com.mellelix.co.commons.aa4", posterUrl);
                    bundle.putString("com.mellelix.co.commons.aa8", releaseDate);
                    bundle.putDouble("com.mellelix.co.commons.ab1", voteAverage);
                    bundle.putString("com.mellelix.co.commons.aa7", imdbId);
                    episodesFragment.setArguments(bundle);
                    return episodesFragment;
                }
            } else {
                // Position 2 exists only for shows, since getCount returns 2 for movies.
                infoFragment = SeeAlsoFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putLong("com.mellelix.co.commons.aa1", tmdbId);
                bundle.putInt("com.mellelix.co.commons.aa3", mediaType);
                infoFragment.setArguments(bundle);
                return infoFragment;
            }
        }

        @Override
        public int getCount() {
            // Movies get two pages (Overview, See Also) and shows three (Overview, Season, See
            // Also).
            return mediaType == 0 ? 2 : 3;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Position 1 takes its title from tabTitles[2] for movies and tabTitles[1] for shows,
            // matching what getItem builds there; other positions use their own index.
            if (position == 1) {
                return mediaType == 0 ? tabTitles[2] : tabTitles[1];
            } else {
                return tabTitles[position];
            }
        }
    }
}
