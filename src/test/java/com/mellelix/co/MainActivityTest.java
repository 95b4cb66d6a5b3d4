/*
 * Drives MainActivity under Robolectric against a local StubServer whose address is committed to
 * the default shared preferences before each test, so the activity's requests go there. Each test
 * calls start() to build the activity and find the grid. It then compares the grid's movie ids, in
 * order, with ids fetched straight from the same server path through serverIds(), running the main
 * looper until they match. The tests cover the movie and TV tabs, the category dialog and its
 * stored choice, paging at the grid's end, late replies after fast tab switches, a recreated
 * fragment, a failing page, and the screens opened from the grid and the drawer.
 */
package com.mellelix.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.mellelix.co.commons.Constants;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.fragment.SearchHostFragment;
import com.mellelix.co.model.Movie;
import com.mellelix.co.widget.GridViewItem;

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

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Started fresh for each test on port 0; the port actually used is read back with port(), both
     * for the app's base address and for direct queries.
     */
    private StubServer server;

    private MainActivity activity;

    /**
     * Set by start() and looked up again after the home fragment rebuilds its view.
     */
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        // Clears the click debounce so this test's performClick calls register; tests that click
        // several times in a row call it again between clicks.
        DebounceReset.enableClicks();
        server = StubServer.start(0);
        // commit() writes synchronously, so the address is stored before start() builds the
        // activity that uses it.
        prefs().putString(Constants.SERVER_BASE, "http://127.0.0.1:" + server.port()).commit();
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so the next setUp starts its own server.
        server.stop();
    }

    /**
     * Returns a new editor on each call; a change takes effect only once the caller commits it.
     */
    private static SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    }

    @Test
    public void aGridItemIsOneAndAHalfTimesAsTallAsWideAndSizesItsChildren() {
        // Built straight from the application context, with no activity, because only measuring is
        // checked.
        GridViewItem item = new GridViewItem(RuntimeEnvironment.getApplication());
        View poster = new View(RuntimeEnvironment.getApplication());
        item.addView(poster, new GridViewItem.LayoutParams(GridViewItem.LayoutParams.MATCH_PARENT, GridViewItem.LayoutParams.MATCH_PARENT));
        // Width is fixed at exactly 200 and height is left unspecified, so the item picks its own
        // height: 200 × 1.5 = 300.
        item.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(200, item.getMeasuredWidth());
        assertEquals(300, item.getMeasuredHeight());
        // The MATCH_PARENT child must also measure 300, which shows the item passes its computed
        // height down to its children.
        assertEquals(300, poster.getMeasuredHeight());
    }

    private void start() {
        // setup() runs create, start and resume, and the first page request starts there, so any
        // preference a test relies on must be committed before this call.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = activity.findViewById(R.id.grData);
    }

    /** Runs the main looper until the grid's ids are those given. */
    private void waitForIds(List<Long> ids) throws InterruptedException {
        // The whole ordered list is compared, so waiting goes on while any id is missing, extra,
        // duplicated or out of order.
        Wait.until(() -> gridIds().equals(ids));
    }

    private List<Long> gridIds() {
        List<Long> ids = new ArrayList<>();
        // Reads the adapter's items rather than the laid-out child views, so rows scrolled out of
        // view still count.
        for (int i = 0; i < grid.getCount(); i++) {
            ids.add(((Movie) grid.getItemAtPosition(i)).getId());
        }
        return ids;
    }

    /** The ids of one page of a stand-in server list, asked of the server directly. */
    private List<Long> serverIds(String path) throws Exception {
        // Fetches the page itself from the server, under the same api.themoviedb.org/3/ prefix, so
        // the expected ids come from the server and not from the app.
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/api.themoviedb.org/3/" + path).openStream()) {
            // The \A delimiter makes next() return the whole body as one token; one id is then
            // taken from each entry of the results array, in order.
            JsonArray results = JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                    .getAsJsonObject().getAsJsonArray("results");
            List<Long> ids = new ArrayList<>();
            for (int i = 0; i < results.size(); i++) {
                ids.add(results.get(i).getAsJsonObject().get("id").getAsLong());
            }
            return ids;
        }
    }

    /** The release-date bounds the app's discover requests carry: 2000 to today. */
    private static String discoverDates(String field) {
        // Locale.US keeps the formatted digits the same whatever the JVM's default locale is.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // One field name prefixes both bounds, giving for example
        // primary_release_date.gte=…&primary_release_date.lte=… for movies and first_air_date for
        // shows.
        return field + ".gte=" + day.format(946659600000L) + "&" + field + ".lte=" + day.format(new Date());
    }

    @Test
    public void startsOnTheMoviesTabShowingDiscoveredMovies() throws Exception {
        start();
        List<Long> expected = serverIds("discover/movie?" + discoverDates("primary_release_date"));
        // Without this check the test could pass on nothing: an empty expected list would match
        // the empty grid before any reply arrives.
        assertFalse(expected.isEmpty());
        waitForIds(expected);
        // A first id from 1000 to 1999 marks the reply as a movie list; the TV test checks 2000 to
        // 2999 for shows.
        assertTrue(expected.get(0) >= 1000 && expected.get(0) < 2000);
        assertTrue(activity.imgMovie.isSelected() && activity.tvMovie.isSelected());
        assertFalse(activity.imgTvShow.isSelected() || activity.tvShow.isSelected());
        assertEquals("Discover", activity.tvTitleCategory.getText().toString());
        Movie first = (Movie) grid.getItemAtPosition(0);
        // Child 0 is the first laid-out row, so its name view must show the first item's title.
        TextView name = grid.getChildAt(0).findViewById(R.id.tvName);
        assertEquals(first.getTitle(), name.getText().toString());
    }

    @Test
    public void theTvTabShowsShows() throws Exception {
        start();
        // The movie tab is waited for first, so the later wait on shows cannot be met by a state
        // from before the click.
        waitForIds(serverIds("discover/movie?" + discoverDates("primary_release_date")));
        activity.vTvShow.performClick();
        // Runs the work the click posted before the test waits for the TV reply.
        ShadowLooper.idleMainLooper();
        waitForIds(serverIds("discover/tv?" + discoverDates("first_air_date")));
        // Every id must be a show, not just the first, so no movie from the earlier tab may be
        // left in the grid.
        for (long id : gridIds()) {
            assertTrue("a show id: " + id, id >= 2000 && id < 3000);
        }
        assertTrue(activity.imgTvShow.isSelected() && activity.tvShow.isSelected());
        assertFalse(activity.imgMovie.isSelected() || activity.tvMovie.isSelected());
    }

    @Test
    public void aChosenCategoryIsStoredAndLoaded() throws Exception {
        start();
        activity.vCategory.performClick();
        // Idling lets the category dialog show, so ShadowDialog can return it.
        ShadowLooper.idleMainLooper();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int drama = -1;
        // Drama is found by its label rather than a fixed position, so the test does not depend on
        // the dialog's item order.
        for (int i = 0; i < list.getCount(); i++) {
            if ("Drama".equals(list.getItemAtPosition(i))) {
                drama = i;
            }
        }
        // The view passed is null; only the position and the id reach the item-click listener.
        list.performItemClick(null, drama, drama);
        // The grid must match the ids the server returns for with_genres=18, the query the app
        // sends for Drama.
        List<Long> expected = serverIds("discover/movie?with_genres=18");
        assertFalse(expected.isEmpty());
        waitForIds(expected);
        assertEquals("Drama", activity.tvTitleCategory.getText().toString());
        // A fresh TinDB reads what the app stored: the chosen id and name under the movie category
        // keys.
        TinDB tinDB = new TinDB(activity);
        assertEquals(18, tinDB.getInt(Constants.ID_CATE_MOVIE, 0));
        assertEquals("Drama", tinDB.getString(Constants.NAME_CATE_MOVIE));
    }

    @Test
    public void theNextPageLoadsAtTheGridsEnd() throws Exception {
        // Committed before start() so the very first load asks for the popular list instead of
        // discover.
        prefs().putInt(Constants.ID_CATE_MOVIE, Constants.CATE_POPULAR).commit();
        start();
        List<Long> expected = serverIds("movie/popular?page=1");
        // A full page of 20 ids is needed so that selecting position 19, the last one, reaches the
        // grid's end.
        assertEquals(20, expected.size());
        waitForIds(expected);
        // Page 2 is appended, so the grid must keep page 1 in place and add page 2 after it, in
        // order.
        expected.addAll(serverIds("movie/popular?page=2"));
        // Selecting the last item of page 1 scrolls to the end, which must set off the request for
        // the next page.
        grid.setSelection(19);
        waitForIds(expected);
    }

    @Test
    public void aTabLeftBeforeItsReplyAddsNothingToTheNext() throws Exception {
        start();
        waitForIds(serverIds("discover/movie?" + discoverDates("primary_release_date")));
        // The show ids are fetched before any click, so the waits below compare against a known
        // list.
        List<Long> shows = serverIds("discover/tv?" + discoverDates("first_air_date"));
        // TV, then movie, then TV again in quick succession, so the first two tabs are left before
        // their replies are handled.
        activity.vTvShow.performClick();
        DebounceReset.enableClicks();
        activity.vMovie.performClick();
        DebounceReset.enableClicks();
        activity.vTvShow.performClick();
        waitForIds(shows);
        // Gives replies to the abandoned movie and TV requests time to arrive; idling then
        // delivers them, and the grid must still hold the shows exactly once.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(shows, gridIds());
    }

    @Test
    public void aRecreatedGridShowsEachTitleOnce() throws Exception {
        start();
        List<Long> expected = serverIds("discover/movie?" + discoverDates("primary_release_date"));
        waitForIds(expected);
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("home");
        // Detaching and then attaching the home fragment destroys its view and builds it again,
        // while the fragment object itself stays.
        activity.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        // The old grid belongs to the destroyed view hierarchy, so the new one must be looked up.
        grid = activity.findViewById(R.id.grData);
        // Waits on the loading view instead of on the ids, since the ids may already match; the
        // equality check after it shows that no title was added twice.
        Wait.until(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(expected, gridIds());
    }

    @Test
    public void aPageThatFailsHidesTheLoadMoreBar() throws Exception {
        start();
        waitForIds(serverIds("discover/movie?" + discoverDates("primary_release_date")));
        // The base changes only after page 1 has loaded, so just the next-page request goes under
        // /down and fails.
        prefs().putString(Constants.SERVER_BASE, "http://127.0.0.1:" + server.port() + "/down").commit();
        grid.setSelection(19);
        ShadowLooper.idleMainLooper();
        // After the failure the load-more bar must end up hidden instead of staying on screen.
        Wait.until(() -> activity.findViewById(R.id.vLoadmore).getVisibility() == View.GONE);
    }

    @Test
    public void theGridAndTheDrawerOpenTheirScreens() throws Exception {
        start();
        waitForIds(serverIds("discover/movie?" + discoverDates("primary_release_date")));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailActivityMobile.class.getName(), detail.getComponent().getClassName());
        // The detail screen must get the first grid item's id under the aa1 extra key.
        assertEquals(gridIds().get(0).longValue(), detail.getLongExtra("com.mellelix.co.commons.aa1", 0));
        activity.vHistory.performClick();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes one recorded intent per call, so these checks must follow
        // the order of the clicks.
        assertEquals(HistoryActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        activity.vFavorite.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(FavoriteActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        activity.imgSearch.performClick();
        ShadowLooper.idleMainLooper();
        // Search opens as a fragment inside this activity, found by its tag, not as a new
        // activity.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(SearchHostFragment.TAG) != null);
    }
}
