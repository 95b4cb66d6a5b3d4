/*
 * Each test starts a fresh StubServer, stores its address as SERVER_BASE, then drives MainActivity
 * through drawer clicks. It checks fragments, grid rows, dialogs, stored preferences or started
 * intents. Clicks are followed by idling the main looper so posted work runs, and network results
 * are awaited with Wait.until.
 */
package com.mellelix.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mellelix.co.adapter.CalendarGridAdapter;
import com.mellelix.co.commons.Constants;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.fragment.CalendarFragment;
import com.mellelix.co.fragment.CalendarFragmentLand;
import com.mellelix.co.model.CalendarData;
import com.mellelix.co.model.Lang;

import butterknife.internal.DebounceReset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** The drawer's calendar, settings, download and star items, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class CalendarAndSettingsTest {
    private StubServer server;
    /**
     * Robolectric's application, reset between tests, so preferences stored in one test are gone
     * in the next.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // Must come before any performClick on a bound view, or a click left pending from an
        // earlier test can keep clicks disabled.
        DebounceReset.enableClicks();
        server = StubServer.start(0);
        new TinDB(context).putString(Constants.SERVER_BASE, "http://127.0.0.1:" + server.port());
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The drawer item's click, then the main looper run. */
    private static void click(MainActivity activity, int id) {
        // performClick runs the listener synchronously. The idle then runs what it posted, such as
        // fragment transactions and the click re-enable.
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The drawer's Settings, then the settings screen's subtitle-language row. */
    private static void openLanguage(MainActivity activity) {
        click(activity, R.id.vSetting);
        // getNextStartedActivity removes the intent from the queue, so a second call returns the
        // next one or null.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The settings screen is built from that intent rather than launched. The tests then read
        // the newest dialog its language row shows.
        Robolectric.buildActivity(SettingsActivity.class, settings).setup().get().findViewById(R.id.vLanguage).performClick();
    }

    /**
     * Returns the first row of that show whose overview is non-empty, so a row still waiting for
     * its details does not count. It returns null when no such row exists, which the Wait.until
     * calls poll on.
     */
    private static CalendarData row(GridView grid, long showId) {
        for (int i = 0; i < grid.getCount(); i++) {
            CalendarData row = (CalendarData) grid.getItemAtPosition(i);
            if (row.getMovies().getId() == showId && !TextUtils.isEmpty(row.getMovies().getOverview())) return row;
        }
        return null;
    }

    @Test
    public void calendarListsTodaysEpisodesWithDetailsAndATapOpensTheShow() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        click(activity, R.id.vCalendar);
        // The calendar replaces whatever fragment held R.id.container; on a normal-size screen it
        // must be the one-column CalendarFragment.
        Fragment calendar = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(calendar instanceof CalendarFragment);
        GridView grid = calendar.getView().findViewById(R.id.grData);
        // stubs/server: show 2001 airs S2E4 today; its details add overview, poster and first air date
        Wait.until(() -> row(grid, 2001) != null);
        CalendarData row = row(grid, 2001);
        assertNotNull(row);
        assertEquals(2, row.getSeason());
        assertEquals(4, row.getEpisode());
        assertTrue(row.getMovies().getOverview().startsWith("Night staff at a coastal hospital"));
        assertTrue(row.getMovies().getThumb().endsWith(".jpg"));
        assertNotNull(row.getMovies().getYear());

        // The cell is built straight from the adapter so its texts can be read without relying on
        // the grid's laid-out children.
        int position = ((CalendarGridAdapter) grid.getAdapter()).getPosition(row);
        View view = grid.getAdapter().getView(position, null, grid);
        // The show line puts season and episode as SxE before the name: season 2, episode 4 gives
        // "2x4 - ...".
        assertEquals("2x4 - The Long Shift at Kestrel Point", ((TextView) view.findViewById(R.id.tvNameShow)).getText().toString());
        assertEquals(row.getEpisodeTitle(), ((TextView) view.findViewById(R.id.tvNameEpisode)).getText().toString());

        // Only the row's show id is checked, under the aa1 extra of the detail intent, along with
        // the detail screen's class.
        grid.performItemClick(view, position, position);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.mellelix.co.DetailActivityMobile", detail.getComponent().getClassName());
        assertEquals(2001L, detail.getLongExtra("com.mellelix.co.commons.aa1", 0));
    }

    @Test
    public void theTopBarsChooserShowsAnotherDaysEpisodes() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        click(activity, R.id.vCalendar);
        GridView grid = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.grData);
        // With the calendar shown, the top bar's chooser opens a list of days.
        click(activity, R.id.vCategory);
        // This dialog is the AndroidX AlertDialog, unlike the platform one the language chooser
        // returns, hence the different cast.
        ListView days = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // the days from today-3 to today+3; stubs/server: show 2003 airs S2E2 tomorrow, 2001 only today
        days.performItemClick(days.getAdapter().getView(4, null, days), 4, 4);
        // Index 4 of the seven days starting at today-3 is today+1, tomorrow. The idle runs the
        // day change before the rows are awaited.
        ShadowLooper.idleMainLooper();
        Wait.until(() -> row(grid, 2003) != null);
        TextView title = activity.findViewById(R.id.tvTitleCategory);
        // The top bar's title takes the chosen day's label exactly as the list shows it.
        assertEquals(days.getAdapter().getItem(4), title.getText().toString());
        assertEquals("Ballast", row(grid, 2003).getEpisodeTitle());
        // Only show 2003 airs that day, so one row is expected; a row left over from today's 2001
        // would make the count 2.
        assertEquals(1, grid.getCount());
        // Back leaves the calendar, and the title returns to the main screen's "Discover".
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("Discover", title.getText().toString());
    }

    @Test
    public void aCalendarClosedBeforeItsReplyTakesNoRows() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Added directly with commitNow rather than through the drawer, so it can be removed
        // synchronously while its request is still out.
        CalendarFragment calendar = CalendarFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.container, calendar).commitNow();
        GridView grid = calendar.getView().findViewById(R.id.grData);
        activity.getSupportFragmentManager().beginTransaction().remove(calendar).commitNow();
        // The sleep gives the stub time to answer, and the idle runs any posted callback. The
        // adapter must stay empty, because a reply arriving after the fragment is gone must be
        // dropped.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void largeScreensGetTheTwoColumnCalendar() {
        // The "large" qualifier must make the drawer's calendar item pick CalendarFragmentLand,
        // whose grid has two columns.
        RuntimeEnvironment.setQualifiers("large");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        click(activity, R.id.vCalendar);
        Fragment calendar = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(calendar instanceof CalendarFragmentLand);
        assertEquals(2, ((GridView) calendar.getView().findViewById(R.id.grData)).getNumColumns());
    }

    @Test
    public void theLanguageChosenInSettingsIsTheOneTheSubtitleSearchAsksFor() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Reads the same preferences the chooser writes, so the stored codes can be checked
        // directly.
        TinDB tinDB = new TinDB(context);
        openLanguage(activity);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // nothing stored yet: the searches' default, English, is the marked one
        assertTrue(((Lang) list.getAdapter().getItem(0)).isActive());
        // French is found by its alpha-2 code, so the test does not depend on the array's order.
        int french = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("fr".equals(((Lang) list.getAdapter().getItem(i)).getCode_alpha2())) french = i;
        }
        // The tap must store all three keys checked below. The idle lets the dialog's dismissal
        // run.
        list.performItemClick(list.getAdapter().getView(french, null, list), french, french);
        ShadowLooper.idleMainLooper();

        // what GetOpenSubTask / SubtitleActivity / the player pass to the subtitle search
        assertEquals("fre", tinDB.getStringDefaultValue(Constants.COUNTRY_CODE_ALPHA3, "eng"));
        assertEquals("fr", tinDB.getString(Constants.COUNTRY_CODE_ALPHA2));
        assertEquals("French", tinDB.getStringDefaultValue(Constants.COUNTRY_NAME, "English"));
        // Reopening builds a new dialog from the stored code, so French's mark comes from the
        // preferences, not from the old list.
        openLanguage(activity);
        list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Only one entry is marked: English at index 0 is now off.
        assertTrue(((Lang) list.getAdapter().getItem(french)).isActive());
        assertFalse(((Lang) list.getAdapter().getItem(0)).isActive());
    }

    @Test
    public void theDownloadItemOpensTheDownloadsView() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        click(activity, R.id.vDownload);
        // The intent is checked by its action alone.
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void theStarOpensTheStorePageOfTheAppOrWithoutAStoreItsWebPage() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        click(activity, R.id.imgStar);
        // With activity checks off, Robolectric accepts any intent, so the store's market: link is
        // what gets started.
        assertEquals("market://details?id=com.mellelix.co", shadowOf(activity).getNextStartedActivity().getDataString());

        // no store app: only a browser answers
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checks on, starting an intent that nothing resolves throws. Registering only a
        // browser for the web URL leaves the market: link unresolved, so the star must fall back
        // to this URL.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mellelix.co"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(web, browser);
        // Second click on the same screen, now under the resolver rules set above.
        click(activity, R.id.imgStar);
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
