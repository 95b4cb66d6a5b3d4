/*
 * Exercises PlayerActivityVer2 under Robolectric, playing clips served by a local StubServer whose
 * address is stored through TinDB before each test. Intents come from movie(), which gives a
 * 30-second movie, and from episode(), which gives an episode of a two-season show; their extras
 * use keys made from EXTRA plus a suffix. ended() detects the end of playback by the play/pause
 * button showing the replay drawable, and text() reads labels. The tests cover saving the position
 * on pause and the resume dialog, the next-episode countdown and cancelling it, moving on to the
 * next season, videos handed in by other apps or read from a local file, and reading a stream's
 * extension from its URL.
 */
package com.mellelix.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelix.co.commons.Constants;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.commons.Utils;
import com.mellelix.co.database.DatabaseHelper;
import com.mellelix.co.model.Episode;
import com.mellelix.co.model.Season;
import com.mellelix.co.service.ServiceSyncHistory;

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

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

/**
 * The player plays the stand-in server's clips (PCM audio, which needs no decoder here). Under
 * Robolectric the audio output takes the samples at once, so a clip plays to its end within a
 * few idle steps and STATE_ENDED is reached through the player's own listener.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityVer2Test {
    /**
     * Prefix of every extra key used here; each test appends the suffix as written, such as aa1 or
     * ab6.
     */
    private static final String EXTRA = "com.mellelix.co.commons.";
    /**
     * Robolectric's application, used as the context for intents, TinDB, the database and the
     * shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        DebounceReset.enableClicks();
        server = StubServer.start(0);
        // Stored before any player is built, so the player's clip requests reach this test's
        // server.
        new TinDB(app).putString(Constants.SERVER_BASE, "http://127.0.0.1:" + server.port());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void savesThePositionOnPauseAndOffersItBackOnTheNextStart() throws Exception {
        Intent intent = movie();
        ActivityController<PlayerActivityVer2> first = Robolectric.buildActivity(PlayerActivityVer2.class, intent).setup();
        PlayerActivityVer2 player = first.get();
        ImageView playPause = player.findViewById(R.id.imgPlayPause);
        // The 30-second clip plays to its end with no input, and the end label then shows its full
        // length.
        Wait.untilTicking(() -> ended(player));
        assertEquals("00:30", text(player, R.id.tvEnd));

        playPause.performClick(); // replay from 0
        playPause.performClick(); // pause
        player.findViewById(R.id.imgNext).performClick(); // +15 s
        // The test waits for the position label to reach 00:15 before pausing, so 15000 ms is the
        // value that gets saved.
        Wait.untilTicking(() -> "00:15".equals(text(player, R.id.tvStart)));
        first.pause();
        // Pausing must request ServiceSyncHistory; Robolectric only records that start, so the
        // service is run by hand on the next line.
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(ServiceSyncHistory.class.getName(), sync.getComponent().getClassName());
        // create() and then startCommand with flags 0 and startId 1 runs the sync, so the position
        // reaches the database.
        Robolectric.buildService(ServiceSyncHistory.class, sync).create().startCommand(0, 1);
        // 1001 is the id movie() puts under aa1, and 15 s is stored as 15000 ms.
        assertEquals(15000, new DatabaseHelper(app).getCurrentDurationMovie(1001));
        // The first activity is fully torn down, so the dialog that follows comes from a fresh
        // activity reading the saved position.
        first.stop().destroy();

        PlayerActivityVer2 again = Robolectric.buildActivity(PlayerActivityVer2.class, intent).setup().get();
        // The same intent on a new activity finds 15000 ms stored and offers it as (00:15).
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("(00:15)"));
        assertEquals("Start Over", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Resume", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // After Resume, playback must still run on to the end.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.untilTicking(() -> ended(again));
    }

    @Test
    public void anEpisodesEndCountsDownAndOpensLinkActivityForTheNextEpisode() throws Exception {
        PlayerActivityVer2 player = Robolectric.buildActivity(PlayerActivityVer2.class, episode(1, 2)).setup().get();
        // For season 1, episode 2 the title is the show name followed by S01E02.
        assertEquals("The Long Shift at Kestrel Point S01E02", text(player, R.id.tvTitleMovie));
        // The next-episode overlay appears once the 2-second clip ends.
        Wait.untilTicking(() -> player.findViewById(R.id.vNext).getVisibility() == View.VISIBLE);
        // Six seconds of main-looper time let the countdown run out, so the launch of the next
        // activity is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), next.getComponent().getClassName());
        // The next launch carries ab7 as true, show 2001 with type tv, season 1 and episode 3; the
        // player then finishes itself.
        assertTrue(next.getBooleanExtra(EXTRA + "ab7", false));
        assertEquals(2001L, next.getLongExtra(EXTRA + "aa1", 0));
        assertEquals("tv", next.getStringExtra(EXTRA + "aa3"));
        assertEquals(1, ((Season) next.getParcelableExtra(EXTRA + "ab8")).getNumber());
        assertEquals(3, ((Episode) next.getParcelableExtra(EXTRA + "ab6")).getEpisode_number());
        assertTrue(player.isFinishing());
    }

    @Test
    public void cancelStopsTheNextEpisodeCountdownAndStaysOnTheEndedOne() throws Exception {
        PlayerActivityVer2 player = Robolectric.buildActivity(PlayerActivityVer2.class, episode(1, 2)).setup().get();
        Wait.untilTicking(() -> player.findViewById(R.id.vNext).getVisibility() == View.VISIBLE);
        // Cancel must stop the countdown: after the same 6 s nothing has started, the overlay is
        // hidden and the player stays open.
        player.findViewById(R.id.tvCancelNext).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, player.findViewById(R.id.vNext).getVisibility());
        assertEquals(null, shadowOf(player).getNextStartedActivity());
        assertTrue(!player.isFinishing());
    }

    @Test
    public void afterTheShowsLastEpisodeTheCountdownEndsHidingItsOverlayAndBackWorksAgain() throws Exception {
        // Episode 3 of season 2: episode() builds only seasons 1 and 2, so nothing follows this
        // episode.
        PlayerActivityVer2 player = Robolectric.buildActivity(PlayerActivityVer2.class, episode(2, 3)).setup().get();
        Wait.untilTicking(() -> player.findViewById(R.id.vNext).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, player.findViewById(R.id.vNext).getVisibility());
        assertEquals(null, shadowOf(player).getNextStartedActivity());
        // Down and then up make one back press, and the exit question must appear, so back is
        // handled again once the overlay is gone.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("Do you want to exit player?", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void afterASeasonsLastEpisodeTheNextSeasonIsFetchedAndItsFirstEpisodeOpened() throws Exception {
        Intent intent = episode(1, 3);
        // Reversing puts season 2 ahead of season 1, so the player must find the next season by
        // its number, not by its place in the list.
        ArrayList<Season> swapped = intent.getParcelableArrayListExtra(EXTRA + "ab2");
        Collections.reverse(swapped); // the detail screen's season-order swap
        intent.putExtra(EXTRA + "ab2", swapped);
        PlayerActivityVer2 player = Robolectric.buildActivity(PlayerActivityVer2.class, intent).setup().get();
        Wait.untilTicking(() -> player.findViewById(R.id.vNext).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Finishing is waited for rather than checked at once, because the next season's episodes
        // are fetched from the server after the countdown.
        Wait.untilTicking(() -> player.isFinishing());

        Intent next = shadowOf(player).getNextStartedActivity();
        // Episode 3 was the last one episode() lists for season 1, so episode 1 of season 2 must
        // open.
        assertEquals(2, ((Season) next.getParcelableExtra(EXTRA + "ab8")).getNumber());
        assertEquals(1, ((Episode) next.getParcelableExtra(EXTRA + "ab6")).getEpisode_number());
    }

    @Test
    public void aVideoFromAnotherAppWithOrWithoutATitleThrowsNothing() throws Exception {
        // A thread-safe list, because exceptions can be reported from player threads while the
        // test thread reads the list.
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on other threads would not fail the test by themselves, so the default
        // handler collects them instead.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            // With a null title the intent carries no EXTRA_TITLE; seconds=1 keeps each clip
            // short.
            for (String title : new String[] {null, "Holiday"}) {
                Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://media.stub/holiday.mp4?seconds=1"));
                view.setClass(app, PlayerActivityVer2.class);
                if (title != null) view.putExtra(Intent.EXTRA_TITLE, title);
                PlayerActivityVer2 player = Robolectric.buildActivity(PlayerActivityVer2.class, view).setup().get();
                Wait.untilTicking(() -> ended(player));
                // Gives background threads time to throw after playback ends, before the next
                // round or the final check.
                Thread.sleep(500);
            }
        } finally {
            // Restored in finally, so later tests get the previous handler back even if this one
            // fails.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Compared with an empty list, so a failure prints every exception that was collected.
        assertEquals(new ArrayList<Throwable>(), thrown);
    }

    @Test
    public void playsAVideoAnotherAppHandsItAndKeepsNoPosition() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setClass(app, PlayerActivityVer2.class);
        // Data and MIME type are set the way another app handing over a video would set them.
        view.setDataAndType(Uri.parse("https://media.stub/holiday.mp4?seconds=3"), "video/*");
        view.putExtra(Intent.EXTRA_TITLE, "Holiday");
        ActivityController<PlayerActivityVer2> controller = Robolectric.buildActivity(PlayerActivityVer2.class, view).setup();
        PlayerActivityVer2 player = controller.get();
        assertEquals("Holiday", text(player, R.id.tvTitleMovie));
        Wait.untilTicking(() -> ended(player));
        // seconds=3 in the URL gives the 00:03 length.
        assertEquals("00:03", text(player, R.id.tvEnd));
        // Without season and episode extras the next-episode overlay never shows.
        assertEquals(View.GONE, player.findViewById(R.id.vNext).getVisibility());
        controller.pause();
        // No sync service is requested on pause, so nothing is kept for a video handed in this
        // way.
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void aLocalFilePlaysOnceTheStoragePermissionAskedForIsGranted() throws Exception {
        File file = new File(app.getCacheDir(), "holiday.mp4");
        // Utils.resolveUrl turns the media.stub URL into one openStream can fetch, and the clip is
        // copied into the cache directory.
        try (InputStream in = new URL(Utils.resolveUrl(app, "https://media.stub/holiday.mp4?seconds=1")).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        view.setClass(app, PlayerActivityVer2.class);
        PlayerActivityVer2 player = Robolectric.buildActivity(PlayerActivityVer2.class, view).setup().get();
        // The player must ask for a permission before it can play a file URI; the test grants
        // exactly the permissions asked for.
        String[] asked = shadowOf(player).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        // Robolectric does not deliver the permission result by itself, so the callback is called
        // with request code 0 and a grant.
        player.onRequestPermissionsResult(0, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        Wait.untilTicking(() -> ended(player));
    }

    @Test
    public void theStreamTypeIsReadFromTheUrlsPathAlone() {
        // Created with new rather than built through Robolectric, since getExtension needs no
        // lifecycle.
        PlayerActivityVer2 player = new PlayerActivityVer2();
        // The dot inside the token a.b in the query must be ignored; only the path counts, which
        // gives .m3u8.
        assertEquals(".m3u8", player.getExtension("https://cdn.media.stub/live/index.m3u8?token=a.b"));
        // When the path's last segment has no dot, the result is the empty string.
        assertEquals("", player.getExtension("https://cdn.media.stub/live/stream?token=1"));
    }

    private Intent movie() {
        Intent intent = new Intent(app, PlayerActivityVer2.class);
        // A 30-second clip for movie 1001, with its name and the type "movie" under aa2 and aa3.
        intent.putExtra(Constants.PLAY_URL, "https://media.stub/harbour-lights.mp4?seconds=30");
        intent.putExtra(EXTRA + "aa1", 1001L);
        intent.putExtra(EXTRA + "aa2", "Harbour Lights");
        intent.putExtra(EXTRA + "aa3", "movie");
        return intent;
    }

    /** Show 2001 of the stand-in: season 1 has episodes 1 to 3, season 2 follows. */
    private Intent episode(int seasonNumber, int episodeNumber) {
        ArrayList<Season> seasons = new ArrayList<>();
        // Builds seasons 1 and 2; ab8 takes the entry at seasonNumber − 1, so seasonNumber must be
        // 1 or 2.
        for (int n = 1; n <= 2; n++) {
            Season season = new Season();
            season.setNumber(n);
            seasons.add(season);
        }
        ArrayList<Episode> episodes = new ArrayList<>();
        // Builds three episodes, all tagged with seasonNumber; ab6 takes the entry at
        // episodeNumber − 1, so episodeNumber must be 1 to 3 or get() throws.
        for (int n = 1; n <= 3; n++) {
            Episode episode = new Episode();
            episode.setEpisode_number(n);
            episode.setSeason_number(seasonNumber);
            episodes.add(episode);
        }
        Intent intent = new Intent(app, PlayerActivityVer2.class);
        // A 2-second clip, so the end and its countdown come within a few idle steps.
        intent.putExtra(Constants.PLAY_URL, "https://media.stub/kestrel-point.mp4?seconds=2");
        intent.putExtra(EXTRA + "aa1", 2001L);
        intent.putExtra(EXTRA + "aa2", "The Long Shift at Kestrel Point");
        intent.putExtra(EXTRA + "aa3", "tv");
        intent.putExtra(EXTRA + "ab2", seasons);
        intent.putExtra(EXTRA + "ab8", seasons.get(seasonNumber - 1));
        intent.putExtra(EXTRA + "ab3", episodes);
        intent.putExtra(EXTRA + "ab6", episodes.get(episodeNumber - 1));
        return intent;
    }

    private static boolean ended(PlayerActivityVer2 player) {
        ImageView playPause = player.findViewById(R.id.imgPlayPause);
        // Robolectric records which resource a drawable was created from; the button shows
        // baseline_replay_white_36dp once playback has ended.
        return shadowOf(playPause.getDrawable()).getCreatedFromResId() == R.drawable.baseline_replay_white_36dp;
    }

    private static String text(PlayerActivityVer2 player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

}
