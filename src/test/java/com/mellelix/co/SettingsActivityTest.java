/*
 * Drives the settings screen under Robolectric against a local StubServer whose address is saved
 * as SERVER_BASE before each test, so every network call the activities make goes to it. Each test
 * reaches the screen the way a user does, through the home screen's drawer, changes a setting,
 * then checks a screen that reads it. The sign-in test goes on to star a movie in the database and
 * sync it, then reads the account's collection back from the server. The token saved by sign-in is
 * what links those steps, and signing out must clear it.
 */
package com.mellelix.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.mellelix.co.commons.Constants;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.database.DatabaseHelper;
import com.mellelix.co.model.Favorites;
import com.mellelix.co.model.Movie;
import com.mellelix.co.network.TraktMovieApi;

import butterknife.internal.DebounceReset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;


import stubserver.StubServer;

/** The drawer's settings screen: a setting its reader then follows, and the tracking sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * A new server per test: start() creates it and stop() shuts it down.
     */
    private StubServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Writes the same stored preferences the activities read, so values put here before an
     * activity is built are seen by it.
     */
    private final TinDB tinDB = new TinDB(context);

    @Before
    public void start() throws Exception {
        // Enabled before each test because the tests click several views in quick succession.
        DebounceReset.enableClicks();
        // Port 0 lets the server take any free port, which port() then reports for the base URL.
        server = StubServer.start(0);
        // Must be stored before any activity is built, or that activity would read a different
        // base.
        tinDB.putString(Constants.SERVER_BASE, "http://127.0.0.1:" + server.port());
    }

    @After
    public void stop() {
        // Stopped after every test so the next test's server starts fresh.
        server.stop();
    }

    /** The home screen's drawer Settings, and the screen it starts. */
    private static SettingsActivity openSettings() {
        // setupActivity runs create, start and resume, so the drawer's views exist before the
        // click.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.vSetting).performClick();
        // Robolectric only records a started activity, so the recorded intent is taken and built
        // into a SettingsActivity by hand.
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theTabChosenInSettingsIsTheOneTheHomeScreenOpensOn() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.vDefaultTab).performClick();
        ListView options = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Position 1 is the second option, which the label check below expects to read "TV Shows".
        options.performItemClick(null, 1, 1);
        assertEquals("TV Shows", ((TextView) settings.findViewById(R.id.tvDefaultTab)).getText().toString());

        // A new home screen is built after the choice, so it has to read the saved tab on
        // creation.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertTrue(main.tvShow.isSelected() && !main.tvMovie.isSelected());
        GridView grid = main.findViewById(R.id.grData);
        // The first grid item's id must be at least 2000, which is how this test tells that the
        // shows list was loaded rather than the movies one.
        Wait.until(() -> grid.getCount() > 0 && ((Movie) grid.getItemAtPosition(0)).getId() >= 2000);
    }

    @Test
    public void signingInStoresATokenWithWhichTheFavouritesSyncReachesTheCollection() throws Exception {
        SettingsActivity settings = openSettings();
        TextView account = settings.findViewById(R.id.tvTrakt);
        assertEquals("Sign in", account.getText().toString());
        // Starts sign-in; the dialog's message must begin with the activation instructions and the
        // code to enter.
        settings.findViewById(R.id.vTrakt).performClick();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog())
                .getMessage().toString().startsWith("Go to https://trakt.tv/activate and enter the code "));
        // The label changes only once sign-in has finished in the background, so the token is read
        // only after this wait.
        Wait.until(() -> account.getText().toString().startsWith("Signed in as viewer"));
        String token = tinDB.getString(Constants.TOKEN_TRAKT);
        assertFalse(token.isEmpty());

        // a movie starred here: Sync pushes it to the account's collection
        Favorites favorite = new Favorites();
        favorite.setTmdbId(1001);
        favorite.setName("Harbor of Glass");
        // The favourites table stores movies as type 1.
        favorite.setType(1);
        DatabaseHelper db = new DatabaseHelper(context);
        // Saved before FavoriteActivity is built so its list includes it.
        db.addFavorite(favorite);
        FavoriteActivity favorites = Robolectric.setupActivity(FavoriteActivity.class);
        favorites.findViewById(R.id.imgSync).performClick();
        Wait.until(() -> {
            // blockingFirst runs the collection request inside the condition, so it is repeated
            // each round until a movie with tmdb id 1001 appears under this token.
            for (JsonElement row : TraktMovieApi.getCollectionTrakt("movies", token).blockingFirst().getAsJsonArray()) {
                if (row.getAsJsonObject().getAsJsonObject("movie").getAsJsonObject("ids").get("tmdb").getAsLong() == 1001) return true;
            }
            return false;
        });

        // A second click while signed in signs out: the stored token becomes an empty string and
        // the label goes back to "Sign in".
        settings.findViewById(R.id.vTrakt).performClick();
        assertEquals("", tinDB.getString(Constants.TOKEN_TRAKT));
        assertEquals("Sign in", account.getText().toString());
    }
}
