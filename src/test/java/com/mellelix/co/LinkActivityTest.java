/*
 * Robolectric tests drive LinkActivity against a local StubServer that answers as both link sites.
 * Each test builds the activity from an Intent carrying the extras the detail and player screens
 * send, then waits for lvLink to fill from the background searches. The tests check the exact set
 * of links found, the link count text, how a link is named, how a tapped link is played with the
 * URL it redirects to, automatic play and next-episode navigation for shows, and the loading
 * indicator timing out when nothing is found.
 */
package com.mellelix.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.mellelix.co.commons.Constants;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.model.Episode;
import com.mellelix.co.model.Link;
import com.mellelix.co.model.Season;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer;

/** The stream-link screen against the stand-in link sites (ww3.series9.ac, moviesjoy.cam). */
@RunWith(RobolectricTestRunner.class)
public class LinkActivityTest {
    /**
     * Started anew for every test. Clicks are enabled again only in the next-episode test, the one
     * that presses a button.
     */
    private StubServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        new TinDB(context).putString(Constants.SERVER_BASE, "http://127.0.0.1:" + server.port());
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A movie as the detail screens send it (aa3 an int). */
    private static LinkActivity openMovie(long id, String title, String date) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LinkActivity.class);
        intent.putExtra("com.mellelix.co.commons.ab7", false);
        intent.putExtra("com.mellelix.co.commons.aa1", id);
        intent.putExtra("com.mellelix.co.commons.aa2", title);
        intent.putExtra("com.mellelix.co.commons.aa8", date);
        intent.putExtra("com.mellelix.co.commons.aa3", 0);
        return Robolectric.buildActivity(LinkActivity.class, intent).setup().get();
    }

    /**
     * Collected as a set, because the two sites answer in no fixed order.
     */
    private static Set<String> urls(ListView list) {
        Set<String> out = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++) out.add(((Link) list.getItemAtPosition(i)).getUrl());
        return out;
    }

    /**
     * The four links expected for movie 1001 from both sites.
     */
    private static final Set<String> MOVIE_LINKS = new HashSet<>(Arrays.asList(
            "https://vidnext.net/get_video?id=m1001&quality=720",
            "https://media.stub/fcdn/m1001-1080p.mp4",
            "https://media.stub/fcdn/m1001-480p.mp4",
            "https://media.stub/moviesjoy/m1001.mp4"));

    @Test
    public void movieListsTheLinksOfBothSites() throws Exception {
        LinkActivity activity = openMovie(1001, "Harbor of Glass", "2018-06-14");
        assertEquals("Harbor of Glass", activity.tvNameMovie.getText().toString());
        // Loading shows as soon as the screen opens.
        assertEquals(View.VISIBLE, activity.loading.getVisibility());
        Wait.until(() -> activity.lvLink.getCount() >= 4);
        // The short pause and the looper idle let any late result land, so the equality check
        // below would also catch a fifth link.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // The deleted file and the turned-down hoster of the search site are left out.
        assertEquals(MOVIE_LINKS, urls(activity.lvLink));
        assertEquals("4 links", activity.tvCountLink.getText().toString());
        // MoviesJoy's link names the host of its stream alone, without the path.
        for (int i = 0; i < activity.lvLink.getCount(); i++) {
            Link link = (Link) activity.lvLink.getItemAtPosition(i);
            // The link's own text is the assertion message, so a failure shows the name that was
            // built.
            if (link.getUrl().contains("/moviesjoy/")) assertTrue(link.toString(), link.toString().contains(" - MoviesJoy - media.stub - "));
        }
    }

    @Test
    public void episodeFromThePlayerListsItsLinksAndPlaysTheFirst() throws Exception {
        Season season = new Season();
        season.setNumber(2);
        Episode episode = new Episode();
        episode.setEpisode_number(4);
        Intent intent = new Intent(context, LinkActivity.class);
        // As the player's next episode sends it: aa3 "tv", ab7 true.
        intent.putExtra("com.mellelix.co.commons.ab7", true);
        intent.putExtra("com.mellelix.co.commons.aa1", 2001L);
        intent.putExtra("com.mellelix.co.commons.aa2", "The Long Shift at Kestrel Point");
        intent.putExtra("com.mellelix.co.commons.ab2", new ArrayList<>(Arrays.asList(season)));
        intent.putExtra("com.mellelix.co.commons.ab8", season);
        intent.putExtra("com.mellelix.co.commons.ab3", new ArrayList<>(Arrays.asList(episode)));
        intent.putExtra("com.mellelix.co.commons.ab6", episode);
        intent.putExtra("com.mellelix.co.commons.aa8", "2022-01-10");
        intent.putExtra("com.mellelix.co.commons.aa3", "tv");
        LinkActivity activity = Robolectric.buildActivity(LinkActivity.class, intent).setup().get();
        // The subtitle is the season and episode zero-padded to two digits: season 2, episode 4
        // gives 02x04.
        assertEquals("02x04", activity.tvSubName.getText().toString());

        // With ab7 true, a player start is expected with no tap, so the wait covers both the list
        // and the started activity.
        Wait.until(() -> activity.lvLink.getCount() >= 4 && shadowOf(activity).peekNextStartedActivity() != null);
        Set<String> listed = urls(activity.lvLink);
        // A played link keeps its resolved URL: get_video's is the file it redirects to.
        if (listed.remove("https://media.stub/vidnext/t2001s2e4-720p.mp4")) {
            listed.add("https://vidnext.net/get_video?id=t2001s2e4&quality=720");
        }
        assertEquals(new HashSet<>(Arrays.asList(
                "https://vidnext.net/get_video?id=t2001s2e4&quality=720",
                "https://media.stub/fcdn/t2001s2e4-1080p.mp4",
                "https://media.stub/fcdn/t2001s2e4-480p.mp4",
                "https://media.stub/moviesjoy/t2001s2e4.mp4")), listed);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivityVer2.class.getName(), player.getComponent().getClassName());
        // The first link found is played.
        assertEquals(((Link) activity.lvLink.getItemAtPosition(0)).getUrl(), player.getStringExtra(Constants.PLAY_URL));
        assertEquals("tv", player.getStringExtra("com.mellelix.co.commons.aa3"));
        assertEquals(episode.getEpisode_number(), ((Episode) player.getParcelableExtra("com.mellelix.co.commons.ab6")).getEpisode_number());
    }

    @Test
    public void nextAfterASeasonsLastEpisodeOpensTheFollowingSeasonWhateverTheListsOrder() throws Exception {
        DebounceReset.enableClicks();
        ArrayList<Season> seasons = new ArrayList<>();
        ArrayList<Episode> episodes = new ArrayList<>();
        for (int n = 1; n <= 3; n++) {
            Season season = new Season();
            season.setNumber(n);
            // Inserting at index 0 leaves the list as seasons 3, 2, 1, so seasons.get(2) is season
            // 1. Episodes stay 1, 2, 3, so get(2) is episode 3, giving 01x03.
            seasons.add(0, season); // as the detail screen's season-order swap leaves them
            Episode episode = new Episode();
            episode.setEpisode_number(n);
            episodes.add(episode);
        }
        Intent intent = new Intent(context, LinkActivity.class);
        intent.putExtra("com.mellelix.co.commons.aa1", 2001L);
        intent.putExtra("com.mellelix.co.commons.aa2", "The Long Shift at Kestrel Point");
        intent.putExtra("com.mellelix.co.commons.ab2", seasons);
        intent.putExtra("com.mellelix.co.commons.ab8", seasons.get(2));
        intent.putExtra("com.mellelix.co.commons.ab3", episodes);
        intent.putExtra("com.mellelix.co.commons.ab6", episodes.get(2));
        intent.putExtra("com.mellelix.co.commons.aa3", "tv");
        LinkActivity activity = Robolectric.buildActivity(LinkActivity.class, intent).setup().get();
        assertEquals("01x03", activity.tvSubName.getText().toString());
        // After season 1's last episode, next must move to season 2, episode 1. It has to find
        // that season by its number, because season 2 is not the next entry in the list.
        activity.imgNext.performClick();
        Wait.until(() -> "02x01".equals(activity.tvSubName.getText().toString()));
        assertEquals("02x01", activity.tvSubName.getText().toString());
    }

    @Test
    public void tappedLinkPlayedStartsThePlayerWithItsResolvedUrl() throws Exception {
        LinkActivity activity = openMovie(1001, "Harbor of Glass", "2018-06-14");
        Wait.until(() -> urls(activity.lvLink).contains("https://vidnext.net/get_video?id=m1001&quality=720"));
        int position = 0;
        while (!((Link) activity.lvLink.getItemAtPosition(position)).getUrl().contains("get_video")) position++;
        shadowOf(activity.lvLink).performItemClick(position);
        // No default action is set: the user picks "Play" from the dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivityVer2.class.getName(), player.getComponent().getClassName());
        // get_video redirects to the file: the player gets the file's URL.
        assertEquals("https://media.stub/vidnext/m1001-720p.mp4", player.getStringExtra(Constants.PLAY_URL));
        // The intent was opened with aa3 as the int 0, yet the player receives the string "movie".
        assertEquals("movie", player.getStringExtra("com.mellelix.co.commons.aa3"));
        assertEquals(1001L, player.getLongExtra("com.mellelix.co.commons.aa1", 0));
    }

    @Test
    public void titleWithoutLinksShowsNoneAndStopsLoading() throws Exception {
        // Not released yet in the stand-in's catalogue.
        LinkActivity activity = openMovie(1010, "Beneath the Ninth Lamp", "2030-01-01");
        // Both sites answer within this; nothing comes.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, activity.loading.getVisibility());
        // Advancing the main looper's clock by 30 seconds runs its delayed tasks. After that,
        // loading hides, so loading is ended by a timer when no link arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.GONE, activity.loading.getVisibility());
        assertEquals(0, activity.lvLink.getCount());
        assertEquals("0 links", activity.tvCountLink.getText().toString());
    }
}
