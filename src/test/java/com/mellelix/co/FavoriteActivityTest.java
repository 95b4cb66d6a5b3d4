/*
 * Robolectric tests drive the favourites screen against a local StubServer. Each test starts the
 * server on a free port and points the app's SERVER_BASE preference at it. It stars titles
 * straight into DatabaseHelper, then opens FavoriteActivity and reads the FavoriteFragment grids.
 * The helpers find a page's grid by its aa3 argument, list the names shown in display order, and
 * read the server's collection back through TraktMovieApi, so sync results are checked on the
 * server side as well as on screen. start() must run before any activity is built, and stop()
 * shuts the server down after every test.
 */
package com.mellelix.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mellelix.co.adapter.FavoriteGridAdapter;
import com.mellelix.co.commons.Constants;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.data.AppConfig;
import com.mellelix.co.database.DatabaseHelper;
import com.mellelix.co.fragment.FavoriteFragment;
import com.mellelix.co.model.Favorites;
import com.mellelix.co.model.ItemSize;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The drawer's favourites screen, against stubs/server (details for posters, the tracking collection). */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {
    /**
     * The sync tests store this as the app's Trakt token, and collection() passes the same value,
     * so the reads see what the app pushed under it.
     */
    private static final String TOKEN = "h9-token";
    /**
     * Started anew in start() for every test and stopped in stop().
     */
    private StubServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application context as the screen, so rows added here are the ones
     * FavoriteActivity lists, as the first test shows.
     */
    private final DatabaseHelper db = new DatabaseHelper(context);

    @Before
    public void start() throws Exception {
        // The tests press views through performClick, so clicks are enabled again before each one.
        DebounceReset.enableClicks();
        // Port 0 lets the server take any free port; server.port() then reports which one it took.
        server = StubServer.start(0);
        // Every request the screen makes goes to this base.
        // aSyncThatFailsSaysSoAndKeepsTheLocalList rewrites it later in the test and sees the sync
        // fail, so the base is read when a request is made.
        new TinDB(context).putString(Constants.SERVER_BASE, "http://127.0.0.1:" + server.port());
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Stars a title the way the detail screens do (type 1 movie, 0 show; saved time in seconds). */
    private void star(long id, String name, int type, long timeSave) {
        // The date sorts order rows by the timeSave given here, so the values passed to star()
        // decide the expected date order.
        Favorites favorite = new Favorites();
        favorite.setTmdbId(id);
        favorite.setName(name);
        favorite.setType(type);
        favorite.setTimeSave(timeSave);
        db.addFavorite(favorite);
    }

    /** The grid of the page whose aa3 argument is page (1 TV shows, 0 movies). */
    private static GridView grid(FavoriteActivity activity, int page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Pages are told apart only by their aa3 argument. If no FavoriteFragment with that
            // value is attached, the loop ends and an AssertionError is thrown.
            if (f instanceof FavoriteFragment && f.getArguments().getInt("com.mellelix.co.commons.aa3") == page) {
                return f.getView().findViewById(R.id.grData);
            }
        }
        throw new AssertionError("no page " + page);
    }

    /**
     * Keeps the adapter's order, so the sort tests compare order and not just membership.
     */
    private static List<String> names(GridView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) out.add(((Favorites) grid.getItemAtPosition(i)).getName());
        return out;
    }

    /**
     * Blocks on the first emission of getCollectionTrakt. For each row it takes the object under
     * key ("movie" or "show") and reads its ids.tmdb. For example, a row
     * {"movie":{"ids":{"tmdb":1001}}} yields 1001.
     */
    private static List<Long> collection(String kind, String key) {
        List<Long> out = new ArrayList<>();
        for (JsonElement row : TraktMovieApi.getCollectionTrakt(kind, TOKEN).blockingFirst().getAsJsonArray()) {
            out.add(row.getAsJsonObject().getAsJsonObject(key).getAsJsonObject("ids").get("tmdb").getAsLong());
        }
        return out;
    }

    /**
     * The movies are added out of id order, with saved times 100, 300 and 200, so name order, date
     * order and insertion order all differ. 2003 has type 0, so it belongs on the shows page.
     */
    private void starMovies() {
        star(1001, "Harbor of Glass", 1, 100);
        star(1003, "Static Orchard", 1, 300);
        star(1002, "The Lantern Cartographer", 1, 200);
        star(2003, "Glasswing", 0, 400);
    }

    @Test
    public void starredTitlesShowInTheirTabsWithPostersAndATapOpensTheTitle() throws Exception {
        starMovies();
        // This test stores no Trakt token, and the sync button stays GONE. The sync tests store
        // one and see it VISIBLE.
        FavoriteActivity activity = Robolectric.setupActivity(FavoriteActivity.class);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.imgSync).getVisibility());
        GridView movies = grid(activity, 0);
        GridView shows = grid(activity, 1);
        // Only the three type-1 rows reach page 0; the type-0 row 2003 is alone on page 1.
        assertEquals(3, movies.getCount());
        assertEquals("[Glasswing]", names(shows).toString());
        // posters from the details call (stubs/server: /m1001p.jpg ...)
        Wait.until(() -> ((Favorites) shows.getItemAtPosition(0)).getPosterUrl().endsWith("2003p.jpg")
                && ((Favorites) movies.getItemAtPosition(0)).getPosterUrl().endsWith("1002p.jpg"));

        // Tapping the show puts 1 under aa3 in the intent, while its Favorites type is 0, so the
        // extra follows the page numbering and not the stored type.
        shows.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(2003L, detail.getLongExtra("com.mellelix.co.commons.aa1", 0));
        assertEquals(1, detail.getIntExtra("com.mellelix.co.commons.aa3", -1));
    }

    @Test
    public void aPageMadeWithoutATypeShowsTheShows() throws Exception {
        starMovies();
        FavoriteActivity activity = Robolectric.setupActivity(FavoriteActivity.class);
        FavoriteFragment page = FavoriteFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals("[Glasswing]", names(page.getView().findViewById(R.id.grData)).toString());
    }

    @Test
    public void eachSortOrdersAsItsItemNames() throws Exception {
        starMovies();
        FavoriteActivity activity = Robolectric.setupActivity(FavoriteActivity.class);
        ShadowLooper.idleMainLooper();
        // Opening the menu first has to happen before the field is read below.
        activity.findViewById(R.id.imgMenu).performClick();
        // The sort popup is not in the view hierarchy, so the private sortPopupMenu field is read
        // by reflection to reach its menu.
        Field field = FavoriteActivity.class.getDeclaredField("sortPopupMenu");
        field.setAccessible(true);
        PopupMenu popup = (PopupMenu) field.get(activity);
        GridView movies = grid(activity, 0);

        // performIdentifierAction runs the screen's item handler directly. Name order is
        // alphabetical: Harbor, Static, The Lantern.
        popup.getMenu().performIdentifierAction(R.id.nameAscending, 0);
        assertEquals("[Harbor of Glass, Static Orchard, The Lantern Cartographer]", names(movies).toString());
        popup.getMenu().performIdentifierAction(R.id.nameDescending, 0);
        assertEquals("[The Lantern Cartographer, Static Orchard, Harbor of Glass]", names(movies).toString());
        // Date order follows timeSave: Harbor 100, Lantern 200, Static 300. The descending sort
        // reverses this.
        popup.getMenu().performIdentifierAction(R.id.dateAscending, 0);
        assertEquals("[Harbor of Glass, The Lantern Cartographer, Static Orchard]", names(movies).toString());
        popup.getMenu().performIdentifierAction(R.id.dateDescending, 0);
        assertEquals("[Static Orchard, The Lantern Cartographer, Harbor of Glass]", names(movies).toString());
    }

    @Test
    public void sortStillWorksOnceTheScreenIsRecreated() throws Exception {
        starMovies();
        // setup() runs the activity to resumed. recreate() then replaces the instance, and get()
        // returns the new one, so the field and grid below belong to the rebuilt screen.
        ActivityController<FavoriteActivity> controller = Robolectric.buildActivity(FavoriteActivity.class).setup();
        controller.recreate();
        FavoriteActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.imgMenu).performClick();
        Field field = FavoriteActivity.class.getDeclaredField("sortPopupMenu");
        field.setAccessible(true);
        ((PopupMenu) field.get(activity)).getMenu().performIdentifierAction(R.id.nameAscending, 0);
        assertEquals("[Harbor of Glass, Static Orchard, The Lantern Cartographer]", names(grid(activity, 0)).toString());
    }

    @Test
    public void aRecycledCellOfAFavoriteWithoutAPosterDropsThePreviousPoster() throws Exception {
        // Two rows: the first has a poster path and the second has none, so the second must leave
        // the reused cell's image empty.
        Favorites withPoster = new Favorites();
        withPoster.setName("Harbor of Glass");
        withPoster.setPosterUrl("/m1001p.jpg");
        Favorites without = new Favorites();
        without.setName("Static Orchard");
        FavoriteActivity activity = Robolectric.setupActivity(FavoriteActivity.class);
        FavoriteGridAdapter adapter = new FavoriteGridAdapter(new ArrayList<>(Arrays.asList(withPoster, without)), activity, Glide.with(activity));
        // The item size is set before getView, which builds the cell at that size.
        adapter.setItemSize(new ItemSize(200, 300));
        View cell = adapter.getView(0, null, grid(activity, 0));
        // Glide loads into a view only after it has a measured size, so the cell is measured and
        // laid out at 200 by 300 before the load below.
        cell.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        cell.layout(0, 0, 200, 300);
        ImageView thumb = cell.findViewById(R.id.imgThumb);
        // The stand-in serves no images: a colour stands in for the poster the cell shows.
        Glide.with(activity).load(new ColorDrawable(Color.RED)).into(thumb);
        Wait.until(() -> thumb.getDrawable() != null);
        // Passing cell as convertView reuses it for the posterless row. Idling the looper lets any
        // pending clear run before the image is checked.
        adapter.getView(1, cell, grid(activity, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(null, thumb.getDrawable());
    }

    @Test
    public void longPressDeleteRemovesAFavoriteForGood() throws Exception {
        starMovies();
        FavoriteActivity activity = Robolectric.setupActivity(FavoriteActivity.class);
        ShadowLooper.idleMainLooper();
        GridView movies = grid(activity, 0);
        // The long-click listener is called directly with the row's position, and no item view is
        // passed.
        int at = names(movies).indexOf("Static Orchard");
        movies.getOnItemLongClickListener().onItemLongClick(movies, null, at, at);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to delete ?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(names(movies).contains("Static Orchard"));
        // isFavorite takes the id and type, so (1003, 1) is the deleted movie row.
        assertFalse(db.isFavorite(1003, 1));
        // A fresh activity reads the database again. Only Lantern and Harbor come back, in the
        // same order as the first test's grid, with 1002 ahead of 1001.
        FavoriteActivity again = Robolectric.setupActivity(FavoriteActivity.class);
        ShadowLooper.idleMainLooper();
        assertEquals("[The Lantern Cartographer, Harbor of Glass]", names(grid(again, 0)).toString());
    }

    @Test
    public void syncWithAnEmptyRemoteCollectionPushesTheLocalFavouritesAndRelistsThem() throws Exception {
        new TinDB(context).putString(AppConfig.traktTokenKey, TOKEN);
        starMovies();
        FavoriteActivity activity = Robolectric.setupActivity(FavoriteActivity.class);
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.imgSync).performClick();
        // The wait polls the server until all three movies and the show have been pushed into the
        // empty collection.
        Wait.until(() -> collection("movies", "movie").size() == 3 && collection("shows", "show").contains(2003L));
        // The grids are listed again after the sync and still hold the same four titles.
        Wait.until(() -> grid(activity, 0).getCount() == 3 && "[Glasswing]".equals(names(grid(activity, 1)).toString()));
    }

    @Test
    public void aSyncThatFailsSaysSoAndKeepsTheLocalList() throws Exception {
        TinDB prefs = new TinDB(context);
        prefs.putString(AppConfig.traktTokenKey, TOKEN);
        starMovies();
        FavoriteActivity activity = Robolectric.setupActivity(FavoriteActivity.class);
        ShadowLooper.idleMainLooper();
        // The base changes only after the screen is up. The sync below uses this base, and the
        // test expects the failure toast while the three local movies stay listed.
        prefs.putString(Constants.SERVER_BASE, "http://127.0.0.1:" + server.port() + "/down");
        activity.findViewById(R.id.imgSync).performClick();
        Wait.until(() -> "Sync failed, please try again later!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, grid(activity, 0).getCount());
    }

    @Test
    public void syncBringsTheCollectionInPushesLocalItemsAndDeleteReachesIt() throws Exception {
        new TinDB(context).putString(AppConfig.traktTokenKey, TOKEN);
        // The collection is seeded with one row {"ids":{"tmdb":1005}} under movies.
        JsonArray remote = new JsonArray();
        JsonObject ids = new JsonObject();
        ids.addProperty("tmdb", 1005);
        JsonObject item = new JsonObject();
        item.add("ids", ids);
        remote.add(item);
        TraktMovieApi.addCollectionTrakt(remote, "movies", TOKEN).blockingFirst();
        // The same row object is reused with id 2001 for shows. blockingFirst has already waited
        // for the movies call, so that call was sent with 1005 before the id changed.
        remote.get(0).getAsJsonObject().getAsJsonObject("ids").addProperty("tmdb", 2001);
        TraktMovieApi.addCollectionTrakt(remote, "shows", TOKEN).blockingFirst();
        // These two titles exist only locally, so the sync must push them.
        star(1001, "Harbor of Glass", 1, 100);
        star(2003, "Glasswing", 0, 400);

        FavoriteActivity activity = Robolectric.setupActivity(FavoriteActivity.class);
        ShadowLooper.idleMainLooper();
        View sync = activity.findViewById(R.id.imgSync);
        // With a token stored, the sync button shows.
        assertEquals(View.VISIBLE, sync.getVisibility());
        sync.performClick();
        GridView movies = grid(activity, 0);
        // The name Paper Comets is what the app lists for the pulled 1005. The shows page reaches
        // 2 once the remote 2001 joins the local 2003.
        Wait.until(() -> names(movies).contains("Paper Comets") && names(grid(activity, 1)).size() == 2);
        assertTrue(db.isFavorite(2001, 0));
        // the collected time is kept in seconds, like the detail screens' star
        long saved = db.getListFavorite(1).stream().filter(f -> f.getTmdbId() == 1005).findFirst().get().getTimeSave();
        // The saved time must be within 600 of now in seconds. A value in milliseconds would be
        // about a thousand times larger and fail.
        assertTrue(Math.abs(saved - System.currentTimeMillis() / 1000) < 600);
        Wait.until(() -> collection("movies", "movie").contains(1001L) && collection("shows", "show").contains(2003L));

        int at = names(movies).indexOf("Harbor of Glass");
        movies.getOnItemLongClickListener().onItemLongClick(movies, null, at, at);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The long-press delete also removes 1001 from the server's collection, and the wait polls
        // until it is gone.
        Wait.until(() -> !collection("movies", "movie").contains(1001L));
    }
}
