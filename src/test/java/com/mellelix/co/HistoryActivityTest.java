/*
 * Robolectric tests drive HistoryActivity against a local StubServer. They save Recent rows
 * through DatabaseHelper the way the player does, then read each tab's grid, which is found by the
 * fragment's "type" argument. The tests cover ordering by time stamp, one row per show, taps that
 * open the detail screen, the empty state with a pull-to-refresh, and a page rebuilt without
 * duplicates.
 */
package com.mellelix.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mellelix.co.commons.Constants;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.database.DatabaseHelper;
import com.mellelix.co.history.HistoryFragment;
import com.mellelix.co.model.Recent;

import butterknife.internal.DebounceReset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import stubserver.StubServer;

/** The drawer's history screen: the Recent rows the player saves, per tab. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    private StubServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // The back button is pressed through performClick, so clicks are enabled again before each
        // test.
        DebounceReset.enableClicks();
        // The server takes a free port and the app is pointed at it, as in the other screen tests.
        server = StubServer.start(0);
        new TinDB(context).putString(Constants.SERVER_BASE, "http://127.0.0.1:" + server.port());
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Saves a playback the way the player's saveRecent does (its history service stores it as is). */
    private void play(long id, String type, String title, int season, int episode) {
        Recent recent = new Recent();
        recent.setmMovieId(id);
        recent.setTitle(title);
        recent.setType(type);
        if (type.equals("tv")) {
            recent.setEpisode_count(8);
            recent.setSeason_count(2);
            recent.setEpisode_number(episode);
            recent.setSeason_number(season);
        }
        recent.setPositionDuration(60000);
        recent.setDuration(5400000);
        recent.setThumbnail("https://image.tmdb.org/t/p/w342/m" + id + "p.jpg");
        recent.setDate("2020-01-01");
        // addAndUpdateRecent is relied on to update a show already saved rather than add a second
        // row: 2001 played twice shows once in the first test.
        new DatabaseHelper(context).addAndUpdateRecent(recent);
    }

    /** The grid of the tab whose "type" argument is kind (0 Movie, 1 TVShow). */
    private static View page(HistoryActivity activity, int kind) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Returns the whole page view, so callers can reach the grid, the empty-state text and
            // the refresh layout. If no page has that type, an AssertionError is thrown.
            if (f instanceof HistoryFragment && f.getArguments().getInt("type") == kind) return f.getView();
        }
        throw new AssertionError("no page " + kind);
    }

    private static long[] ids(GridView grid) {
        long[] out = new long[grid.getCount()];
        // Ids in grid order, so the assertions check order.
        for (int i = 0; i < out.length; i++) out[i] = ((Recent) grid.getItemAtPosition(i)).getmMovieId();
        return out;
    }

    @Test
    public void playedTitlesShowInTheirTabsNewestFirstOnePerShowAndATapOpensTheTitle() throws Exception {
        // time_stamp is in whole seconds, hence the pauses between plays
        play(1001, "movie", "Harbor of Glass", 0, 0);
        // 1001 and 2001 share a time stamp. After the pause, 1002 and 2003 are newer, and the
        // replay of 2001 (episode 2) is newest of all.
        play(2001, "tv", "The Long Shift at Kestrel Point", 1, 1);
        Thread.sleep(1100);
        play(1002, "movie", "The Lantern Cartographer", 0, 0);
        play(2003, "tv", "Glasswing", 1, 1);
        Thread.sleep(1100);
        play(2001, "tv", "The Long Shift at Kestrel Point", 1, 2);

        HistoryActivity activity = Robolectric.setupActivity(HistoryActivity.class);
        ShadowLooper.idleMainLooper();
        GridView movies = page(activity, 0).findViewById(R.id.grData);
        GridView shows = page(activity, 1).findViewById(R.id.grData);
        // Movies: 1002 was played after 1001. Shows: 2001 was replayed last, so it comes first and
        // once, ahead of 2003.
        assertEquals("[1002, 1001]", java.util.Arrays.toString(ids(movies)));
        assertEquals("[2001, 2003]", java.util.Arrays.toString(ids(shows)));

        // Position 1 on the shows page is 2003. The intent carries 1 under aa3 for a show and 0
        // for a movie.
        shows.performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertTrue(detail.getComponent().getClassName().startsWith("com.mellelix.co.DetailActivity"));
        assertEquals(2003L, detail.getLongExtra("com.mellelix.co.commons.aa1", 0));
        assertEquals(1, detail.getIntExtra("com.mellelix.co.commons.aa3", -1));
        movies.performItemClick(null, 0, 0);
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("com.mellelix.co.commons.aa3", -1));

        activity.findViewById(R.id.imgBack).performClick();
        // The back button finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyHistoryShowsNoDataUntilARefreshFindsAPlay() throws Exception {
        HistoryActivity activity = Robolectric.setupActivity(HistoryActivity.class);
        ShadowLooper.idleMainLooper();
        View movies = page(activity, 0);
        // With no rows, the empty text shows and the grid has no items.
        assertEquals(View.VISIBLE, movies.findViewById(R.id.tvNoData).getVisibility());
        assertEquals(0, ((GridView) movies.findViewById(R.id.grData)).getCount());

        // Played after the page was built, so it appears only once the page reloads.
        play(1003, "movie", "Static Orchard", 0, 0);
        SwipeRefreshLayout refresh = movies.findViewById(R.id.refreshLayout);
        // SwipeRefreshLayout keeps its listener in the private field mListener. It is read by
        // reflection and onRefresh() is called directly, in place of a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertEquals(View.GONE, movies.findViewById(R.id.tvNoData).getVisibility());
        assertEquals(1, ((GridView) movies.findViewById(R.id.grData)).getCount());
    }

    @Test
    public void aRecreatedPageShowsEachPlayOnce() throws Exception {
        play(1001, "movie", "Harbor of Glass", 0, 0);
        HistoryActivity activity = Robolectric.setupActivity(HistoryActivity.class);
        ShadowLooper.idleMainLooper();
        View view = page(activity, 0);
        Fragment movies = activity.getSupportFragmentManager().getFragments().stream().filter(f -> f.getView() == view).findFirst().get();
        // Detaching and attaching the fragment destroys and rebuilds its view. The list built
        // again must still hold the single play once.
        activity.getSupportFragmentManager().beginTransaction().detach(movies).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(movies).commitNow();
        assertEquals("[1001]", java.util.Arrays.toString(ids(page(activity, 0).findViewById(R.id.grData))));
    }
}
