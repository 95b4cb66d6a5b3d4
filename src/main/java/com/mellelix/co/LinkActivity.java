/*
 * Reads a title's fields from the intent and runs two scrapers together on a SearchQuery built
 * from the title, year, type and season and episode numbers. Each link they report is appended to
 * links and shown through LinkAdapter, and a timer on the main-thread handler ends the search
 * after SEARCH_TIME_MS. A tapped link gets either the stored default action or one picked from a
 * dialog. resolveLink then hands the link, its action code and this activity to
 * LinkResolveCallback, and the package-private methods below carry out the single actions. Next
 * moves to the following episode by number, or to the following season, and restarts the search;
 * every cancellation of scrapers, timer and episode request goes through onClickStop.
 */
package com.mellelix.co;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.mediarouter.app.MediaRouteButton;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.mellelix.co.adapter.LinkAdapter;
import com.mellelix.co.base.BaseActivity;
import com.mellelix.co.commons.Constants;
import com.mellelix.co.commons.JsonUtils;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.commons.Utils;
import com.mellelix.co.model.Episode;
import com.mellelix.co.model.Link;
import com.mellelix.co.model.SearchQuery;
import com.mellelix.co.model.Season;
import com.mellelix.co.moviesjoy.MoviesJoyScraper;
import com.mellelix.co.moviesjoy.StreamListener;
import com.mellelix.co.network.TraktMovieApi;
import com.mellelix.co.seriesnine.LinkListener;
import com.mellelix.co.seriesnine.SeriesNineScraper;
import com.mellelix.co.task.ResolveLinkTask;

import java.util.ArrayList;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import me.zhanghai.android.materialprogressbar.MaterialProgressBar;
import pl.droidsonroids.casty.Casty;
import pl.droidsonroids.casty.MediaData;

/**
 * Finds the stream links of a movie or of one episode of a show, lists them, and does what the user
 * picks with a tapped one (play, external player, download, copy, cast, open, share; play or cast it
 * with a subtitle chosen on SubtitleActivity). Started by the detail screens and, for the next
 * episode, by the player (ab7: play the first link found).
 */
public class LinkActivity extends BaseActivity {
    // How long the sources are searched before the search stops by itself.
    private static final long SEARCH_TIME_MS = 30000;

    /**
     * Filled by ButterKnife.bind in bindViews and released in onDestroy, so nothing may touch them
     * outside that span.
     */
    ImageView imgThumb;
    ImageView imgPlay;
    ImageView imgNext;
    ImageView imgStop;
    ImageView imgBack;
    TextView tvNameMovie;
    TextView tvSubName;
    TextView tvCountLink;
    ListView lvLink;
    MediaRouteButton mediaRouteButton;
    MaterialProgressBar loading;
    LinearLayout bannerContainer;

    /**
     * Cancelled with interruption in onDestroy when non-null.
     */
    ResolveLinkTask resolveLinkTask;
    /**
     * Created on the first resolve and reused afterwards; onDestroy dismisses it if it is still
     * showing.
     */
    ProgressDialog loadingDialog;

    private Unbinder unbinder;
    private TinDB tinDB;
    private Casty casty;
    /**
     * The list LinkAdapter draws from; it is cleared at each new search, and every change is
     * followed by notifyDataSetChanged.
     */
    private ArrayList<Link> links;
    private LinkAdapter linkAdapter;
    private SeriesNineScraper seriesNineScraper;
    private MoviesJoyScraper moviesJoyScraper;
    /**
     * Holds only the next-season episode request; onClickStop disposes it, including an earlier
     * one just before a new one replaces it.
     */
    private Disposable requestListEpisode;
    /**
     * Bound to the main looper so that stopSearch, and with it onClickStop's view changes, run on
     * the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable stopSearch = new Runnable() {
        @Override
        public void run() {
            onClickStop();
        }
    };

    /**
     * Taken from ab7 and never reset, so every search on this screen, including those started by
     * Next, plays its first link.
     */
    private boolean autoPlay;
    private long mMovieId;
    private String mTitle, mDate, mThumb, mCover, mImdb;
    // 0 movie, 1 tv show
    private int mType;
    private Season mCurrentSeason;
    /**
     * Replaced by onClickNext and nextSeason; playLink and subtitleLink send whichever episode is
     * current at that moment.
     */
    private Episode mCurrentEpisode;
    /**
     * May be null, for movies above all; onClickNext and nextSeason return early on null.
     */
    private ArrayList<Season> seasons;
    private ArrayList<Episode> episodes;

    @Override
    public int getLayoutId() {
        return R.layout.activity_link;
    }

    @Override
    public void bindViews() {
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void initViews() {
        tinDB = new TinDB(getApplicationContext());
        links = new ArrayList<>();
        linkAdapter = new LinkAdapter(links, this);
        lvLink.setAdapter(linkAdapter);
        lvLink.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes links directly, because the adapter draws from that
                // same list.
                clickLink(links.get(position));
            }
        });
        setUpCast();
    }

    @Override
    public void loadData() {
        Intent intent = getIntent();
        autoPlay = intent.getBooleanExtra("com.mellelix.co.commons.ab7", false);
        mMovieId = intent.getLongExtra("com.mellelix.co.commons.aa1", 0);
        mTitle = intent.getStringExtra("com.mellelix.co.commons.aa2");
        mDate = intent.getStringExtra("com.mellelix.co.commons.aa8");
        mThumb = intent.getStringExtra("com.mellelix.co.commons.aa4");
        mCover = intent.getStringExtra("com.mellelix.co.commons.aa5");
        mImdb = intent.getStringExtra("com.mellelix.co.commons.aa7");
        seasons = intent.getParcelableArrayListExtra("com.mellelix.co.commons.ab2");
        mCurrentSeason = intent.getParcelableExtra("com.mellelix.co.commons.ab8");
        episodes = intent.getParcelableArrayListExtra("com.mellelix.co.commons.ab3");
        mCurrentEpisode = intent.getParcelableExtra("com.mellelix.co.commons.ab6");
        // The detail screens send the type as an int (0 movie, 1 tv), the player as "movie"/"tv".
        Object type = intent.getExtras() == null ? null : intent.getExtras().get("com.mellelix.co.commons.aa3");
        // A String equal to Constants.TYPE_TV gives 1, any other String gives 0, and an int is
        // taken as it is, defaulting to 0 when absent.
        mType = type instanceof String ? (Constants.TYPE_TV.equals(type) ? 1 : 0) : intent.getIntExtra("com.mellelix.co.commons.aa3", 0);

        tvNameMovie.setText(mTitle);
        // The thumbnail is preferred and the cover used when it is empty; with neither, no image
        // is loaded.
        String poster = TextUtils.isEmpty(mThumb) ? mCover : mThumb;
        if (!TextUtils.isEmpty(poster)) {
            Glide.with(this).load(Utils.resolveUrl(this, poster)).into(imgThumb);
        }
        searchLinks();
    }

    private void fillName() {
        // Movies, and shows missing either the season or the episode, show only the year.
        if (mType == 0 || mCurrentSeason == null || mCurrentEpisode == null) {
            tvSubName.setText(getYear());
            return;
        }
        // Season 3 episode 7 gives "03x07", as on the subtitle screen.
        String numberSeason = mCurrentSeason.getNumber() > 0 && mCurrentSeason.getNumber() < 10
                ? "0" + mCurrentSeason.getNumber() : "" + mCurrentSeason.getNumber();
        // Only 1 to 9 get a leading zero; 0 and 12 stay "0" and "12", so season 12 episode 3 gives
        // "12x03".
        String numberEpisode = mCurrentEpisode.getEpisode_number() > 0 && mCurrentEpisode.getEpisode_number() < 10
                ? "0" + mCurrentEpisode.getEpisode_number() : "" + mCurrentEpisode.getEpisode_number();
        tvSubName.setText(numberSeason.concat("x").concat(numberEpisode));
    }

    private String getYear() {
        // Takes the first four characters of mDate as the year; a null or shorter date gives an
        // empty string, which also goes into the SearchQuery.
        return mDate != null && mDate.length() >= 4 ? mDate.substring(0, 4) : "";
    }

    private void searchLinks() {
        fillName();
        // Clears old results and shows the spinner before any scraper can report; the callers that
        // restart a search cancel the old scrapers first through onClickStop.
        links.clear();
        linkAdapter.notifyDataSetChanged();
        updateCount();
        loading.setVisibility(View.VISIBLE);
        // For movies both numbers are 0, and for shows a missing season or episode also gives 0.
        int season = mType == 1 && mCurrentSeason != null ? mCurrentSeason.getNumber() : 0;
        int episode = mType == 1 && mCurrentEpisode != null ? mCurrentEpisode.getEpisode_number() : 0;
        SearchQuery query = new SearchQuery(mTitle, getYear(), mType, season, episode);

        // A new scraper of each kind per search; the fields keep only the latest pair, which is
        // what onClickStop cancels.
        seriesNineScraper = new SeriesNineScraper();
        seriesNineScraper.setListener(new LinkListener() {
            @Override
            public void onLink(Link link) {
                addLink(link);
            }
        });
        seriesNineScraper.searchByTitle(query, getApplicationContext());

        moviesJoyScraper = new MoviesJoyScraper();
        moviesJoyScraper.setListener(new StreamListener() {
            @Override
            public void onStream(String url, String host, int type) {
                Link link = new Link();
                link.setUrl(url);
                // Links from this scraper carry fixed quality, size, info text and white colours
                // whatever the stream is; only the url and host come from the callback.
                link.setQuality("720p");
                link.setRealSize(1.3);
                link.setInfoTwo("[ speed: high, quality: high ]");
                link.setColorCode(Color.WHITE);
                link.setColorTwo(Color.WHITE);
                link.setHost("MoviesJoy - " + host);
                addLink(link);
            }
        });
        moviesJoyScraper.searchMovie(query);

        // Clearing first gives a restarted search the full SEARCH_TIME_MS, instead of letting an
        // older timer stop it early.
        handler.removeCallbacks(stopSearch);
        handler.postDelayed(stopSearch, SEARCH_TIME_MS);
    }

    private void addLink(Link link) {
        links.add(link);
        linkAdapter.notifyDataSetChanged();
        updateCount();
        // From the player's next episode: the first link found plays at once.
        if (autoPlay && links.size() == 1) {
            // size() == 1 holds only for the first link after links.clear(), so later links never
            // trigger it; action 0 is also the code onclickPlay uses.
            resolveLink(link, 0);
        }
    }

    private void updateCount() {
        // link_count is formatted with the current size, which is zero right after a search
        // starts.
        tvCountLink.setText(getString(R.string.link_count, links.size()));
    }

    private void clickLink(final Link link) {
        // A stored action of 0 or more skips the dialog; the default of -1 means the user is asked
        // each time.
        int action = tinDB.getInt(Constants.ACTION_DEFAULT_CLICK_LINK, -1);
        if (action >= 0) {
            resolveLink(link, action);
            return;
        }
        // Row i of link_actions runs codes[i], so the two arrays must keep the same length and
        // order.
        final int[] codes = getResources().getIntArray(R.array.link_action_codes);
        new AlertDialog.Builder(this, R.style.Dialog_Dark)
                .setTitle(R.string.link_choose_action)
                .setItems(R.array.link_actions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        resolveLink(link, codes[which]);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Resolves the link, then LinkResolveCallback runs the action (LinkResolveCallback's codes). */
    private void resolveLink(Link link, int action) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.link_resolving));
        }
        loadingDialog.show();
        // The dialog is shown first, then the link's own URL goes to LinkResolveCallback with an
        // empty second argument.
        new LinkResolveCallback(this, link, action).onLinkResolved(link.getUrl(), "");
    }

    void playLink(Link link) {
        // Sends the raw link URL, whereas the external player, download, cast and open actions
        // first pass it through Utils.resolveUrl.
        Intent intent = new Intent(getApplicationContext(), PlayerActivityVer2.class);
        intent.putExtra(Constants.PLAY_URL, link.getUrl());
        intent.putExtra("com.mellelix.co.commons.aa1", mMovieId);
        intent.putExtra("com.mellelix.co.commons.ab8", mCurrentSeason);
        intent.putExtra("com.mellelix.co.commons.ab6", mCurrentEpisode);
        intent.putExtra("com.mellelix.co.commons.ab2", seasons);
        intent.putExtra("com.mellelix.co.commons.ab3", episodes);
        // Every link starts with a DURATION_CURRENT of 0 and an empty cookie.
        intent.putExtra(Constants.DURATION_CURRENT, 0L);
        // The type goes out through Utils.getMediaType rather than as the int mType; loadData
        // accepts aa3 in either form.
        intent.putExtra("com.mellelix.co.commons.aa3", Utils.getMediaType(mType));
        intent.putExtra("com.mellelix.co.commons.aa8", mDate);
        intent.putExtra("com.mellelix.co.commons.aa4", mThumb);
        intent.putExtra("com.mellelix.co.commons.aa5", mCover);
        intent.putExtra("com.mellelix.co.commons.aa2", mTitle);
        intent.putExtra("com.mellelix.co.commons.aa7", mImdb);
        intent.putExtra("cookie", "");
        startActivity(intent);
    }

    /** The subtitle screen for this title: action (ac4) Constants.ACTION_PLAY watches, ACTION_CAST_WITH_SUB casts. */
    void subtitleLink(Link link, int action) {
        // Sends the same title extras as playLink, without DURATION_CURRENT and cookie, plus the
        // action under ac4.
        Intent intent = new Intent(getApplicationContext(), SubtitleActivity.class);
        intent.putExtra(Constants.PLAY_URL, link.getUrl());
        intent.putExtra("com.mellelix.co.commons.aa1", mMovieId);
        intent.putExtra("com.mellelix.co.commons.ab8", mCurrentSeason);
        intent.putExtra("com.mellelix.co.commons.ab6", mCurrentEpisode);
        intent.putExtra("com.mellelix.co.commons.ab2", seasons);
        intent.putExtra("com.mellelix.co.commons.ab3", episodes);
        intent.putExtra("com.mellelix.co.commons.aa3", Utils.getMediaType(mType));
        intent.putExtra("com.mellelix.co.commons.aa8", mDate);
        intent.putExtra("com.mellelix.co.commons.aa4", mThumb);
        intent.putExtra("com.mellelix.co.commons.aa5", mCover);
        intent.putExtra("com.mellelix.co.commons.aa2", mTitle);
        intent.putExtra("com.mellelix.co.commons.aa7", mImdb);
        intent.putExtra("com.mellelix.co.commons.ac4", action);
        startActivity(intent);
    }

    void playWithExternalPlayer(Link link) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(Utils.resolveUrl(this, link.getUrl())), "video/*");
        intent.putExtra("title", mTitle);
        // With the default INTERNAL_PLAYER, or any setting other than the three named below,
        // packageName stays empty and the chooser opens.
        int player = tinDB.getInt(Constants.DEFAULT_PLAYER_KEY, Constants.INTERNAL_PLAYER);
        String packageName = "";
        if (player == Constants.ONE_PLAYER) {
            // ONE_PLAYER uses whatever package name is stored under PACKAGE_NAME_PLAYER.
            packageName = tinDB.getString(Constants.PACKAGE_NAME_PLAYER);
        } else if (player == Constants.MX_PLAYER) {
            packageName = "com.mxtech.videoplayer.ad";
        } else if (player == Constants.VLC_PLAYER) {
            packageName = "org.videolan.vlc";
        }
        // A named player that is not installed also falls back to the chooser.
        if (!TextUtils.isEmpty(packageName) && Utils.isPackageInstalled(packageName, this)) {
            intent.setPackage(packageName);
            startActivity(intent);
        } else {
            startActivity(Intent.createChooser(intent, getString(R.string.link_open_with)));
        }
    }

    void downloadLink(Link link) {
        // An episode is named from the title plus the sub-name view's text, such as "Title 03x07";
        // movies use the title alone.
        String name = mType == 1 && mCurrentSeason != null && mCurrentEpisode != null
                ? mTitle + " " + tvSubName.getText() : mTitle;
        // In the file name, every character other than letters, digits, underscore, space, dot and
        // hyphen becomes an underscore, so "A: B" is saved as "A_ B.mp4", while the notification
        // title keeps the original name.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(Utils.resolveUrl(this, link.getUrl())));
        request.setTitle(name);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The app's own Downloads folder: no storage permission needed.
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, name.replaceAll("[^\\w .-]", "_") + ".mp4");
        ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        Toast.makeText(getApplicationContext(), getString(R.string.link_downloading, name), Toast.LENGTH_SHORT).show();
    }

    void copyUrl(String url) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // mTitle is only the clip's label; the URL is its content.
        clipboard.setPrimaryClip(ClipData.newPlainText(mTitle, url));
        Toast.makeText(getApplicationContext(), R.string.link_copied, Toast.LENGTH_SHORT).show();
    }

    void castLink(Link link) {
        // With no Casty instance (TV devices, or a failed setUpCast) or when loadMediaAndPlay
        // returns false, the no-cast toast shows; the null check comes first, so the player is
        // never asked for then.
        if (casty == null || !casty.getPlayer().loadMediaAndPlay(new MediaData.Builder(Utils.resolveUrl(this, link.getUrl()))
                .setStreamType(MediaData.STREAM_TYPE_BUFFERED)
                .setContentType("video/mp4")
                .setMediaType(MediaData.MEDIA_TYPE_MOVIE)
                .setTitle(mTitle)
                .setSubtitle(tvSubName.getText().toString())
                .addPhotoUrl(mThumb)
                .build())) {
            Toast.makeText(getApplicationContext(), R.string.link_no_cast, Toast.LENGTH_SHORT).show();
        }
    }

    void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.resolveUrl(this, url))));
    }

    void shareLink(Link link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        // Shares the raw, unresolved URL as plain text, with the title as subject.
        intent.putExtra(Intent.EXTRA_TEXT, link.getUrl());
        startActivity(Intent.createChooser(intent, getString(R.string.link_share)));
    }

    private void setUpCast() {
        // As on the subtitle screen: no cast on TV devices, where casty stays null.
        try {
            UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
            // A null UiModeManager also hides the button and leaves casty null.
            if (uiModeManager != null && uiModeManager.getCurrentModeType() != Configuration.UI_MODE_TYPE_TELEVISION) {
                casty = Casty.create(this).withMiniController();
                casty.setUpMediaRouteButton(mediaRouteButton);
            } else {
                mediaRouteButton.setVisibility(View.GONE);
            }
        } catch (RuntimeException ignore) {
        }
    }

    void onclickPlay() {
        // Play takes the first link in list order with action 0; with no links it does nothing.
        if (links.size() > 0) {
            resolveLink(links.get(0), 0);
        }
    }

    void onClickNext() {
        // Movies, and shows without an episode list or a current episode, ignore Next.
        if (mType == 0 || episodes == null || mCurrentEpisode == null) return;
        int index = -1;
        // The current episode is matched by number, not identity, and index becomes the position
        // after it: with episodes 1 to 10 and 10 current, index is 10, equal to the size, so the
        // next season is tried.
        for (int i = 0; i < episodes.size(); i++) {
            if (mCurrentEpisode.getEpisode_number() == episodes.get(i).getEpisode_number()) {
                index = i + 1;
                break;
            }
        }
        // A current episode that is not in the list leaves everything as it is.
        if (index == -1) return;
        if (episodes.size() > index) {
            // Cancels the running scrapers and timer before searchLinks replaces them with new
            // ones.
            onClickStop();
            mCurrentEpisode = episodes.get(index);
            searchLinks();
        } else {
            nextSeason();
        }
    }

    private void nextSeason() {
        if (seasons == null || mCurrentSeason == null) return;
        int index = -1;
        for (int i = 0; i < seasons.size(); i++) {
            // Looks for the season numbered one higher, not the next list entry: from season 2
            // with seasons 1, 2 and 4, nothing is found and Next does nothing.
            if (mCurrentSeason.getNumber() + 1 == seasons.get(i).getNumber()) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            final Season season = seasons.get(index);
            // Also disposes any earlier next-season request before requestListEpisode is
            // overwritten.
            onClickStop();
            requestListEpisode = TraktMovieApi.getListEpisode(getApplicationContext(), String.valueOf(mMovieId), String.valueOf(season.getNumber()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<JsonElement>() {
                        @Override
                        public void accept(JsonElement data) {
                            ArrayList<Episode> list = JsonUtils.parseEpisodes(data, true);
                            // Season, episode list and current episode change only when the new
                            // season parses to at least one episode; otherwise the old state stays
                            // and no search starts.
                            if (list != null && list.size() > 0) {
                                mCurrentSeason = season;
                                episodes = list;
                                mCurrentEpisode = list.get(0);
                                searchLinks();
                            }
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                        }
                    });
        }
    }

    void onClickStop() {
        // Links already found stay listed, and only the searching and the spinner stop; the timer
        // runs this same method.
        handler.removeCallbacks(stopSearch);
        if (seriesNineScraper != null) seriesNineScraper.cancel();
        if (moviesJoyScraper != null) moviesJoyScraper.cancel();
        if (requestListEpisode != null) requestListEpisode.dispose();
        loading.setVisibility(View.GONE);
    }

    void onclickBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops scrapers, timer and request before unbinding, since their callbacks write to the
        // list and the spinner.
        onClickStop();
        if (resolveLinkTask != null) resolveLinkTask.cancel(true);
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        unbinder.unbind();
        super.onDestroy();
    }
}
