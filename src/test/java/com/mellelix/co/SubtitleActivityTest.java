/*
 * Exercises the subtitle list screen and the video player's captions under Robolectric, with a
 * local StubServer whose address is saved as SERVER_BASE before each test. movie() and episode()
 * build the intents, open() adds an action under ac4 and builds the screen, and rows() waits for
 * the list, then reads it as a set of name-and-source strings. The player tests reach its private
 * fields through field() and use captionAt() to seek its ExoPlayer and read the caption shown at a
 * given time. Other tests follow the cast action to the uploaded subtitle file, and check that the
 * link screen's actions start this screen with the right extras.
 */
package com.mellelix.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.mellelix.co.commons.Constants;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.commons.Utils;
import com.mellelix.co.model.Episode;
import com.mellelix.co.model.Link;
import com.mellelix.co.model.Season;
import com.mellelix.co.model.Subtitles;

import butterknife.internal.DebounceReset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

import stubserver.StubServer;

/**
 * The subtitle screen and the player's subtitles against the stand-in's two subtitle sources
 * (subscene.com pages, rest.opensubtitles.org) and its upload host (data/subtitles.json).
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleActivityTest {
    /**
     * Prefix joined to short keys such as "aa1" to make the intent extra names these activities
     * read.
     */
    private static final String EXTRA = "com.mellelix.co.commons.";
    /**
     * Name of one row, used both to check the list and to find the row to click.
     */
    private static final String HARBOR_720 = "Harbor.of.Glass.2018.720p.BluRay.x264";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        DebounceReset.enableClicks();
        server = StubServer.start(0);
        // Saved before any activity is built, so each screen sends its requests to this test's
        // server.
        new TinDB(app).putString(Constants.SERVER_BASE, "http://127.0.0.1:" + server.port());
    }

    @After
    public void tearDown() {
        // The server is created per test and stopped after it.
        server.stop();
    }

    @Test
    public void movieListsTheSubtitlesOfBothSourcesInTheChosenLanguage() throws Exception {
        SubtitleActivity activity = open(movie(), 0);
        // Compared as sets because the two sources answer in no fixed order: two rows come from
        // Subscene and one from OpenSubtitles.
        assertEquals(new HashSet<>(Arrays.asList(HARBOR_720 + " Subscene", "Harbor.of.Glass.2018.1080p.WEB-DL Subscene",
                "Harbor.of.Glass.2018.HDRip.XviD.srt OpenSubtitles")), rows(activity, 3));
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        // For a movie the header shows the aa8 value; for an episode it shows season x episode, as
        // "1x2".
        assertEquals("2018-06-14", text(activity, R.id.tvSubName));

        // Another language: only the service that has it answers, rows labelled with its name.
        new TinDB(app).putString(Constants.COUNTRY_CODE_ALPHA3, "fre");
        new TinDB(app).putString(Constants.COUNTRY_NAME, "French");
        SubtitleActivity french = open(movie(), 0);
        assertEquals(new HashSet<>(Arrays.asList("Harbor.of.Glass.2018.HDRip.XviD.FR.srt OpenSubtitles")), rows(french, 1));
        // The country name is copied onto each row's Subtitles.
        assertEquals("French", subtitle(french, 0).getCountryName());
    }

    @Test
    public void episodeListsOnlyThatEpisodesSubtitles() throws Exception {
        SubtitleActivity activity = open(episode(), 0);
        assertEquals(new HashSet<>(Arrays.asList("The.Long.Shift.at.Kestrel.Point.S01E02.720p.HDTV Subscene",
                "The.Long.Shift.at.Kestrel.Point.S01E02.WEBRip.srt OpenSubtitles")), rows(activity, 2));
        assertEquals("1x2", text(activity, R.id.tvSubName));
    }

    @Test
    public void titleWithoutAnImdbIdStillListsTheSubtitleSitesOnes() throws Exception {
        Intent intent = movie();
        // Without the aa7 extra the OpenSubtitles row is absent while both Subscene rows remain.
        intent.removeExtra(EXTRA + "aa7");
        SubtitleActivity activity = open(intent, 0);
        assertEquals(new HashSet<>(Arrays.asList(HARBOR_720 + " Subscene", "Harbor.of.Glass.2018.1080p.WEB-DL Subscene")),
                rows(activity, 2));
    }

    @Test
    public void chosenSubtitleIsShownByThePlayerAtItsCaptionsTimesAndOffSubHidesIt() throws Exception {
        SubtitleActivity activity = open(movie(), 0);
        // All three rows must be in before a position is looked up, or the index could shift.
        rows(activity, 3);
        ListView list = activity.findViewById(R.id.lvSubtitle);
        int position = positionOf(activity, HARBOR_720);
        // With action 0, choosing a row starts PlayerActivityVer2; its intent carries all three
        // subtitles under ac1, not only the chosen one.
        shadowOf(list).performItemClick(position);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivityVer2.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.<Subtitles>getParcelableArrayListExtra(EXTRA + "ac1").size());

        PlayerActivityVer2 player = Robolectric.buildActivity(PlayerActivityVer2.class, intent).setup().get();
        // untilTicking moves the looper clock so the player's timed work runs until the chosen
        // file has been loaded.
        Wait.untilTicking(() -> field(player, "subtitleTimedText") != null);
        ExoPlayer exo = (ExoPlayer) field(player, "player");
        // Kept paused so the position stays at each seek target while the caption is read.
        exo.setPlayWhenReady(false);
        // 3000 ms falls inside the first caption; 5800 lies between the two captions, so none
        // shows; 8900 is inside the second; 9500 is past it.
        assertEquals("The lamp room has been locked for years.", captionAt(player, exo, 3000));
        assertEquals(null, captionAt(player, exo, 5800));
        assertEquals("Then who keeps writing back?", captionAt(player, exo, 8900));
        assertEquals(null, captionAt(player, exo, 9500));

        // The subtitle button lists the same subtitles; "Off sub" hides the captions.
        player.findViewById(R.id.imgSubtitle).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(3, ((ListView) dialog.findViewById(R.id.lvString)).getCount());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // After "Off sub", a time that showed a caption above shows none.
        assertEquals(null, captionAt(player, exo, 3000));

        // Choosing a subtitle again shows its captions again.
        Object offText = field(player, "subtitleTimedText");
        player.findViewById(R.id.imgSubtitle).performClick();
        ListView again = ShadowAlertDialog.getLatestDialog().findViewById(R.id.lvString);
        for (int i = 0; i < again.getCount(); i++) {
            // Dialog items hold bare names without the source label, so they are matched against
            // HARBOR_720 itself.
            if (((Subtitles) again.getItemAtPosition(i)).getName().equals(HARBOR_720)) shadowOf(again).performItemClick(i);
        }
        Wait.untilTicking(() -> field(player, "subtitleTimedText") != offText);
        assertEquals("The lamp room has been locked for years.", captionAt(player, exo, 3000));
    }

    @Test
    public void playerStartedWithoutAListFindsTheEpisodesSubtitlesItself() throws Exception {
        Intent intent = episode();
        // Sent straight to the player with no ac1 list, so the player must search for the
        // episode's subtitles itself; the wait ends once its list holds two.
        intent.setClass(app, PlayerActivityVer2.class);
        PlayerActivityVer2 player = Robolectric.buildActivity(PlayerActivityVer2.class, intent).setup().get();
        Wait.untilTicking(() -> field(player, "subtitles") != null && ((ArrayList<?>) field(player, "subtitles")).size() == 2);
        // The subtitle button becomes visible once that search has found some.
        assertEquals(View.VISIBLE, player.findViewById(R.id.imgSubtitle).getVisibility());
        player.findViewById(R.id.imgSubtitle).performClick();
        ListView list = ShadowAlertDialog.getLatestDialog().findViewById(R.id.lvString);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++) names.add(((Subtitles) list.getItemAtPosition(i)).getName());
        assertEquals(new HashSet<>(Arrays.asList("The.Long.Shift.at.Kestrel.Point.S01E02.720p.HDTV",
                "The.Long.Shift.at.Kestrel.Point.S01E02.WEBRip.srt")), names);
    }

    @Test
    public void castActionUploadsTheVttAndCastsWithTheUrlTheHostReturned() throws Exception {
        // Action 1 with the OpenSubtitles row clicked below; the Casty player's lastMedia field is
        // read by reflection once set.
        SubtitleActivity activity = open(movie(), 1);
        rows(activity, 3);
        shadowOf((ListView) activity.findViewById(R.id.lvSubtitle)).performItemClick(positionOf(activity, "Harbor.of.Glass.2018.HDRip.XviD.srt"));
        Object castPlayer = ((pl.droidsonroids.casty.Casty) field(activity, "casty")).getPlayer();
        Wait.untilTicking(() -> field(castPlayer, "lastMedia") != null);
        Object media = field(castPlayer, "lastMedia");
        // The media URL is the PLAY_URL put in by movie().
        assertEquals("https://media.stub/harbor-of-glass.mp4?seconds=30", field(media, "url"));
        String subtitleUrl = (String) field(media, "subtitleUrl");
        assertTrue(subtitleUrl, subtitleUrl.startsWith("https://YOUR_UPLOAD_HOST/files/"));
        // resolveUrl gives the address fetched here; the file must be WebVTT, with cue times
        // written as hours, minutes, seconds and milliseconds separated by a dot.
        String vtt = get(Utils.resolveUrl(app, subtitleUrl));
        assertTrue(vtt, vtt.startsWith("WEBVTT"));
        assertTrue(vtt, vtt.contains("00:00:01.500 --> 00:00:04.500\nEvery tide brings something back."));
    }

    @Test
    public void anEpisodeOpenedWithoutSeasonAndEpisodeStillListsTheSubtitleSitesOnes() throws Exception {
        Intent intent = episode();
        // Without ab8 and ab6, the result includes an S01E03 row as well as S01E02.
        intent.removeExtra(EXTRA + "ab8");
        intent.removeExtra(EXTRA + "ab6");
        SubtitleActivity activity = open(intent, 0);
        // The subtitle site is searched for the whole first season.
        assertEquals(new HashSet<>(Arrays.asList("The.Long.Shift.at.Kestrel.Point.S01E02.720p.HDTV Subscene",
                "The.Long.Shift.at.Kestrel.Point.S01E03.720p.HDTV Subscene")), rows(activity, 2));
    }

    @Test
    public void castActionOnATvWhereCastIsNotSetUpCastsNothingAndThrowsNothing() throws Exception {
        // Set before the screen is built, so it starts in television mode.
        shadowOf((UiModeManager) app.getSystemService(Application.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        SubtitleActivity activity = open(movie(), 1);
        rows(activity, 3);
        shadowOf((ListView) activity.findViewById(R.id.lvSubtitle)).performItemClick(positionOf(activity, "Harbor.of.Glass.2018.HDRip.XviD.srt"));
        // There is no state to wait for, so the looper is run for about three seconds of real time
        // to let any background work finish.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // No toast at all must have been shown during the attempt.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linkActivitysSubtitleActionsOpenTheSubtitleScreen() throws Exception {
        Intent intent = new Intent(app, LinkActivity.class);
        intent.putExtra(EXTRA + "aa1", 1001L);
        intent.putExtra(EXTRA + "aa2", "Harbor of Glass");
        intent.putExtra(EXTRA + "aa8", "2018-06-14");
        // An int here, while the subtitle screen is expected to receive the string "movie".
        intent.putExtra(EXTRA + "aa3", 0); // as the detail screens send it
        LinkActivity activity = Robolectric.buildActivity(LinkActivity.class, intent).setup().get();
        // Waits for the link list to be filled from the server before clicking its first row.
        Wait.untilTicking(() -> activity.lvLink.getCount() > 0);
        Link link = (Link) activity.lvLink.getItemAtPosition(0);
        shadowOf(activity.lvLink).performItemClick(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6); // "Cast with subtitles"
        Wait.untilTicking(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent subtitles = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubtitleActivity.class.getName(), subtitles.getComponent().getClassName());
        assertEquals(Constants.ACTION_CAST_WITH_SUB, subtitles.getIntExtra(EXTRA + "ac4", -1));
        assertEquals("movie", subtitles.getStringExtra(EXTRA + "aa3"));
        // The chosen link's URL is passed on unchanged as PLAY_URL.
        assertEquals(link.getUrl(), subtitles.getStringExtra(Constants.PLAY_URL));

        Intent show = episode();
        show.setClass(app, LinkActivity.class);
        // aa3 is 1 here, which the subtitle intent must turn into "tv".
        show.putExtra(EXTRA + "aa3", 1);
        LinkActivity episodeLinks = Robolectric.buildActivity(LinkActivity.class, show).setup().get();
        Link direct = new Link();
        direct.setUrl("https://media.stub/kestrel.mp4");
        // The callback is called directly with index 8 rather than through the dialog; the started
        // intent must carry ACTION_PLAY, "tv" and episode 2 under ab6.
        new LinkResolveCallback(episodeLinks, direct, 8).onLinkResolved(direct.getUrl(), ""); // "Play with subtitles"
        subtitles = shadowOf(episodeLinks).getNextStartedActivity();
        assertEquals(SubtitleActivity.class.getName(), subtitles.getComponent().getClassName());
        assertEquals(Constants.ACTION_PLAY, subtitles.getIntExtra(EXTRA + "ac4", -1));
        assertEquals("tv", subtitles.getStringExtra(EXTRA + "aa3"));
        assertEquals(2, ((Episode) subtitles.getParcelableExtra(EXTRA + "ab6")).getEpisode_number());
    }

    private Intent movie() {
        Intent intent = new Intent(app, SubtitleActivity.class);
        // The duration query in this URL keeps the media short for the player tests.
        intent.putExtra(Constants.PLAY_URL, "https://media.stub/harbor-of-glass.mp4?seconds=30");
        intent.putExtra(EXTRA + "aa1", 1001L);
        intent.putExtra(EXTRA + "aa2", "Harbor of Glass");
        intent.putExtra(EXTRA + "aa3", "movie");
        intent.putExtra(EXTRA + "aa8", "2018-06-14");
        intent.putExtra(EXTRA + "aa7", "tt9100101");
        return intent;
    }

    /** Show 2001, season 1 episode 2 (the stand-in has subtitles for episodes 2 and 3). */
    private Intent episode() {
        // Season 1 goes in both as a list (ab2) and as the current one (ab8); episode 2 likewise
        // under ab3 and ab6.
        Season season = new Season();
        season.setNumber(1);
        Episode episode = new Episode();
        episode.setEpisode_number(2);
        episode.setSeason_number(1);
        Intent intent = new Intent(app, SubtitleActivity.class);
        intent.putExtra(Constants.PLAY_URL, "https://media.stub/kestrel-point.mp4?seconds=2");
        intent.putExtra(EXTRA + "aa1", 2001L);
        intent.putExtra(EXTRA + "aa2", "The Long Shift at Kestrel Point");
        intent.putExtra(EXTRA + "aa3", "tv");
        intent.putExtra(EXTRA + "aa8", "2022-01-10");
        intent.putExtra(EXTRA + "aa7", "tt9200101");
        intent.putExtra(EXTRA + "ab2", new ArrayList<>(Arrays.asList(season)));
        intent.putExtra(EXTRA + "ab8", season);
        intent.putExtra(EXTRA + "ab3", new ArrayList<>(Arrays.asList(episode)));
        intent.putExtra(EXTRA + "ab6", episode);
        return intent;
    }

    private SubtitleActivity open(Intent intent, int action) {
        // The action is set before build, since the screen reads its extras on creation.
        intent.putExtra(EXTRA + "ac4", action);
        return Robolectric.buildActivity(SubtitleActivity.class, intent).setup().get();
    }

    /** "name source" of each row, once count rows are there and both sources have had time to answer. */
    private static Set<String> rows(SubtitleActivity activity, int count) throws InterruptedException {
        ListView list = activity.findViewById(R.id.lvSubtitle);
        // Waits for at least count rows, then sleeps and idles once more so that a late extra row
        // shows up in the set and fails the equality check.
        Wait.untilTicking(() -> list.getCount() >= count);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        Set<String> out = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++) {
            Subtitles s = subtitle(activity, i);
            // Joining name and source lets the same name from two sources count as two rows, while
            // order is lost.
            out.add(s.getName() + " " + s.getSource());
        }
        return out;
    }

    private static Subtitles subtitle(SubtitleActivity activity, int position) {
        return (Subtitles) ((ListView) activity.findViewById(R.id.lvSubtitle)).getItemAtPosition(position);
    }

    private static int positionOf(SubtitleActivity activity, String name) {
        ListView list = activity.findViewById(R.id.lvSubtitle);
        // Returns the first row with that exact name; a missing name fails the test with that name
        // as its message.
        for (int i = 0; i < list.getCount(); i++) if (subtitle(activity, i).getName().equals(name)) return i;
        throw new AssertionError(name);
    }

    /** The caption the player shows once paused at ms (null when none). */
    private static String captionAt(PlayerActivityVer2 player, ExoPlayer exo, long ms) throws InterruptedException {
        // The position must equal ms exactly before reading, so the caption reflects the seek
        // target.
        exo.seekTo(ms);
        Wait.untilTicking(() -> exo.getPlaybackState() == ExoPlayer.STATE_READY && !exo.isLoading() && exo.getCurrentPosition() == ms);
        // Moving the clock 300 ms lets the player's queued caption update reach the view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TextView sub = player.findViewById(R.id.tvSubtitle);
        return sub.getVisibility() == View.VISIBLE ? sub.getText().toString() : null;
    }

    private static String text(SubtitleActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Object field(Object target, String name) {
        try {
            // getDeclaredField looks only at the runtime class, not its superclasses; a missing
            // field fails the test as an AssertionError.
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter makes the whole stream one token, so next() returns the full body.
            return s.useDelimiter("\\A").next();
        }
    }

}
