/*
 * Each test starts a StubServer, stores its address as SERVER_BASE, then builds a detail, episode
 * or trailer activity with Robolectric from an intent carrying a title id and kind. Results are
 * read from views, from fragments looked up by type, from the database, from TraktMovieApi calls
 * against the stub, or from the next started intent. State that depends on the network is awaited
 * with Wait.until. Ad objects are reached through reflection to drive their callbacks, and screen
 * size comes from @Config qualifiers.
 */
package com.mellelix.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amazon.device.ads.DTBAdCallback;
import com.google.android.material.tabs.TabLayout;
import com.mellelix.co.commons.Constants;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.commons.Utils;
import com.mellelix.co.data.AppConfig;
import com.mellelix.co.database.DatabaseHelper;
import com.mellelix.co.detail.DescriptionFragment;
import com.mellelix.co.detail.SeasonFragmentMobile;
import com.mellelix.co.detail.SeeAlsoFragment;
import com.mellelix.co.detail_land.DescriptionFragmentLand;
import com.mellelix.co.detail_land.SeasonFragment;
import com.mellelix.co.model.Episode;
import com.mellelix.co.model.Season;
import com.mellelix.co.network.TraktMovieApi;

import butterknife.internal.DebounceReset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;

import stubserver.StubServer;

/** The detail screens, their tabs and the episode screens, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    /**
     * Prefix of the intent extra keys. The tests append short names to it, with the id under aa1
     * and the kind under aa3.
     */
    private static final String K = "com.mellelix.co.commons.";
    private StubServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        DebounceReset.enableClicks();
        server = StubServer.start(0);
        new TinDB(context).putString(Constants.SERVER_BASE, "http://127.0.0.1:" + server.port());
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds and sets up the screen without waiting for any reply. These tests open movies with
     * kind 0 and shows with kind 1.
     */
    private <T extends Activity> T open(Class<T> screen, long id, int kind) {
        Intent intent = new Intent(context, screen).putExtra(K + "aa1", id).putExtra(K + "aa3", kind);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen and waits until its details are shown. */
    private <T extends Activity> T openLoaded(Class<T> screen, long id, int kind, String title) throws Exception {
        T activity = open(screen, id, kind);
        TextView name = activity.findViewById(R.id.tvName);
        // Polls until the title view holds the expected name, which happens only after the details
        // reply has been bound.
        Wait.until(() -> title.equals(name.getText().toString()));
        return activity;
    }

    /**
     * Returns the first fragment of that type the activity's fragment manager holds, or null when
     * none is attached.
     */
    private static <F extends Fragment> F tab(FragmentActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Pops the oldest intent the activity started. It is null when none is queued, which the
     * trailer waits poll on.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aMovieShowsItsDetailsUnderOverviewAndSeeAlso() throws Exception {
        DetailActivityMobile activity = openLoaded(DetailActivityMobile.class, 1001, 0, "Harbor of Glass");
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // A movie gets two tabs; the show test below expects three, with Season second.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Overview", tabs.getTabAt(0).getText().toString());
        assertEquals("See Also", tabs.getTabAt(1).getText().toString());
        View overview = tab(activity, DescriptionFragment.class).getView();
        // The info line joins year and genres with a bullet separator.
        assertEquals("2018 \u2022 Drama \u2022 Mystery", text(overview, R.id.tvInfo));
        assertEquals("7.6/10", text(overview, R.id.tvImdb));
        assertTrue(text(overview, R.id.tvOverView).startsWith("A lighthouse restorer"));
        // Visible once details are found; the unknown-id test expects it hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgStar).getVisibility());
    }

    @Test
    public void aShowListsItsSeasonsAndASeasonOpensItsEpisodes() throws Exception {
        DetailActivityMobile activity = openLoaded(DetailActivityMobile.class, 2001, 1, "The Long Shift at Kestrel Point");
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Season", tabs.getTabAt(1).getText().toString());
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The idle lets the pager create the Season tab's fragment before tab() looks it up.
        ShadowLooper.idleMainLooper();
        RecyclerView grid = tab(activity, SeasonFragmentMobile.class).getView().findViewById(R.id.grData);
        // Specials (season 0) are dropped: seasons 1 and 2 remain; swap reverses them.
        assertEquals(2, grid.getAdapter().getItemCount());
        // After the swap the order is season 2 then season 1, so position 1 is season 1, which the
        // intent's index confirms below.
        activity.findViewById(R.id.imgSwap).performClick();
        ShadowLooper.idleMainLooper();
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent season = next(activity);
        assertEquals(EpisodeMobileActivity.class.getName(), season.getComponent().getClassName());
        // The episode screen gets every season plus an index under ab4; the index must pick season
        // 1 out of that list.
        ArrayList<Season> seasons = season.getParcelableArrayListExtra(K + "ab2");
        assertEquals(1, seasons.get(season.getIntExtra(K + "ab4", -1)).getNumber());
        EpisodeMobileActivity episodes = Robolectric.buildActivity(EpisodeMobileActivity.class, season).setup().get();
        ViewPager pager = episodes.findViewById(R.id.viewPager);
        // The season's episodes come from the stub, so the pager fills asynchronously; four pages
        // means the list has arrived.
        Wait.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        // Page 2 is the third episode, so play must carry episode_number 3 under ab6, with season
        // 1 under ab8.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        episodes.findViewById(R.id.imgPlay).performClick();
        Intent link = next(episodes);
        assertEquals(LinkActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(3, ((Episode) link.getParcelableExtra(K + "ab6")).getEpisode_number());
        assertEquals(1, ((Season) link.getParcelableExtra(K + "ab8")).getNumber());
        assertEquals(2001, link.getLongExtra(K + "aa1", 0));
    }

    @Test
    public void theStarAndTheWatchedBoxPersistAndShowWhenReopened() throws Exception {
        String token = "tok-h8";
        new TinDB(context).putString(AppConfig.traktTokenKey, token);
        DetailActivityMobile activity = openLoaded(DetailActivityMobile.class, 1001, 0, "Harbor of Glass");
        // The database asserts follow with no wait, so both clicks must write locally before
        // returning.
        activity.findViewById(R.id.imgStar).performClick();
        activity.findViewById(R.id.cbWatched).performClick();
        DatabaseHelper db = new DatabaseHelper(context);
        assertTrue(db.isFavorite(1001, 1));
        assertTrue(db.isHistoryMovie(1001));
        // With the token set, the tracking service's collection and history get the title too.
        Wait.until(() -> TraktMovieApi.getCollectionTrakt("movies", token).blockingFirst().toString().contains("\"tmdb\":1001"));
        // blockingFirst makes each poll a synchronous request to the stub, repeated until the
        // reply text names tmdb 1001.
        Wait.until(() -> TraktMovieApi.getHistory(token, "movies").blockingFirst().toString().contains("\"tmdb\":1001"));

        // Opened without waiting for details, so the star and the box must already reflect the
        // database once setup returns.
        DetailActivityMobile reopened = open(DetailActivityMobile.class, 1001, 0);
        assertTrue(reopened.findViewById(R.id.imgStar).isActivated());
        assertTrue(((CheckBox) reopened.findViewById(R.id.cbWatched)).isChecked());
        // Clicking again must reverse both: the favourite and the history entry are removed.
        reopened.findViewById(R.id.imgStar).performClick();
        reopened.findViewById(R.id.cbWatched).performClick();
        assertFalse(db.isFavorite(1001, 1));
        assertFalse(db.isHistoryMovie(1001));
        // The collection on the stub must drop the title as well.
        Wait.until(() -> !TraktMovieApi.getCollectionTrakt("movies", token).blockingFirst().toString().contains("\"tmdb\":1001"));

        // A third instance must start with both controls off.
        DetailActivityMobile again = open(DetailActivityMobile.class, 1001, 0);
        assertFalse(again.findViewById(R.id.imgStar).isActivated());
        assertFalse(((CheckBox) again.findViewById(R.id.cbWatched)).isChecked());
        db.close();
    }

    @Test
    public void playOpensLinkActivityWithTheTitlesExtras() throws Exception {
        DetailActivityMobile activity = openLoaded(DetailActivityMobile.class, 2001, 1, "The Long Shift at Kestrel Point");
        // One-element array so the lambda can hand the intent back, since captured locals must be
        // effectively final.
        Intent[] link = new Intent[1];
        // The first season's episodes load after the details.
        Wait.until(() -> {
            // Each poll clicks play and pops the intent. Until the episodes have loaded, the
            // intent lacks ab3, so the click is repeated.
            activity.findViewById(R.id.imgPlay).performClick();
            link[0] = next(activity);
            return link[0].hasExtra(K + "ab3");
        });
        Intent intent = link[0];
        // The remaining extras must come from the loaded details, the seasons and the first
        // season's episodes.
        assertEquals(LinkActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2001, intent.getLongExtra(K + "aa1", 0));
        assertEquals("The Long Shift at Kestrel Point", intent.getStringExtra(K + "aa2"));
        assertEquals(1, intent.getIntExtra(K + "aa3", -1));
        assertEquals("tt9200101", intent.getStringExtra(K + "aa7"));
        assertFalse(intent.getBooleanExtra(K + "ab7", true));
        assertNotNull(intent.getStringExtra(K + "aa8"));
        assertTrue(intent.getStringExtra(K + "aa4").endsWith(".jpg"));
        assertTrue(intent.getStringExtra(K + "aa5").endsWith(".jpg"));
        // Two seasons remain once Specials are dropped. The first season is the selected one, with
        // its four episodes and episode 1 as the current one.
        assertEquals(2, intent.<Season>getParcelableArrayListExtra(K + "ab2").size());
        assertEquals(1, ((Season) intent.getParcelableExtra(K + "ab8")).getNumber());
        assertEquals(4, intent.<Episode>getParcelableArrayListExtra(K + "ab3").size());
        assertEquals(1, ((Episode) intent.getParcelableExtra(K + "ab6")).getEpisode_number());
    }

    @Test
    public void theTrailerOpensTheTitlesVideo() throws Exception {
        DetailActivityMobile activity = openLoaded(DetailActivityMobile.class, 1001, 0, "Harbor of Glass");
        activity.findViewById(R.id.vTrailer).performClick();
        Intent[] trailer = new Intent[1];
        // The trailer screen is started only after the click's work completes, so the intent is
        // polled rather than read at once.
        Wait.until(() -> (trailer[0] = next(activity)) != null);
        assertEquals(TrailerActivity.class.getName(), trailer[0].getComponent().getClassName());
        // Built from the captured intent. During setup it must start an ACTION_VIEW for the
        // video's watch URL, read with next(screen).
        TrailerActivity screen = Robolectric.buildActivity(TrailerActivity.class, trailer[0]).setup().get();
        Intent view = next(screen);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.youtube.com/watch?v=hGl4ss0H4rb", view.getDataString());
    }

    @Test
    public void aRelatedTitleOpensItsOwnDetailScreen() throws Exception {
        DetailActivityMobile activity = openLoaded(DetailActivityMobile.class, 1001, 0, "Harbor of Glass");
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Switching to page 1 creates the See Also tab. Its related titles load from the stub, so
        // the first holder is awaited.
        RecyclerView grid = tab(activity, SeeAlsoFragment.class).getView().findViewById(R.id.grData);
        Wait.until(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = next(activity);
        assertEquals(DetailActivityMobile.class.getName(), intent.getComponent().getClassName());
        // The first related title the stub lists is 1003, a movie, so it opens with kind 0.
        assertEquals(1003, intent.getLongExtra(K + "aa1", 0));
        assertEquals(0, intent.getIntExtra(K + "aa3", -1));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aTvOpensDetailActivityLand() throws Exception {
        // Under xlarge-land, Utils.gotoDetail must choose DetailActivityLand. The intent is taken
        // from the application because no activity started it.
        Utils.gotoDetail(context, 2001, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailActivityLand.class.getName(), intent.getComponent().getClassName());
        DetailActivityLand activity = Robolectric.buildActivity(DetailActivityLand.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tvName);
        Wait.until(() -> "The Long Shift at Kestrel Point".equals(name.getText().toString()));
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        GridView grid = tab(activity, SeasonFragment.class).getView().findViewById(R.id.grData);
        // The land Season tab is a plain GridView with the same two seasons. A tap needs no view,
        // so null is passed.
        assertEquals(2, grid.getCount());
        grid.performItemClick(null, 0, 0);
        Intent season = next(activity);
        assertEquals(EpisodeLandActivity.class.getName(), season.getComponent().getClassName());
        EpisodeLandActivity episodes = Robolectric.buildActivity(EpisodeLandActivity.class, season).setup().get();
        ViewPager pager = episodes.findViewById(R.id.viewPager);
        // The land episode screen must load the same four episodes.
        Wait.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);

        // The overview tab's trailer button opens the video.
        tab(activity, DescriptionFragmentLand.class).getView().findViewById(R.id.btnPlaytrailer).performClick();
        // The started intent is polled, here read from the detail screen itself and checked only
        // by its data URL.
        Intent[] view = new Intent[1];
        Wait.until(() -> (view[0] = next(activity)) != null);
        assertEquals("https://www.youtube.com/watch?v=K3strlPt201", view[0].getDataString());
    }

    /** A field of target's class (or of the class named, for a static field when target is null). */
    private static Object field(Object target, String className, String name) throws Exception {
        // getDeclaredField sees only the named class's own fields, not inherited ones, so
        // className must be the declaring class. setAccessible lifts private access.
        Field f = Class.forName(className).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static int unityListeners() throws Exception {
        // Size of the ad SDK's static LISTENERS collection. The test compares it before and after
        // both screens are closed.
        return ((Collection<?>) field(null, "com.unity3d.ads.UnityAds", "LISTENERS")).size();
    }

    /** No bid comes (the request's callback fails), so AdMob's banner takes the container. */
    private static void failBid(Activity activity, String request, String adMobBanner) throws Exception {
        // The request field's name differs per screen. Its private callback is invoked with a
        // failure to simulate no bid.
        Object bid = field(activity, activity.getClass().getName(), request);
        ((DTBAdCallback) field(bid, "com.amazon.device.ads.DTBAdRequest", "callback")).onFailure(null);
        View fallback = (View) field(activity, activity.getClass().getName(), adMobBanner);
        // The fallback banner must have been added straight into bannerContainer.
        assertSame(activity.findViewById(R.id.bannerContainer), fallback.getParent());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void bothDetailScreensRequestTheirBannerAndLetGoOfTheAdListenerWhenClosed() throws Exception {
        new TinDB(context).putInt("count_exit_detail", 3);
        int before = unityListeners();
        Intent intent = new Intent(context, DetailActivityLand.class).putExtra(K + "aa1", 2001L).putExtra(K + "aa3", 1);
        ActivityController<DetailActivityLand> land = Robolectric.buildActivity(DetailActivityLand.class, intent).setup();
        failBid(land.get(), "bannerAdRequest", "adView");
        // Taken through pause, stop and destroy so the whole teardown runs before the listener
        // count is compared.
        land.pause().stop().destroy();
        // The same intent retargeted, so the phone screen gets the same id and kind.
        intent.setClass(context, DetailActivityMobile.class);
        ActivityController<DetailActivityMobile> mobile = Robolectric.buildActivity(DetailActivityMobile.class, intent).setup();
        failBid(mobile.get(), "dtbAdRequest", "adMobBannerView");
        mobile.pause().stop().destroy();
        // Equal counts mean neither screen left a listener registered.
        assertEquals(before, unityListeners());
    }

    @Test
    public void anUnknownIdShowsNoDetailsAndHidesTheStar() throws Exception {
        // 999999 has no stub entry, so open is used because the title never arrives.
        DetailActivityMobile activity = open(DetailActivityMobile.class, 999999, 0);
        // The hidden star marks the failed lookup as handled. The name must stay empty and no tabs
        // are added.
        Wait.until(() -> activity.findViewById(R.id.imgStar).getVisibility() == View.GONE);
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.tvName));
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
    }

    @Test
    public void theExternalPlayerPromptRunsOnceWhenEnabled() throws Exception {
        TinDB prefs = new TinDB(context);
        // The prompt is driven entirely by these stored values, set before the screen opens.
        prefs.putBoolean("enable_install_player", true);
        prefs.putString("package_name_player", "com.example.player");
        // The stand-in server has no such file, so the download fails.
        prefs.putString("link_download_player", "http://127.0.0.1:" + server.port() + "/example.com/player.apk");
        prefs.putString("title_player", "Install the player");
        // The prompt shows during setup, so it is the latest dialog right after open.
        // checkInstallPlayerKey must already be stored at that point.
        open(DetailActivityMobile.class, 1001, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Install the player", shadowOf(dialog).getTitle().toString());
        assertTrue(prefs.getBoolean(AppConfig.checkInstallPlayerKey));
        // No store app here: Install downloads the APK with DownloadApkTask.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The error toast comes only after the download fails, hence the poll.
        Wait.until(() -> "Download apk error!".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the recorded dialog, so that null after reopening shows the prompt did not run a
        // second time.
        ShadowAlertDialog.reset();
        open(DetailActivityMobile.class, 1001, 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
