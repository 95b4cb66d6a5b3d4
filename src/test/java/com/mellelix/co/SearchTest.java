/*
 * Tests the search screen, SearchHostFragment, shown in a plain AppCompatActivity whose content
 * holds an empty home fragment, against a local StubServer whose address is stored through TinDB.
 * openSearch() shows the host in that content and waits for its two child result pages. titles()
 * finds a page by its type argument and reads the titles from its grid. The tests submit queries
 * and check the movie and show results, the second page, the detail launch, going back,
 * saved-keyword suggestions, the large-screen layout, and how a replaced query and a failing page
 * are handled.
 */
package com.mellelix.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.mellelix.co.commons.Constants;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.fragment.SearchFragment;
import com.mellelix.co.fragment.SearchHostFragment;
import com.mellelix.co.fragment.SearchResultFragment;
import com.mellelix.co.model.Movie;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Search against stubs/server (search/{movie|tv|multi}: title contains the query, pages of 20),
 * hosted in a plain activity whose content holds a stand-in home fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private StubServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private AppCompatActivity activity;
    /**
     * An empty fragment in the content; opening search must hide it and going back must show it
     * again.
     */
    private final Fragment home = new Fragment();

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        new TinDB(context).putString(Constants.SERVER_BASE, "http://127.0.0.1:" + server.port());
        activity = Robolectric.setupActivity(AppCompatActivity.class);
        // commitNow attaches home right away, before any test opens search.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
    }

    @After
    public void stop() {
        server.stop();
    }

    private SearchHostFragment openSearch() throws Exception {
        // Shown in the same content container as home; idling runs the transaction, so the tag
        // lookup below finds it.
        SearchHostFragment.show(activity, android.R.id.content);
        ShadowLooper.idleMainLooper();
        final SearchHostFragment search = (SearchHostFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SearchHostFragment.TAG);
        // The two children are the movie and show result pages, and their grids are read only once
        // both exist.
        Wait.until(() -> search.getChildFragmentManager().getFragments().size() == 2);
        return search;
    }

    /** The titles the results grid of one kind (0 movies, 1 shows) shows. */
    private static List<String> titles(SearchHostFragment search, int kind) {
        for (Fragment page : search.getChildFragmentManager().getFragments()) {
            // The type argument is accepted as an int kind or as a string, so pages of either kind
            // of fragment match.
            Object type = page.getArguments().get("type");
            // Kind 0 matches 0 or "movie", and kind 1 matches 1 or "tv".
            if (type.equals(kind) || type.equals(kind == 0 ? "movie" : "tv")) {
                return titles(((GridView) page.getView().findViewById(R.id.grData)).getAdapter());
            }
        }
        throw new AssertionError("no page " + kind);
    }

    private static List<String> titles(Adapter adapter) {
        List<String> titles = new ArrayList<>();
        // Items are cast to Movie; suggestion rows are read through this same method.
        for (int i = 0; i < adapter.getCount(); i++) titles.add(((Movie) adapter.getItem(i)).getTitle());
        return titles;
    }

    @Test
    public void aQueryShowsTheMatchingMoviesAndTheShowsOnTheOtherPage() throws Exception {
        final SearchHostFragment search = openSearch();
        assertTrue(home.isHidden());
        search.submit("GLASS");
        Wait.until(() -> !titles(search, 0).isEmpty() && !titles(search, 1).isEmpty());
        // GLASS in capitals still finds "Harbor of Glass", so matching ignores case.
        assertEquals(Arrays.asList("Harbor of Glass"), titles(search, 0));
        assertEquals(Arrays.asList("Glasswing"), titles(search, 1));
        // On the default screen the first child page is a SearchFragment.
        assertTrue(search.getChildFragmentManager().getFragments().get(0) instanceof SearchFragment);

        // A result opens its detail screen.
        GridView movies = search.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.grData);
        movies.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.mellelix.co.DetailActivityMobile", detail.getComponent().getClassName());
        assertEquals(1001L, detail.getLongExtra("com.mellelix.co.commons.aa1", 0));
        // aa3 is 0 here for a movie result.
        assertEquals(0, detail.getIntExtra("com.mellelix.co.commons.aa3", -1));

        // Back returns to the home grid.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(home.isHidden());
        // Back removes the search host as well as showing home again.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(SearchHostFragment.TAG) == null);
    }

    @Test
    public void theSecondPageLoadsAtTheEndOfTheList() throws Exception {
        final SearchHostFragment search = openSearch();
        // 23 movie titles contain an "e": 20 on page 1, 3 on page 2.
        search.submit("e");
        Wait.until(() -> titles(search, 0).size() == 20);
        GridView grid = null;
        for (Fragment page : search.getChildFragmentManager().getFragments()) {
            // The grid is found by the string type "movie" given to this page.
            if ("movie".equals(page.getArguments().get("type"))) grid = page.getView().findViewById(R.id.grData);
        }
        // Selecting the last of the 20 titles reaches the grid's end, which must request page 2.
        grid.setSelection(19);
        Wait.until(() -> titles(search, 0).size() == 23);
        // 23 distinct titles show that page 2 was added once, with no title repeated.
        assertEquals(23, titles(search, 0).stream().distinct().count());
    }

    @Test
    public void theKeywordIsOfferedAsASuggestionTheNextTime() throws Exception {
        SearchHostFragment search = openSearch();
        search.submit("glass");
        // The keyword was saved by submit; going back closes search before it is opened again.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();

        search = openSearch();
        ((EditText) search.getView().findViewById(R.id.edtSearch)).setText("gla");
        final ListView suggest = search.getView().findViewById(R.id.lvSuggest);
        assertEquals(View.VISIBLE, suggest.getVisibility());
        assertEquals("glass", ((Movie) suggest.getAdapter().getItem(0)).getTitle());
        // Then the titles the web service suggests, movies and shows, as "Title ( year )".
        Wait.until(() -> titles(suggest.getAdapter()).containsAll(Arrays.asList("Harbor of Glass", "Glasswing")));
        // Row 1 comes after the saved keyword; its view shows the title followed by a four-digit
        // year.
        View row = suggest.getAdapter().getView(1, null, suggest);
        assertTrue(((android.widget.TextView) row.findViewById(R.id.tvName)).getText().toString()
                .matches("Harbor of Glass \\( \\d{4} \\)"));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void largeScreensShowTheResultsInSearchResultFragment() throws Exception {
        final SearchHostFragment search = openSearch();
        search.submit("glass");
        Wait.until(() -> titles(search, 1).equals(Arrays.asList("Glasswing")));
        assertEquals(Arrays.asList("Harbor of Glass"), titles(search, 0));
        // In the xlarge-land configuration the second child page is a SearchResultFragment.
        assertTrue(search.getChildFragmentManager().getFragments().get(1) instanceof SearchResultFragment);
    }

    /** A query sent while another is pending shows only its own titles; a page that fails hides the load-more bar. */
    private void searchAgainThenFailAPage() throws Exception {
        final SearchHostFragment search = openSearch();
        search.submit("glass");
        // Sent before the "glass" reply is handled, so that reply must not reach the grid.
        search.submit("e");
        Wait.until(() -> titles(search, 0).size() >= 20);
        // Gives a late "glass" reply time to arrive; idling then delivers it before the check.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertFalse(titles(search, 0).contains("Harbor of Glass"));
        // Only later page requests go under /down and fail.
        new TinDB(context).putString(Constants.SERVER_BASE, "http://127.0.0.1:" + server.port() + "/down");
        final View movies = search.getChildFragmentManager().getFragments().get(0).getView();
        ((GridView) movies.findViewById(R.id.grData)).setSelection(19);
        ShadowLooper.idleMainLooper();
        Wait.until(() -> movies.findViewById(R.id.vLoadmore).getVisibility() == View.GONE);
        // The failure must also show this toast.
        assertEquals("Failed to load data, please try again later!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewQueryDropsThePendingOneAndAFailedPageHidesItsBar() throws Exception {
        searchAgainThenFailAPage();
    }

    @Test
    @Config(qualifiers = "large")
    public void onLargeScreensANewQueryDropsThePendingOneAndAFailedPageHidesItsBar() throws Exception {
        // The same steps again, under the large resource qualifier.
        searchAgainThenFailAPage();
    }
}
