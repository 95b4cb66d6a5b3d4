/*
 * Full-screen video player built on ExoPlayer. Intent extras supply the stream URL, cookie, title,
 * optional DRM settings and the season and episode lists. initializePlayer builds the player, and
 * play() prepares a media source whose type comes from the URL's file extension. Touch swipes,
 * D-pad keys and on-screen buttons share the SwipeAction state and the handlers that seek, change
 * volume or brightness, and show or hide the controls. Subtitles come from the intent or from
 * background searches; they are downloaded, unzipped, parsed off the main thread and drawn by a
 * 100 ms polling loop. Lifecycle methods save the position through ServiceSyncHistory, release the
 * player and chain ads from several networks, and a countdown hands the next TV episode to
 * LinkActivity.
 */
package com.mellelix.co;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.mediarouter.app.MediaRouteButton;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.InterstitialAd;
import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mellelix.co.adapter.SubtitlesAdapter;
import com.mellelix.co.callback.ConvertSubCallback;
import com.mellelix.co.callback.DownloadSubCallback;
import com.mellelix.co.callback.GetLinkCallback;
import com.mellelix.co.callback.GetOpenSubListener;
import com.mellelix.co.callback.GetSubsceneListener;
import com.mellelix.co.callback.OnDownloadApkState;
import com.mellelix.co.callback.UnZipListener;
import com.mellelix.co.commons.Constants;
import com.mellelix.co.commons.JsonUtils;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.commons.Utils;
import com.mellelix.co.database.DatabaseHelper;
import com.mellelix.co.model.Episode;
import com.mellelix.co.model.Recent;
import com.mellelix.co.model.Season;
import com.mellelix.co.model.Subtitles;
import com.mellelix.co.network.TraktMovieApi;
import com.mellelix.co.service.ServiceSyncHistory;
import com.mellelix.co.subtitles.Caption;
import com.mellelix.co.subtitles.FormatSRT;
import com.mellelix.co.subtitles.TimedTextObject;
import com.mellelix.co.task.ConvertStrToVttTask;
import com.mellelix.co.task.DownloadApkTask;
import com.mellelix.co.task.DownloadSubTask;
import com.mellelix.co.task.GetLinkABC;
import com.mellelix.co.task.GetLinkMixDrop;
import com.mellelix.co.task.GetOpenSubTask;
import com.mellelix.co.task.GetSubSceneTask;
import com.mellelix.co.task.UnZipFileTask;
import com.mellelix.co.widget.VerticalProgressBar;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.UnityServices;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PlayerActivityVer2 extends AppCompatActivity implements View.OnClickListener, PlaybackPreparer, PlayerControlView.VisibilityListener, GestureDetector.OnGestureListener {

    /**
     * Public extra keys a caller puts on the launching Intent. initializePlayer reads them to
     * decide whether a DRM session manager is built and which extension renderer mode the
     * renderers factory gets.
     */
    public static final String DRM_SCHEME_EXTRA = "drm_scheme";
    public static final String DRM_LICENSE_URL = "drm_license_url";
    public static final String DRM_KEY_REQUEST_PROPERTIES = "drm_key_request_properties";
    public static final String DRM_MULTI_SESSION = "drm_multi_session";
    public static final String PREFER_EXTENSION_DECODERS = "prefer_extension_decoders";

    /**
     * Alternative key for the DRM scheme, consulted only when DRM_SCHEME_EXTRA is absent from the
     * intent.
     */
    private static final String DRM_SCHEME_UUID_EXTRA = "drm_scheme_uuid";
    /**
     * Delay in milliseconds between runs of runSub, so the caption on screen lags the playback
     * position by at most about a tenth of a second.
     */
    private static final long SUBTITLE_DISPLAY_CHECK = 100;
    /**
     * Static, so it is shared by every instance. It goes both to the player builder and, through
     * buildDataSourceFactory(true), to the media data sources, so measured bandwidth feeds
     * adaptive track selection.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    /**
     * Installed as the process-wide default CookieHandler in loadData. ACCEPT_ORIGINAL_SERVER
     * keeps only cookies whose domain matches the server that sent them.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;

    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    private Handler mainHandler;
    private PlayerView playerView;
    private DataSource.Factory mediaDataSourceFactory;
    private SimpleExoPlayer player;
    private com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector;
    private TrackGroupArray lastSeenTrackGroupArray;
    private DrmSessionManager drmSessionManager;
    /**
     * Value given to setPlayWhenReady when a player is created. releasePlayer copies the live
     * player's play or pause state here so a recreated player keeps it, and onNewIntent resets it
     * to true.
     */
    private boolean shouldAutoPlay;
    private String pathUrl;
    private Uri path;
    private ProgressBar loading;
    /**
     * Window index and content position captured by updateResumePosition from a live player.
     * clearResumePosition resets both to sentinel values.
     */
    private int resumeWindow;
    private long resumePosition;
    private View vBottomOne;
    private View vNext;
    private View vTop;
    private ImageView imgPlayPause;
    private ImageView imgNext;
    private ImageView imgPrev;
    private ImageView imgChangeType;
    private TextView tvCancelNext;
    private TextView tvCast;
    private TextView tvTimeNext;
    private ImageView imgSub;
    private ImageView imgVolume;
    private ImageView imgBack;
    private LinearLayout bannerContainer;
    private TextView tvTitleMovie;
    private TextView tvSubtitle;
    private TextView tvStart;
    private TextView tvEnd;
    private TextView mLabelActionSwipe;
    private SeekBar sbProgress;
    private Handler progressHandler;
    private AudioManager audioManager;
    private int maxVolume;
    private WindowManager.LayoutParams layoutParams;
    private GestureDetector mGestureDetector;
    private int uiFlags;
    private SwipeAction mSwipeAction;
    private RelativeLayout mTouchView;
    private TextView tvTimeSeek;
    private TextView tvTimeSeekTo;
    private VerticalProgressBar volumeBrightnessBar;
    /**
     * Total media duration in milliseconds, read from the player on every ready event. It stays 0
     * until the first ready event, and the seek bar, swipe seeks and key seeks all scale or clamp
     * against it.
     */
    private long mCountDuration;
    private DatabaseHelper db;

    /**
     * Set by onPlayerError and cleared at the end of play(). While it is set,
     * onPositionDiscontinuity keeps the resume position current.
     */
    private boolean inErrorState;
    /**
     * countDownTimer delays the start-of-playback interstitial, and countTimeNext drives the
     * next-episode countdown. Both are cancelled from lifecycle callbacks.
     */
    private CountDownTimer countDownTimer;
    private CountDownTimer countTimeNext;
    private Handler hideControlHandler;

    private LayoutInflater layoutInflater;
    /**
     * Local path of the last unzipped subtitle file. play() parses it again after the player is
     * rebuilt, and gotoCast converts and uploads it when casting.
     */
    private String mUrlSubUnzip;

    private ArrayList<Season> seasons;
    private ArrayList<Episode> episodes;
    private Season mCurrentSeason;
    private Episode mCurrentEpisode;
    /**
     * Holds the subtitle search subscriptions. initializePlayer creates it only when the intent
     * carried no subtitle list, and onDestroy disposes it.
     */
    private CompositeDisposable request;
    private Disposable requestListEpisode;
    private long mEpisodeId;
    private String mImdb;
    private String mMovieCover;
    private String mMovieThumb;
    private String mMovieName;
    private ProgressDialog pDialog;
    private ProgressDialog progressDialog;
    /**
     * Created while the activity object is built on the main thread. SubtitleAsyncTask posts
     * runSub to it from a pool thread, so the caption loop always runs on the UI thread.
     */
    private Handler subtitleHander = new Handler();
    private AlertDialog dialogNotSupportAudio;
    private AppLovinAdView bannerApplovin;
    private InterstitialAd amzFinish;
    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.InterstitialAd admobFinish;
    private com.google.android.gms.ads.InterstitialAd admobStart;
    private AdLayout adView;
    private AdView admobBanner;
    private AppLovinInterstitialAdDialog interstitialAdDialog;
    private AppLovinAd loadedAd;
    private ReceiverChangeVolume receiverChangeVolume;
    /**
     * Starts empty and is replaced by the intent's "cookie" extra in initializePlayer. The data
     * source factories built in play() pass it on with every request.
     */
    private String mCookie = "";
    /**
     * Encoding from the intent for the subtitle that play() parses again. When it is empty,
     * SubtitleAsyncTask detects the charset itself.
     */
    private String mEncodingSub;
    private pl.droidsonroids.casty.Casty casty;
    /**
     * Last stream volume read from AudioManager. onScroll refreshes it at the start of each
     * gesture, so changeVolume works relative to the level the gesture started from.
     */
    private int volume;
    /**
     * Set to true in onStart. The ready-state handler starts the interstitial countdown only while
     * this is true.
     */
    private boolean isShowAds;
    /**
     * Window brightness in the range 0..1, captured at the start of each swipe gesture as the
     * baseline for changeBrightness.
     */
    private float brightness;
    /**
     * Direction codes computed in onScroll. They are only compared with each other, to choose
     * between seeking and a volume or brightness change.
     */
    private final int SWIPE_TO_TOP = 0;
    private final int SWIPE_TO_BOTTOM = 1;
    private final int SWIPE_TO_LEFT = 2;
    private final int SWIPE_TO_RIGHT = 3;
    private final int MIN_PIXEL_TRIGGER = 30;
    /**
     * Horizontal pixels per second of swipe seek: a 300-pixel drag moves 15 seconds.
     */
    final int NUMBER_PIXEL_PER_SECOND_SEEK = 20;
    /**
     * Down-point of the gesture onScroll saw last. Starting at -1 makes the first scroll event
     * always count as a new gesture.
     */
    private float p1X = -1;
    private float p1Y = -1;
    /**
     * Counts of right and left key-down events since the last key-up. dispatchKeyEvent turns each
     * count into 10 seconds of seek.
     */
    private int timeRight;
    private int timeLeft;
    /**
     * Position in milliseconds where the current seek gesture or key sequence began. A value of 0
     * means it has not been captured yet; it is reset when the controls hide or the swipe overlay
     * times out.
     */
    private long startTimeSeek = 0;
    /**
     * Speed applied through PlaybackParameters each time a player is created.
     */
    private float playbackSpeed = 1f;
    /**
     * Holds -1 when the intent lacks the id extra. The resume lookups in initializePlayer and
     * onResume skip -1, and saveRecent records only positive ids.
     */
    private long mMovieId = 0;
    private String mDate = "";
    private String mType = "movie";
    /**
     * Position in milliseconds to restore. It is loaded from the database or the intent, updated
     * from the player in onPause and callPlayClickLink, and applied by play() with seekTo when it
     * is above 0.
     */
    private long mCurrentDuration = 0;
    private FirebaseAnalytics mFirebaseAnalytics;
    private TinDB tinyDB;
    private View bannerView;
    private ProgressDialog prDialogGetlink;
    private Disposable requestAddHistory;
    /**
     * List shown in the subtitle dialog. The intent's list replaces it in initializePlayer;
     * otherwise the search callbacks append to it and refresh subAdapter when the dialog has been
     * opened.
     */
    private ArrayList<Subtitles> subtitles;
    /**
     * One listener shared by the control buttons. It branches on the view id, so a new button
     * needs its own id check here.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The activated state means sound is on. Turning sound off first stores the current
            // level in TinDB; turning it back on restores that level, or half of maxVolume when
            // none was stored (maxVolume 15 gives 7).
            if (view.getId() == R.id.imgVolume) {
                if (imgVolume.isActivated()) {
                    volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    tinyDB.putInt(Constants.CURRENT_VOLUME, volume);
                }
                imgVolume.setActivated(!imgVolume.isActivated());
                if (imgVolume.isActivated()) {
                    volume = tinyDB.getInt(Constants.CURRENT_VOLUME, (maxVolume / 2));
                    // FLAG_REMOVE_SOUND_AND_VIBRATE changes the level without the system's
                    // feedback sound.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                } else {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
            }

            // playback state 4 = ended
            if (view.getId() == R.id.imgPlayPause && player != null) {
                // An ended stream restarts from 0 instead of toggling. Otherwise play and pause
                // are flipped, and the banner is visible only while paused.
                if (player.getPlaybackState() == 4) {
                    player.seekTo(0L);
                } else {
                    player.setPlayWhenReady(!(player.getPlayWhenReady()));
                    if (bannerContainer != null) {
                        if (player.getPlayWhenReady()) {
                            bannerContainer.setVisibility(View.GONE);
                        } else {
                            bannerContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // The icon is chosen after the change: play is shown while paused and pause while
                // playing.
                imgPlayPause.setImageResource(!player.getPlayWhenReady() ? R.drawable.baseline_play_arrow_white_36dp : R.drawable.baseline_pause_white_36dp);
            }

            if (view.getId() == R.id.imgSubtitle) {
                showDialogSub();
            }
            if (view.getId() == R.id.tvCast) {
                gotoCast();
            }

            if (view.getId() == R.id.imgBack) {
                onBackPressed();
            }

            // Skips ahead 15 seconds, clamped to mCountDuration: at 590,000 ms of a 600,000 ms
            // stream the target becomes 600,000.
            if (view.getId() == R.id.imgNext && player != null) {
                long next = player.getCurrentPosition() + (15 * 1000);
                player.seekTo(Math.min(next, mCountDuration));
            }
            // Goes back 15 seconds without passing zero: from 10,000 ms the target of -5,000 ms
            // becomes 0.
            if (view.getId() == R.id.imgPrev && player != null) {
                long before = player.getCurrentPosition() - (15 * 1000);
                if (before >= 0) {
                    player.seekTo(before);
                } else {
                    player.seekTo(0L);
                }
            }

        }
    };
    /**
     * Posted by autoHideControl 7 seconds ahead. toggleControlsVisibility and hideControls remove
     * it, so a pending hide does not fire after the user has toggled the controls.
     */
    private Runnable hideControlRunable = new Runnable() {
        @Override
        public void run() {
            hideControls();
            hideStatusBarAndNavigation();
        }
    };


    /**
     * Runs 2 seconds after a swipe or seek key ends. It clears the overlay views and the gesture
     * state so the next gesture starts fresh.
     */
    private Handler mHideAfterSwipeAction = new Handler();
    private Runnable mRunnableHideAfterSwipeAction = new Runnable() {
        @Override
        public void run() {
            // Resetting startTimeSeek makes the next seek capture the live position again.
            mSwipeAction = SwipeAction.NONE;
            startTimeSeek = 0;
            if (volumeBrightnessBar != null) {
                volumeBrightnessBar.setVisibility(View.GONE);
            }
            if (mLabelActionSwipe != null) {
                mLabelActionSwipe.setVisibility(View.GONE);
            }
            if (tvTimeSeek != null) {
                tvTimeSeek.setVisibility(View.GONE);
            }
            if (tvTimeSeekTo != null) {
                tvTimeSeekTo.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Caption loop. It reschedules itself every SUBTITLE_DISPLAY_CHECK milliseconds and stops only
     * when the player is gone or onDestroy removes it.
     */
    Runnable runSub = new Runnable() {
        @Override
        public void run() {
            // With no player the loop returns without reposting, which ends it until a new
            // SubtitleAsyncTask posts it again.
            if (player == null) return;

            // display only when the player is ready (state 3)
            if (player.getPlaybackState() == 3) {
                // Lookup happens only in the ready state, which includes paused playback; during
                // buffering the last caption stays on screen.
                if (hasSubtitles()) {
                    showSubtitles();
                } else {
                    Toast.makeText(getApplicationContext(), "Invalid or Missing Subtitle. Subtitle playback disabled.", Toast.LENGTH_LONG).show();
                }
            }
            subtitleHander.postDelayed(this, SUBTITLE_DISPLAY_CHECK);
        }
    };
    /**
     * Parsed captions. SubtitleAsyncTask writes them on a pool thread and showSubtitles reads them
     * on the main thread; hasSubtitles checks both the object and its caption map.
     */
    private TimedTextObject subtitleTimedText;
    /**
     * Subtitle entry currently chosen, whether from the intent, the dialog or auto-run.
     */
    private Subtitles subtitleData;
    /**
     * Set by the dialog's "Off sub" button to hide captions while the caption loop keeps running.
     * Picking a subtitle clears it again.
     */
    private boolean isOffSub;
    /**
     * Repeats every second while a player exists. It converts position and buffered position to
     * percentages of mCountDuration for the 0..100 seek bar; 150,000 ms played of 600,000 ms gives
     * progress 25.
     */
    private Runnable progressRunable = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                final long position = player.getCurrentPosition();
                final long bufferPosition = player.getBufferedPosition();
                tvStart.setText(Utils.formatTime((int) position));
                // The float division keeps fractions until the final cast, so the percentage is
                // truncated rather than lost to integer division.
                int pos = (int) ((float) position / mCountDuration * 100);
                int buffer = (int) ((float) bufferPosition / mCountDuration * 100);
                sbProgress.setProgress(pos);
                sbProgress.setSecondaryProgress(buffer);

                if (progressHandler != null) {
                    progressHandler.postDelayed(this, 1000);
                }
            }

        }
    };


    /**
     * Finds the current episode in episodes by episode number and moves to the entry after it.
     * With episodes numbered 1 to 10 and episode 3 current, index becomes 3 and episodes.get(3)
     * becomes current. With episode 10 current, the index equals the size, so the next season is
     * tried instead. Nothing happens if the current episode is not found.
     */
    private void checkSeasonAndEpisode() {
        if (episodes == null || episodes.size() <= 0) return;
        int index = -1;
        for (int i = 0; i < episodes.size(); i++) {
            // Requires mCurrentEpisode to be non-null; matching is by number, not by object
            // identity.
            if (mCurrentEpisode.getEpisode_number() == episodes.get(i).getEpisode_number()) {
                index = i + 1;
                break;
            }
        }
        if (index != -1) {
            if (episodes.size() > index) {
                mCurrentEpisode = episodes.get(index);
                gotoLinkActivity();
            } else {
                checkSeasonNext();
            }
        }
    }

    /**
     * Looks for the season whose number is exactly one more than the current one; a gap in
     * numbering ends the search without moving. When a season is found, getListEpisode loads its
     * episodes asynchronously and continues from there.
     */
    private void checkSeasonNext() {
        int index = -1;
        for (int i = 0; i < seasons.size(); i++) {
            if (mCurrentSeason.getNumber() + 1 == seasons.get(i).getNumber()) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            if (seasons.size() > index) {
                mCurrentSeason = seasons.get(index);
                getListEpisode();
            }
        }
    }

    /**
     * Maps season number 0 to 1 and leaves other numbers unchanged. This is the same adjustment
     * the title and the subtitle queries use.
     */
    private int getCurrentSeason() {
        int number = mCurrentSeason.getNumber();
        return mCurrentSeason.getNumber() == 0 ? number + 1 : number;
    }

    /**
     * Pauses, shows the spinner and saves the current position into mCurrentDuration, so a later
     * play() can resume from it.
     */
    private void callPlayClickLink() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        loading.setVisibility(View.VISIBLE);
        if (player != null) {
            mCurrentDuration = player.getCurrentPosition();
        }
    }

    /**
     * Kind of gesture in progress. Each constant is one shared instance, so the value setValue
     * stores on SEEK stays there after mSwipeAction returns to NONE, until the next seek
     * overwrites it.
     */
    private enum SwipeAction {
        CHANGE_BRIGHTNESS, CHANGE_VOLUME, SEEK, NONE;
        long value;


        public long getValue() {
            return value;
        }

        public void setValue(long value) {
            this.value = value;
        }
    }

    /**
     * Player callbacks that drive the UI. The listener is registered in initializePlayer and
     * removed in onDestroy.
     */
    private Player.EventListener eventListener = new Player.EventListener() {

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
            updateButtonVisibilities();
            // Runs once per new TrackGroupArray, compared by reference, so the unsupported-video
            // toast and the audio dialog are not repeated for the same tracks.
            if (trackGroups != lastSeenTrackGroupArray) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    // track type 2 = video, 1 = audio; support 1 = unsupported tracks
                    if (mappedTrackInfo.getTypeSupport(2) == 1) {
                        showToast(R.string.error_unsupported_video);
                    }
                    if (mappedTrackInfo.getTypeSupport(1) == 1) {
                        showDialogNotSupportAudio();
                    }
                }
                lastSeenTrackGroupArray = trackGroups;
            }
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // 4 = ended, 3 = ready
            if (playbackState == 4) {
                // At the end, the controls show, the spinner hides and the progress loop stops.
                // The button shows a replay icon, and a press seeks to 0.
                showControls();
                loading.setVisibility(View.GONE);
                progressHandler.removeCallbacks(progressRunable);
                if (imgPlayPause != null) {
                    imgPlayPause.setImageResource(R.drawable.baseline_replay_white_36dp);
                }
                // Auto-next applies only to TV content with the setting on (default true). The
                // next-episode panel appears with focus on its cancel button, and a 5-second
                // countdown starts.
                if (tinyDB.getBooleanWithDefaultValue(Constants.IS_AUTO_PLAY_NEXT_EPISODE, true) && "tv".equals(mType)) {
                    if (vNext != null && vNext.getVisibility() == View.GONE) {
                        hideControls();
                        vNext.setVisibility(View.VISIBLE);
                        tvCancelNext.requestFocus();
                    }
                    nextEpisode();
                }

            } else if (playbackState == 3) {
                // Ready state: imgChangeType ignores clicks until it is activated here, and
                // imgNext and imgPrev are marked the same way.
                imgChangeType.setActivated(true);
                imgNext.setActivated(true);
                imgPrev.setActivated(true);
                // While playing with ads allowed, a new 10-second interstitial countdown is
                // created on each such transition; countDownTimer holds the latest one, which
                // onPause cancels.
                if (playWhenReady) {
                    if (isShowAds) {
                        startAdCountdown();
                    }
                }
                loading.setVisibility(View.GONE);
                if (player != null) {
                    // The duration is read again on each ready event. The seek bar maximum is
                    // fixed at 100 because progress is kept as a percentage.
                    mCountDuration = player.getDuration();
                    sbProgress.setMax(100);
                    tvEnd.setText(Utils.formatTime((int) mCountDuration));
                    if (imgPlayPause != null) {
                        imgPlayPause.setImageResource(R.drawable.baseline_pause_white_36dp);
                    }
                    if (bannerContainer != null) {
                        bannerContainer.setVisibility(View.GONE);
                    }
                    // Showing playback schedules the controls to hide 7 seconds later.
                    autoHideControl();
                }
                progressHandler.post(progressRunable);

            } else {

                // Any other state, idle or buffering, shows the spinner.
                loading.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            // Renderer errors caused by decoder setup become a message naming the missing or
            // failing decoder. Source errors show a short toast instead.
            String errorString = null;
            // error type 1 = renderer, 0 = source
            if (e.type == 1) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException = (MediaCodecRenderer.DecoderInitializationException) cause;
                    // A null codecInfo means no decoder could be selected at all: a failed query,
                    // a missing secure decoder, or no decoder for the MIME type.
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString = getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                        } else {
                            errorString = getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString = getString(R.string.error_instantiating_decoder, decoderInitializationException.codecInfo.name);
                    }
                }
            } else if (e.type == 0) {
                showToast("Link not ready");
            }
            if (errorString != null) {
                showToast(errorString);
            }
            // Playback that fell behind its live window restarts at the default position with the
            // resume position cleared. Any other error keeps the resume position and brings the
            // controls back.
            inErrorState = true;
            if (PlayerActivityVer2.isBehindLiveWindow(e)) {
                clearResumePosition();
                if (player == null) {
                    initializePlayer();
                } else {
                    player.seekToDefaultPosition();
                    player.prepare();
                }
            } else {
                updateResumePosition();
                updateButtonVisibilities();
                showControls();
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            if (inErrorState) {
                // Keep the resume position current while in the error state.
                updateResumePosition();
            }
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onSeekProcessed() {
        }
    };

    /**
     * Creates the analytics instance on first use and reuses it; onResume reports the screen name
     * through it.
     */
    public FirebaseAnalytics getDefaultTracker() {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
        return mFirebaseAnalytics;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Locks to sensor landscape except on devices that Utils.isDirectTv reports as TV.
        // loadData builds the UI, while the player itself is created later from onStart or
        // onResume.
        super.onCreate(savedInstanceState);
        if (!Utils.isDirectTv(getApplicationContext())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        AdRegistration.setAppKey("YOUR_AMAZON_APP_KEY");
        tinyDB = new TinDB(getApplicationContext());
        loadData();
    }

    /**
     * Builds everything that does not depend on the intent: handlers, database helper, cookie
     * handler, views, listeners, ads, cast and gesture setup. It must run before initializePlayer,
     * which expects these views and handlers to exist.
     */
    private void loadData() {
        shouldAutoPlay = true;

        // The resume position starts cleared, so a first prepare is not affected by stale values.
        clearResumePosition();
        db = new DatabaseHelper(getApplicationContext());

        mainHandler = new Handler();
        progressHandler = new Handler();
        hideControlHandler = new Handler();
        // The shared cookie manager becomes the process default only if it is not already, so
        // HttpURLConnection-based requests keep cookies across calls.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }
        // A list restored earlier is kept, so addSubTitle and the dialog always have a list to
        // work on.
        if (subtitles == null) {
            subtitles = new ArrayList<>();
        }
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.activity_player_exo);

        playerView = findViewById(R.id.player_view);
        loading = findViewById(R.id.loading);
        bannerContainer = findViewById(R.id.bannerContainer);
        imgNext = findViewById(R.id.imgNext);
        imgPrev = findViewById(R.id.imgPrev);
        imgChangeType = findViewById(R.id.imgChangeType);

        vNext = findViewById(R.id.vNext);
        tvTimeNext = findViewById(R.id.tvTimeNext);
        tvCancelNext = findViewById(R.id.tvCancelNext);
        // Cancelling stops the next-episode countdown and hides its panel; playback then stays at
        // the end.
        tvCancelNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countTimeNext.cancel();
                vNext.setVisibility(View.GONE);
            }
        });
        tvCast = findViewById(R.id.tvCast);
        tvSubtitle = findViewById(R.id.tvSubtitle);
        // An empty stored colour falls back to white. Color.parseColor expects a value in a form
        // such as #ffffff.
        String subColorCode = tinyDB.getStringDefaultValue(Constants.SUBTITLE_COLOR_CODE, "#ffffff");
        if (TextUtils.isEmpty(subColorCode)) {
            subColorCode = "#ffffff";
        }
        tvSubtitle.setTextColor(Color.parseColor(subColorCode));
        // The default index into Utils.createSizeSub() is 4 on phones and 15 on TV, unless an
        // index is stored. The entry is parsed as an integer text size.
        int pos = 4;
        if (Utils.isDirectTv(getApplicationContext())) {
            pos = 15;
            pos = tinyDB.getInt(Constants.INDEX_SUBTITLE_SIZE, pos);
        } else {
            pos = tinyDB.getInt(Constants.INDEX_SUBTITLE_SIZE, pos);
        }
        tvSubtitle.setTextSize(Integer.parseInt(Utils.createSizeSub()[pos]));
        tvTitleMovie = findViewById(R.id.tvTitleMovie);
        tinyDB.putInt(Constants.ROTATION, 1);
        imgSub = findViewById(R.id.imgSubtitle);
        imgBack = findViewById(R.id.imgBack);
        tvStart = findViewById(R.id.tvStart);
        tvEnd = findViewById(R.id.tvEnd);
        sbProgress = findViewById(R.id.skProgress);
        mTouchView = findViewById(R.id.touch_view);
        tvTimeSeek = findViewById(R.id.time_seek);
        tvTimeSeekTo = findViewById(R.id.time_seek_to);
        vBottomOne = findViewById(R.id.vBottom);
        vTop = findViewById(R.id.vTopControl);
        volumeBrightnessBar = findViewById(R.id.pr_volume_brightness);
        mLabelActionSwipe = findViewById(R.id.label_action_swipe);
        imgPlayPause = findViewById(R.id.imgPlayPause);
        // Play/pause takes the initial focus, which the D-pad navigation in dispatchKeyEvent
        // starts from.
        imgPlayPause.requestFocus();
        imgVolume = findViewById(R.id.imgVolume);
        imgPlayPause.setOnClickListener(onClickListener);
        imgNext.setOnClickListener(onClickListener);
        imgPrev.setOnClickListener(onClickListener);
        tvCast.setOnClickListener(onClickListener);
        imgVolume.setOnClickListener(onClickListener);
        playerView.setControllerVisibilityListener(this);
        // The built-in controller is turned off; this activity draws and drives its own controls.
        playerView.setUseController(false);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The same LayoutParams object is kept and changed in changeBrightness, then written back
        // with setAttributes.
        layoutParams = getWindow().getAttributes();
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The volume button's activated state mirrors whether the stream volume is above 0.
        if (volume == 0) {
            imgVolume.setActivated(false);
        } else {
            imgVolume.setActivated(true);
        }
        // This activity is the gesture listener: onDown, onScroll and onSingleTapUp below receive
        // the touch view's events.
        mGestureDetector = new GestureDetector(this, this);
        // The immersive flags are assigned only on API 19 and later; below that uiFlags stays 0
        // and nothing is hidden here.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        // Interstitials load up front, so they can be ready when the start countdown ends or the
        // user exits.
        loadFullApplovin();
        loadFullUnity();
        loadInterstitialAds();
        toggleControlsVisibility();
        loadBanner();
        imgSub.setOnClickListener(onClickListener);
        imgBack.setOnClickListener(onClickListener);
        setUpCast();
        setupTouchView();
        setUpSeekBar();
        // The tag holds the step of the resize cycle; "1" matches the zoom mode set on the next
        // line.
        imgChangeType.setTag("1");
        // resize modes: 0 fit, 1 fixed width, 2 fixed height, 3 fill, 4 zoom
        playerView.setResizeMode(4);
        // Each click advances one step. The tag is read once into a local, so only the branch for
        // the old tag runs, even though the next branch's tag has just been set. The cycle runs
        // tag 1 zoom, 2 mode 3, 3 mode 0, 4 mode 1, 5 mode 2, then back to 1.
        imgChangeType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until the ready state activates the button.
                if (imgChangeType.isActivated()) {
                    String tag = (String) v.getTag();
                    if (tag.equals("1")) {
                        playerView.setResizeMode(3);
                        imgChangeType.setTag("2");
                        imgChangeType.setImageResource(R.drawable.baseline_crop_white_36dp);
                        showToastResizeMode("STRETCH");
                    }
                    if (tag.equals("2")) {
                        playerView.setResizeMode(0);
                        imgChangeType.setTag("3");
                        imgChangeType.setImageResource(R.drawable.baseline_swap_horiz_white_36dp);
                        showToastResizeMode("CROP");
                    }
                    if (tag.equals("3")) {
                        playerView.setResizeMode(1);
                        imgChangeType.setTag("4");
                        imgChangeType.setImageResource(R.drawable.outline_swap_vert_white_36dp);
                        showToastResizeMode("FIT WIDTH");
                    }
                    if (tag.equals("4")) {
                        playerView.setResizeMode(2);
                        imgChangeType.setTag("5");
                        imgChangeType.setImageResource(R.drawable.baseline_aspect_ratio_white_36dp);
                        showToastResizeMode("FIT HEIGHT");
                    }
                    if (tag.equals("5")) {
                        playerView.setResizeMode(4);
                        imgChangeType.setTag("1");
                        imgChangeType.setImageResource(R.drawable.baseline_zoom_out_map_white_36dp);
                        showToastResizeMode("FIT TO SCREEN");
                    }
                }
            }

        });
    }

    /**
     * Shows short text in the custom toast layout, centred with a 40-pixel vertical offset.
     */
    private void showToastResizeMode(String text) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast, null);

        // set a message
        TextView textToast = layout.findViewById(R.id.tvMess);
        textToast.setText(text);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 40);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Appends one search result and makes the subtitle button visible. With AUTO_RUN_SUB on and
     * pos equal to 1, the first list entry, which is not necessarily the one just added, is
     * downloaded without a progress dialog.
     */
    private void addSubTitle(Subtitles subtitles, int pos) {
        if (this.subtitles == null) {
            this.subtitles = new ArrayList<>();
        }
        this.subtitles.add(subtitles);
        if (this.subtitles.size() > 0) {
            if (imgSub != null) {
                imgSub.setVisibility(View.VISIBLE);
            }
            // subAdapter exists only once the dialog has been opened; refreshing it updates an
            // open list in place.
            if (subAdapter != null) {
                subAdapter.notifyDataSetChanged();
            }
            if (tinyDB.getBoolean(Constants.AUTO_RUN_SUB)) {
                if (pos == 1) {
                    subtitleData = this.subtitles.get(0);
                    clickSubLink(subtitleData, false);
                }
            }
        }

    }

    /**
     * After 10 seconds showStartInterstitial runs; onTick does nothing. The timer is stored in
     * countDownTimer so onPause can cancel it.
     */
    private CountDownTimer startAdCountdown() {
        countDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                showStartInterstitial();
            }
        };
        countDownTimer.start();
        return countDownTimer;
    }

    /**
     * Schedules hiding of the controls and system bars 7 seconds later.
     */
    private void autoHideControl() {
        if (hideControlHandler != null && hideControlRunable != null) {
            hideControlHandler.postDelayed(hideControlRunable, 7000);
        }
    }

    /**
     * True once a subtitle file has been parsed into captions.
     */
    protected boolean hasSubtitles() {
        return (subtitleTimedText != null && subtitleTimedText.captions != null);
    }

    /**
     * Given a local file path, returns the first .srt or .vtt file in that file's directory, in
     * listFiles order. That may be a different file from the one named. Returns null for an empty
     * path, a missing file, or a directory without such files.
     */
    private File checkSub(String url) {
        File myFile = null;
        if (!TextUtils.isEmpty(url)) {
            myFile = new File(url);
        }
        File parent;
        if (myFile != null) {
            if (myFile.exists()) {
                parent = (myFile).getParentFile();
                if (parent != null) {
                    File[] files = parent.listFiles();
                    if (files != null && files.length > 0) {
                        for (File tmp : files) {
                            if ((tmp.getAbsolutePath()).endsWith(".srt") || (tmp.getAbsolutePath()).endsWith(".vtt")) {
                                return tmp;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Data sources come from the application so they carry mCookie; passing true adds the shared
     * bandwidth meter.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return ((TerraApplication) getApplication()).buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null, mCookie);
    }

    /**
     * Key request properties arrive as a flat name/value array. The loop reads pairs and ignores a
     * trailing odd element, so [A, 1, B] sets only A=1.
     */
    private DrmSessionManager buildDrmSessionManagerV18(UUID uuid, String licenseUrl, String[] keyRequestPropertiesArray, boolean multiSession) throws UnsupportedDrmException {
        com.google.android.exoplayer2.drm.HttpMediaDrmCallback drmCallback = new com.google.android.exoplayer2.drm.HttpMediaDrmCallback(licenseUrl, buildHttpDataSourceFactory(false));
        if (keyRequestPropertiesArray != null) {
            for (int i = 0; i < keyRequestPropertiesArray.length - 1; i += 2) {
                drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i], keyRequestPropertiesArray[i + 1]);
            }
        }
        // Passing multiSession lets the manager open separate sessions when a stream switches
        // keys, as the intent's DRM_MULTI_SESSION flag asks.
        return new com.google.android.exoplayer2.drm.DefaultDrmSessionManager(uuid, FrameworkMediaDrm.newInstance(uuid), drmCallback, null, multiSession);
    }

    /**
     * Same as buildDataSourceFactory but returns an HTTP factory, which the DRM license callback
     * needs.
     */
    private HttpDataSource.Factory buildHttpDataSourceFactory(boolean useBandwidthMeter) {
        return ((TerraApplication) getApplication()).buildHttpDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null, mCookie);
    }

    /**
     * Attaches the listener, called on the handler's thread, to the source built by the
     * two-argument form.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension, Handler handler, MediaSourceEventListener listener) {
        MediaSource mediaSource = buildMediaSource(uri, overrideExtension);
        mediaSource.addEventListener(handler, listener);
        return mediaSource;
    }

    /**
     * An override extension wins over the URI. play() passes a leading-dot extension such as
     * ".m3u8"; it becomes "..m3u8" here, still ends in ".m3u8" and so selects HLS. The default
     * ".mp4" falls to the progressive case, and types without a case, including 3, throw
     * IllegalStateException.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        int type = TextUtils.isEmpty(overrideExtension) ? Util.inferContentType(uri) : Util.inferContentType("." + overrideExtension);
        // content types: 0 DASH, 1 SmoothStreaming, 2 HLS, 3 RTSP, 4 other
        switch (type) {
            case 0:
                return new com.google.android.exoplayer2.source.dash.DashMediaSource.Factory(
                        new com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory(mediaDataSourceFactory), buildDataSourceFactory(false))
                        .setDrmSessionManager(drmSessionManager).createMediaSource(uri);
            case 1:
                return new SsMediaSource.Factory(new com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource.Factory(mediaDataSourceFactory), buildDataSourceFactory(false))
                        .setDrmSessionManager(drmSessionManager).createMediaSource(uri);
            case 2:
                return new com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(mediaDataSourceFactory)
                        .setDrmSessionManager(drmSessionManager).createMediaSource(uri);
            case 4:
                return new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(mediaDataSourceFactory).setDrmSessionManager(drmSessionManager).createMediaSource(uri);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Saves the play state and resume position before releasing, then drops the player and track
     * selector so initializePlayer builds fresh ones.
     */
    private void releasePlayer() {
        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();
            updateResumePosition();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    /**
     * Needs a live player; it is called before release and while in the error state. A negative
     * content position is stored as 0.
     */
    private void updateResumePosition() {
        resumeWindow = player.getCurrentWindowIndex();
        resumePosition = Math.max(0, player.getContentPosition());
    }

    /**
     * Resets the resume window and position to sentinel values.
     */
    private void clearResumePosition() {
        resumeWindow = -1;
        resumePosition = -9223372036854775807L;
    }

    /**
     * Only source errors qualify. The cause chain is walked because the live-window exception may
     * be wrapped in other exceptions.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != 0) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof com.google.android.exoplayer2.source.BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * Releases the current player and resets the resume state, then stores the new intent. The
     * lifecycle callbacks that follow call initializePlayer, which reads the new extras.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        releasePlayer();
        shouldAutoPlay = true;
        clearResumePosition();
        setIntent(intent);
    }

    /**
     * Builds a player only when none exists, but always re-reads the intent extras, starts
     * subtitle searches when the intent has no list, and calls play() directly or through the
     * resume dialog. On API 24 and later onStart calls it first, so onResume's call is skipped
     * while the player exists.
     */
    private void initializePlayer() {
        Intent intent = getIntent();
        if (player == null) {
            com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory trackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
            trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(this, trackSelectionFactory);
            lastSeenTrackGroupArray = null;
            drmSessionManager = null;
            // If DRM extras are present but no session manager can be built, a toast explains why
            // and the method returns before any player exists, so nothing plays.
            if (intent.hasExtra(DRM_SCHEME_EXTRA) || intent.hasExtra(DRM_SCHEME_UUID_EXTRA)) {
                String drmLicenseUrl = intent.getStringExtra(DRM_LICENSE_URL);
                String[] keyRequestPropertiesArray = intent.getStringArrayExtra(DRM_KEY_REQUEST_PROPERTIES);
                boolean multiSession = intent.getBooleanExtra(DRM_MULTI_SESSION, false);
                int errorStringId = R.string.error_drm_unknown;
                try {
                    // The named scheme key wins; otherwise the UUID key is read. Util.getDrmUuid
                    // returns null for a scheme it does not know.
                    String drmSchemeExtra = intent.hasExtra(DRM_SCHEME_EXTRA) ? DRM_SCHEME_EXTRA : DRM_SCHEME_UUID_EXTRA;
                    UUID drmSchemeUuid = Util.getDrmUuid(intent.getStringExtra(drmSchemeExtra));
                    if (drmSchemeUuid == null) {
                        errorStringId = R.string.error_drm_unsupported_scheme;
                    } else {
                        drmSessionManager = buildDrmSessionManagerV18(drmSchemeUuid, drmLicenseUrl, keyRequestPropertiesArray, multiSession);
                    }
                } catch (UnsupportedDrmException e) {
                    // reason 1 = unsupported scheme
                    if (e.reason == 1) {
                        errorStringId = R.string.error_drm_unsupported_scheme;
                    }
                }
                if (drmSessionManager == null) {
                    showToast(errorStringId);
                    return;
                }
            }

            boolean preferExtensionDecoders = intent.getBooleanExtra(PREFER_EXTENSION_DECODERS, false);
            // extension renderer mode: 0 off, 1 on, 2 prefer
            int extensionRendererMode = ((TerraApplication) getApplication()).useExtensionRenderers()
                    ? (preferExtensionDecoders ? 2 : 1)
                    : 0;
            // The renderers factory gets the extension mode computed just above; this is the only
            // place the player is constructed.
            com.google.android.exoplayer2.DefaultRenderersFactory renderersFactory = new com.google.android.exoplayer2.DefaultRenderersFactory(this, extensionRendererMode);
            player = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).setBandwidthMeter(BANDWIDTH_METER).build();
            player.addListener(eventListener);
            // The playback speed is applied with normal pitch, and the saved play state decides
            // whether playback starts at once.
            player.setPlaybackParameters(new PlaybackParameters(playbackSpeed, 1f));
            player.setPlayWhenReady(shouldAutoPlay);
            playerView.setPlayer(player);
            // With this activity as PlaybackPreparer, a prepare request from the player view
            // recreates the player when it has been released.
            playerView.setPlaybackPreparer(this);
        }
        // The extras are read each time, after the player is built; gotoLinkActivity writes the
        // same keys when it hands over the next episode.
        mCookie = intent.getStringExtra("cookie");
        mMovieId = intent.getLongExtra("com.mellelix.co.commons.aa1", -1);
        mCurrentSeason = intent.getParcelableExtra("com.mellelix.co.commons.ab8");
        mCurrentEpisode = intent.getParcelableExtra("com.mellelix.co.commons.ab6");
        seasons = intent.getParcelableArrayListExtra("com.mellelix.co.commons.ab2");
        episodes = intent.getParcelableArrayListExtra("com.mellelix.co.commons.ab3");

        mCurrentDuration = intent.getLongExtra(Constants.DURATION_CURRENT, 0);
        mDate = intent.getStringExtra("com.mellelix.co.commons.aa8");
        mType = intent.getStringExtra("com.mellelix.co.commons.aa3");
        mMovieCover = intent.getStringExtra("com.mellelix.co.commons.aa5");
        mMovieThumb = intent.getStringExtra("com.mellelix.co.commons.aa4");
        mMovieName = intent.getStringExtra("com.mellelix.co.commons.aa2");
        // A non-empty EXTRA_TITLE overrides the name extra.
        String titleExtra = intent.getStringExtra(Intent.EXTRA_TITLE);
        if (!TextUtils.isEmpty(titleExtra)) {
            mMovieName = titleExtra;
        }
        pathUrl = intent.getStringExtra(Constants.PLAY_URL);
        if (intent.getExtras() != null) {
            subtitleData = intent.getExtras().getParcelable("com.mellelix.co.commons.ab9");
        }
        mEncodingSub = intent.getStringExtra("com.mellelix.co.commons.ac2");
        subtitles = intent.getParcelableArrayListExtra("com.mellelix.co.commons.ac1");
        mImdb = intent.getStringExtra("com.mellelix.co.commons.aa7");
        // An intent subtitle list is used as given. Without one, a fresh subscription container is
        // created, GetSubSceneTask runs when a name exists, and getOpenSubTitle queries by id.
        if (subtitles != null && subtitles.size() > 0) {
            imgSub.setVisibility(View.VISIBLE);
        } else {
            imgSub.setVisibility(View.GONE);
            request = new CompositeDisposable();
            if (!TextUtils.isEmpty(mMovieName)) {
                searchSubScene();
            }
            getOpenSubTitle();
        }
        // Without PLAY_URL, the intent's data URI is used as the path, if it has one.
        if (TextUtils.isEmpty(pathUrl)) {
            if (getIntent() != null) {
                path = getIntent().getData();
                if (path != null) {
                    pathUrl = path.toString();
                }
                play();
            }
        } else {
            // With a URL and a known id, the saved position decides how playback starts.
            // CONTINUE_ACTION_INDEX 0 asks through showDialogRecent when a movie has a saved
            // position above 0, 1 resumes silently, and any other value starts from 0.
            path = Uri.parse(pathUrl);
            int action = tinyDB.getInt(Constants.CONTINUE_ACTION_INDEX, 0);

            if (mMovieId != -1) {
                if (mType.equals("movie")) {
                    // A movie with no database entry keeps the intent's DURATION_CURRENT value as
                    // its start position.
                    if (db.isRecentMovie(mMovieId)) {
                        mCurrentDuration = db.getCurrentDurationMovie(mMovieId);
                        if (action == 0 && mCurrentDuration > 0) {
                            showDialogRecent();
                        } else if (action == 1) {
                            play();
                        } else {
                            mCurrentDuration = 0;
                            play();
                        }
                    } else {
                        play();
                    }
                } else if (mType.equals("tv")) {
                    // TV episodes always resume from their saved position; this branch requires
                    // the season and episode extras.
                    mCurrentDuration = db.getCurrentDurationShow(mMovieId, mCurrentSeason.getNumber(), mCurrentEpisode.getEpisode_number());
                    play();
                } else {
                    play();
                }
            } else {
                play();
            }
        }
        // A subtitle chosen before launch is downloaded and loaded without a progress dialog.
        if (subtitleData != null) {
            clickSubLink(subtitleData, false);
        }
        if (!TextUtils.isEmpty(mMovieName)) {
            // Season 0 is shown as 1 and both numbers are padded to two digits: season 3, episode
            // 12 gives "03" and "12" for the title_player format.
            if (mCurrentSeason != null && mCurrentEpisode != null) {
                int seasonNumber = mCurrentSeason.getNumber();
                if (seasonNumber == 0) {
                    seasonNumber = seasonNumber + 1;
                }
                String seasonNumberStr;
                if (seasonNumber <= 9) {
                    seasonNumberStr = "0" + seasonNumber;
                } else {
                    seasonNumberStr = "" + seasonNumber;
                }
                int ep = mCurrentEpisode.getEpisode_number();
                String epStr;
                if (ep <= 9) {
                    epStr = "0" + ep;
                } else {
                    epStr = "" + ep;
                }
                String title = getResources().getString(R.string.title_player, mMovieName, seasonNumberStr, epStr);
                tvTitleMovie.setText(title);
            } else {
                tvTitleMovie.setText(mMovieName);
            }
        }
        updateButtonVisibilities();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-enables the start interstitial on each start. On API 24 and later the player is
        // created here, pairing with the release in onStop.
        isShowAds = true;
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }

    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onResume() {
        super.onResume();
        // On API 27 and later the landscape lock is applied again here and loosened in onPause.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
            if (!Utils.isDirectTv(getApplicationContext())) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
        // The volume receiver is registered on each resume and unregistered in onPause, keeping
        // the button in step with hardware volume keys.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        receiverChangeVolume = new ReceiverChangeVolume();
        registerReceiver(receiverChangeVolume, intentFilter);

        String name = PlayerActivityVer2.class.getSimpleName();
        getDefaultTracker().setCurrentScreen(this, name, null);
        // Reloads the saved position from the database so playback resumes where onPause left off;
        // the TV branch needs the season and episode.
        if (mMovieId != -1) {
            if (mType.equals("tv")) {
                if (db.isRecentShow(mMovieId, mCurrentSeason.getNumber(), mCurrentEpisode.getEpisode_number())) {
                    mCurrentDuration = db.getCurrentDurationShow(mMovieId, mCurrentSeason.getNumber(), mCurrentEpisode.getEpisode_number());
                }
            } else {
                if (db.isRecentMovie(mMovieId)) {
                    mCurrentDuration = db.getCurrentDurationMovie(mMovieId);
                }
            }
        }
        // Before API 24 the player is created here and released in onPause; later versions create
        // it in onStart, and this only covers a missing player.
        if (Util.SDK_INT <= 23 || player == null) {
            initializePlayer();
        }

    }


    @Override
    public void preparePlayback() {
        // Called when the player view asks to prepare; a released player is rebuilt.
        if (player == null) {
            initializePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
            if (!Utils.isDirectTv(getApplicationContext())) {
                // Locks the orientation to whatever the screen shows at pause time.
                setRequestedOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        if (receiverChangeVolume != null) {
            unregisterReceiver(receiverChangeVolume);
        }
        // The current position goes into mCurrentDuration before saveRecent sends it to the sync
        // service.
        if (player != null) {
            mCurrentDuration = player.getCurrentPosition();
        }
        saveRecent();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    /**
     * Only positive ids are recorded. The record carries position and duration in milliseconds
     * and, for TV, the episode and season counts and numbers, so episodes, seasons and the current
     * pair must be non-null then. ServiceSyncHistory receives the record as an intent extra.
     */
    private void saveRecent() {
        if (mMovieId > 0) {
            Recent recent = new Recent();
            recent.setmMovieId(mMovieId);
            recent.setTitle(mMovieName);
            recent.setType(mType);
            if (!TextUtils.isEmpty(mType) && mType.equals("tv")) {
                recent.setEpisode_count(episodes.size());
                recent.setSeason_count(seasons.size());
                recent.setEpisode_number(mCurrentEpisode.getEpisode_number());
                recent.setSeason_number(mCurrentSeason.getNumber());
            }
            recent.setPositionDuration(mCurrentDuration);
            recent.setDuration(mCountDuration);
            recent.setThumbnail(mMovieThumb);
            recent.setDate(mDate);

            Intent intent = new Intent(getApplicationContext(), ServiceSyncHistory.class);
            intent.putExtra("recent", recent);
            startService(intent);
        }

    }

    private void saveRecentByService() {
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the next-episode countdown, so it cannot move on to LinkActivity while the
        // activity is hidden. On API 24 and later the player is released here.
        if (countTimeNext != null) {
            countTimeNext.cancel();
        }
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tear-down stops the sync service, disposes pending requests, dismisses dialogs, releases
        // a player that still exists, destroys banners and ends the caption loop.
        stopService(new Intent(getApplicationContext(), ServiceSyncHistory.class));
        if (request != null) {
            request.dispose();
        }
        if (requestListEpisode != null) {
            requestListEpisode.dispose();
        }
        if (interstitialAdDialog != null) {
            interstitialAdDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (dialogNotSupportAudio != null) {
            dialogNotSupportAudio.dismiss();
        }
        if (player != null) {
            player.removeListener(eventListener);
            player.release();
        }
        if (bannerApplovin != null) {
            bannerApplovin.destroy();
        }
        if (admobBanner != null) {
            admobBanner.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        if (uploadFilerequest != null) {
            uploadFilerequest.dispose();
        }
        if (requestAddHistory != null) {
            requestAddHistory.dispose();
        }
        if (subtitleHander != null && runSub != null) {
            subtitleHander.removeCallbacks(runSub);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly: it pauses playback and opens the exit dialog, whose buttons
        // either go through the exit ads or resume.
        if (player != null && player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
            if (imgPlayPause != null) {
                imgPlayPause.setImageResource(R.drawable.baseline_play_arrow_white_36dp);
            }
        }
        showDialogFinish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked. A grant retries playback and builds the player
        // if needed; a denial closes the player.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (player == null) {
                initializePlayer();
            } else {
                play();
            }
        } else {
            showToast(R.string.storage_permission_denied);
            finish();
        }
    }

    @Override
    public void onVisibilityChange(int visibility) {
    }

    private void updateButtonVisibilities() {
        // Returns early until a player and mapped track info both exist.
        if (player == null) {
            return;
        }

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return;
        }

        // For each renderer with tracks, a labelled button is built by renderer type; other
        // renderer types are skipped by continue.
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
            if (trackGroups.length != 0) {
                Button button = new Button(this);
                int label;
                // renderer track types: 1 audio, 2 video, 3 text
                switch (player.getRendererType(i)) {
                    case 1:
                        label = R.string.audio;
                        break;
                    case 2:
                        label = R.string.video;
                        break;
                    case 3:
                        label = R.string.text;
                        break;
                    default:
                        continue;
                }
                button.setText(label);
                button.setTag(i);
                button.setOnClickListener(this);
            }
        }
    }

    private void showToast(int messageId) {
        showToast(getString(messageId));
    }

    /**
     * Long toast through the application context, so it does not depend on the activity window.
     */
    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchView() {
        mTouchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger lift, a pending swipe seek is applied and the overlay is scheduled to
                // clear.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mSwipeAction == SwipeAction.SEEK) {
                        if (player != null) {
                            player.seekTo((long) (int) mSwipeAction.getValue());
                        }
                    }
                    delayActionAfterSwipe();
                }
                // Every event, the lift included, goes to the gesture detector. Its result tells
                // the view whether to keep receiving the gesture.
                return mGestureDetector.onTouchEvent(event);
            }
        });
    }

    private void delayActionAfterSwipe() {
        mHideAfterSwipeAction.postDelayed(mRunnableHideAfterSwipeAction, 2000);
    }

    @Override
    public boolean onScroll(MotionEvent e1, final MotionEvent e2, float distanceX, float distanceY) {
        // A down-point that differs from last time marks a new gesture. The baseline volume and
        // brightness are captured and the action resets to NONE.
        if (p1X != e1.getX() || p1Y != (e1.getY())) {
            p1X = (e1.getX());
            p1Y = (e1.getY());
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            brightness = layoutParams.screenBrightness;
            // A negative window brightness means the window sets none, so the system setting on
            // its 0..255 scale is used: 128 gives about 0.50.
            if (brightness < 0.0f) {
                brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0) / 255f;
            }
            mSwipeAction = SwipeAction.NONE;
            startTimeSeek = 0;
        }
        // These locals shadow the fields and hold the gesture's start point and its current point.
        float p1X = e1.getX();
        float p1Y = e1.getY();
        float p2X = e2.getX();
        float p2Y = e2.getY();

        // The action is chosen once per gesture, from the first scroll event, and kept for the
        // rest of it.
        if (mSwipeAction == SwipeAction.NONE) {
            int orientation;

            // Movement counts as vertical when the horizontal distance is under √3 times the
            // vertical one, that is within 60 degrees of vertical. With dx 50 and dy 40, 50 <
            // 69.3, so the gesture is vertical.
            if (Math.abs(p2X - p1X) < Math.sqrt(3) * Math.abs(p2Y - p1Y)) {
                if (p2X > p1X) {
                    orientation = SWIPE_TO_TOP;
                } else {
                    orientation = SWIPE_TO_BOTTOM;
                }
            } else {
                if (p2Y > p1Y) {
                    orientation = SWIPE_TO_RIGHT;
                } else {
                    orientation = SWIPE_TO_LEFT;
                }
            }
            // Horizontal gestures seek. Vertical ones change the volume on the right half of the
            // screen and the brightness on the left half.
            if (orientation == SWIPE_TO_RIGHT || orientation == SWIPE_TO_LEFT) {
                mSwipeAction = SwipeAction.SEEK;
                seek(p1X, p2X);
            } else {
                if (p1X > Utils.getWidthScreen(this) / 2.0f) {
                    mSwipeAction = SwipeAction.CHANGE_VOLUME;
                    changeVolume(p1Y, p2Y);
                } else {
                    mSwipeAction = SwipeAction.CHANGE_BRIGHTNESS;
                    changeBrightness(p1Y, p2Y);
                }
            }
        } else if (mSwipeAction == SwipeAction.CHANGE_BRIGHTNESS) {
            changeBrightness(p1Y, p2Y);
        } else if (mSwipeAction == SwipeAction.CHANGE_VOLUME) {
            changeVolume(p1Y, p2Y);
        } else if (mSwipeAction == SwipeAction.SEEK) {
            seek(p1X, p2X);
        }
        // Returning false leaves scrolling unconsumed; the touch listener still gets true from
        // onDown for the gesture.
        return false;
    }

    /**
     * Each 6 pixels dragged upward add one point on a 0..100 scale from the baseline. A baseline
     * of 0.50 and a 120-pixel upward drag give 70, the high icon, the label "Brightness: 7" and a
     * window brightness of 0.70.
     */
    private void changeBrightness(float p1Y, float p2Y) {
        mLabelActionSwipe.setVisibility(View.VISIBLE);
        int brightNess = Math.max((int) ((int) (brightness * 100) + (p1Y - p2Y) / 6),
                0);
        brightNess = Math.min(brightNess, 100);
        if (brightNess < 40) {
            mLabelActionSwipe.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.baseline_brightness_low_white_36dp), null, null);

        } else if (brightNess < 70) {
            mLabelActionSwipe.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.baseline_brightness_medium_white_36dp), null, null);
        } else {
            mLabelActionSwipe.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.baseline_brightness_high_white_36dp), null, null);
        }
        mLabelActionSwipe.setText("Brightness: " + brightNess / 10);
        // Writing the params back applies the brightness to this window only, not to the system
        // setting.
        layoutParams.screenBrightness = brightNess / 100f;
        PlayerActivityVer2.this.getWindow().setAttributes(layoutParams);
    }

    /**
     * Each 30 pixels of drag move the volume by maxVolume/15 steps, using integer division. With
     * maxVolume 30 the portion is 2, so a 60-pixel upward drag adds 4. With maxVolume below 15 the
     * portion is 0, the level stays put and the label text is not changed.
     */
    private void changeVolume(float p1Y, float p2Y) {
        int portion = maxVolume / 15;
        mLabelActionSwipe.setVisibility(View.VISIBLE);
        int volume = this.volume;
        if (p2Y < p1Y) {
            volume = (int) (volume + (p1Y - p2Y) / 30 * portion);
        } else {
            volume = (int) (volume - (p2Y - p1Y) / 30 * portion);
        }
        // The level is clamped to 0..maxVolume before it is set, and reaching 0 also switches the
        // mute button off.
        volume = Math.max(volume, 0);
        volume = Math.min(volume, maxVolume);
        if (volume == 0) {
            imgVolume.setActivated(false);
            mLabelActionSwipe.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.quantum_ic_volume_off_white_36), null, null);
        } else {
            imgVolume.setActivated(true);
            mLabelActionSwipe.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.baseline_volume_up_white_36dp), null, null);
        }
        if (portion != 0) {
            mLabelActionSwipe.setText("Volume: " + volume / portion);
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    /**
     * The target is the start position plus whole seconds of horizontal drag at 20 pixels each,
     * clamped to 0..mCountDuration. From 60,000 ms, a 39-pixel drag adds 1 second, a 300-pixel
     * drag adds 15 seconds, and a 1,300-pixel drag to the left clamps to 0.
     */
    private void seek(float p1X, float p2X) {
        // The start is captured on the first call of a gesture, so the drag stays relative to
        // where it began, not to the moving playback.
        if (startTimeSeek == 0 && player != null) {
            startTimeSeek = player.getCurrentPosition();
        }
        tvTimeSeek.setVisibility(View.VISIBLE);
        tvTimeSeekTo.setVisibility(View.VISIBLE);
        long duration = ((int) ((p2X - p1X) / NUMBER_PIXEL_PER_SECOND_SEEK)) * 1000;
        long newTime;
        if (startTimeSeek + duration >= 0) {
            newTime = startTimeSeek + duration;
        } else {
            newTime = 0;
        }
        newTime = Math.min(newTime, mCountDuration);
        if (newTime > mCurrentDuration) {
            tvTimeSeekTo.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.baseline_fast_forward_white_36dp), null, null);
        } else {
            tvTimeSeekTo.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.baseline_fast_rewind_white_36dp), null, null);
        }
        tvTimeSeekTo.setText(getLabelTime((int) newTime).replace("+", "") + " / " + Utils.formatTime((int) mCountDuration));
        // Only SEEK's value is stored here; the actual seek happens when the finger lifts or the
        // key is released.
        mSwipeAction.setValue(newTime);

    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true claims the gesture; otherwise the touch view would not receive the move
        // and up events that follow.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A single tap toggles the controls.
        toggleControlsVisibility();
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    private void toggleControlsVisibility() {
        if (hideControlHandler != null && hideControlRunable != null) {
            // A pending auto-hide is cancelled first, so it cannot hide controls the tap has just
            // shown.
            hideControlHandler.removeCallbacks(hideControlRunable);
        }
        showHideControl();
    }

    private void hideControls() {
        vTop.setVisibility(View.GONE);
        vBottomOne.setVisibility(View.GONE);
        // Also resets startTimeSeek, so the next key or swipe seek starts from the live position.
        startTimeSeek = 0;
        if (hideControlHandler != null && hideControlRunable != null) {
            hideControlHandler.removeCallbacks(hideControlRunable);
        }
    }

    private void showHideControl() {
        // The bottom bar's visibility decides whether the controls count as shown, and the system
        // bars follow the controls.
        if (vBottomOne.getVisibility() == View.VISIBLE) {
            hideControls();
            hideStatusBarAndNavigation();
        } else {
            showControls();
            showStatusBarAndNavigation();
        }
    }

    private void showControls() {
        vTop.setVisibility(View.VISIBLE);
        vBottomOne.setVisibility(View.VISIBLE);
        // Each show schedules a new 7-second auto-hide.
        autoHideControl();
    }

    private void hideStatusBarAndNavigation() {
        int uiFlags;
        // On API 19 and later sticky immersive mode lets a user swipe the bars back in briefly
        // without leaving the mode.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }

    private void showStatusBarAndNavigation() {
        // XOR toggles each flag rather than clearing it. FULLSCREEN and HIDE_NAVIGATION, which
        // hideStatusBarAndNavigation set, are cleared, while LAYOUT_STABLE, which that method
        // leaves unset, gets set.
        int flags = getWindow().getDecorView().getSystemUiVisibility() ^ View.SYSTEM_UI_FLAG_FULLSCREEN ^ View.SYSTEM_UI_FLAG_HIDE_NAVIGATION ^ View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(flags | 0x00001000);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the next-episode panel is visible, every key is swallowed until the countdown or
        // the panel ends.
        if (vNext.getVisibility() == View.VISIBLE) {
            return true;
        }
        // With the controls hidden, left and right keys (or rewind and fast-forward) build a seek
        // target without seeking. Each key-down, auto-repeats included, adds ±10 seconds to the
        // position captured at the first press, so three left presses from 100,000 ms give 70,000
        // ms.
        if (vBottomOne.getVisibility() != View.VISIBLE) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_REWIND) {
                    try {
                        // With play/pause focused, left and right move focus instead of seeking.
                        if (!imgPlayPause.isFocused()) {
                            timeLeft = timeLeft - 1;
                            if (startTimeSeek == 0 && player != null) {
                                startTimeSeek = player.getCurrentPosition();
                            }
                            tvTimeSeek.setVisibility(View.VISIBLE);
                            tvTimeSeekTo.setVisibility(View.VISIBLE);
                            long duration = timeLeft * 10 * 1000;
                            long newTime;
                            if (startTimeSeek + duration < 0) {
                                newTime = 0;
                            } else {
                                newTime = startTimeSeek + duration;
                            }

                            // The target is clamped to 0..mCountDuration, as in the swipe seek.
                            newTime = Math.min(newTime, mCountDuration);
                            if (newTime > mCurrentDuration) {
                                tvTimeSeekTo.setCompoundDrawablesWithIntrinsicBounds(null,
                                        getResources().getDrawable(R.drawable.baseline_fast_forward_white_36dp), null, null);
                            } else {
                                tvTimeSeekTo.setCompoundDrawablesWithIntrinsicBounds(null,
                                        getResources().getDrawable(R.drawable.baseline_fast_rewind_white_36dp), null, null);
                            }
                            tvTimeSeekTo.setText(getLabelTime((int) newTime).replace("+", "") + " / " + Utils.formatTime((int) mCountDuration));
                            // Setting SEEK here lets the key-up handler below apply the target.
                            mSwipeAction = SwipeAction.SEEK;
                            mSwipeAction.setValue(newTime);
                        }
                    } catch (NullPointerException e) {

                    }

                }

                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                    try {
                        if (!imgPlayPause.isFocused()) {
                            // Counts right presses, the forward mirror of the left branch; each
                            // press adds 10 seconds.
                            timeRight = timeRight + 1;
                            if ((timeRight < player.getDuration())) {
                                if (startTimeSeek == 0 && player != null) {
                                    startTimeSeek = player.getCurrentPosition();
                                }
                                tvTimeSeek.setVisibility(View.VISIBLE);
                                tvTimeSeekTo.setVisibility(View.VISIBLE);

                                long duration = timeRight * 10 * 1000;

                                long newTime;
                                // check range
                                if (startTimeSeek + duration < 0) {
                                    newTime = 0;
                                } else {
                                    newTime = startTimeSeek + duration;
                                }
                                newTime = Math.min(newTime, mCountDuration);
                                if (newTime > mCurrentDuration) {
                                    tvTimeSeekTo.setCompoundDrawablesWithIntrinsicBounds(null,
                                            getResources().getDrawable(R.drawable.baseline_fast_forward_white_36dp), null, null);
                                } else {
                                    tvTimeSeekTo.setCompoundDrawablesWithIntrinsicBounds(null,
                                            getResources().getDrawable(R.drawable.baseline_fast_rewind_white_36dp), null, null);
                                }
                                tvTimeSeekTo.setText(getLabelTime((int) newTime).replace("+", "") + " / " + Utils.formatTime((int) mCountDuration));
                                mSwipeAction = SwipeAction.SEEK;
                                mSwipeAction.setValue(newTime);
                            }
                        }

                    } catch (NullPointerException e) {

                    }
                }
            }
        }
        // The right key moves focus along sub, prev, play/pause, next, resize and volume, and is
        // swallowed on volume and back so focus stays there.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (imgPrev != null && imgPrev.isFocused()) {
                    if (imgPlayPause != null) {
                        imgPlayPause.requestFocus();
                        return true;
                    }
                } else if (imgPlayPause != null && imgPlayPause.isFocused()) {
                    if (imgNext != null) {
                        imgNext.requestFocus();
                        return true;
                    }
                } else if (imgSub != null && imgSub.isFocused()) {
                    if (imgPrev != null) {
                        imgPrev.requestFocus();
                        return true;
                    }
                }

                if (imgNext != null && imgNext.isFocused()) {
                    if (imgChangeType != null) {
                        imgChangeType.requestFocus();
                        return true;
                    }
                }

                if (imgChangeType != null && imgChangeType.isFocused()) {
                    if (imgVolume != null) {
                        imgVolume.requestFocus();
                        return true;
                    }
                }

                if (imgVolume != null && imgVolume.isFocused()) {
                    return true;
                }
                if (imgBack != null && imgBack.isFocused()) {
                    return true;
                }
            }
            // Back hides visible controls first; a second back opens the exit dialog.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (vBottomOne.getVisibility() == View.VISIBLE) {
                    hideControls();
                    return true;
                } else {
                    onBackPressed();
                    return true;
                }


            }
            // The left key moves focus along next, play/pause, prev and sub, and is swallowed on
            // sub.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (imgPrev != null && imgPrev.isFocused()) {
                    if (imgSub != null) {
                        imgSub.requestFocus();
                        return true;
                    }
                } else if (imgNext != null && imgNext.isFocused()) {
                    if (imgPlayPause != null) {
                        imgPlayPause.requestFocus();
                        return true;
                    }
                } else if (imgPlayPause != null && imgPlayPause.isFocused()) {
                    if (imgPrev != null) {
                        imgPrev.requestFocus();
                        return true;
                    }
                }

                if (imgSub != null && imgSub.isFocused()) {
                    return true;
                }

            }
            // Down is swallowed on these buttons, so focus stays where it is.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (imgPlayPause.isFocused() || imgSub.isFocused() || imgVolume.isFocused()) {
                    return true;
                }
            }

            // Up reveals hidden controls with focus on play/pause; from a bottom button it jumps
            // to the back button.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (vBottomOne.getVisibility() != View.VISIBLE) {
                    showControls();
                    imgPlayPause.requestFocus();
                    return true;
                } else {
                    if (imgBack.isFocused()) {
                        return true;
                    } else {
                        if (imgSub.isFocused() || imgNext.isFocused() || imgPrev.isFocused() || imgVolume.isFocused() || imgPlayPause.isFocused()) {
                            imgBack.requestFocus();
                            return true;
                        }
                    }
                }
            }
            // Menu reveals hidden controls with focus on play/pause.
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                if (vBottomOne.getVisibility() != View.VISIBLE) {
                    showControls();
                    imgPlayPause.requestFocus();
                    return true;
                }
            }
        }
        // On any key-up the press counters reset, and a pending key seek is applied with the
        // overlay clearing 2 seconds later.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            timeRight = 0;
            timeLeft = 0;
            if (mSwipeAction == SwipeAction.SEEK) {
                if (player != null) {
                    player.seekTo(mSwipeAction.getValue());
                    delayActionAfterSwipe();
                }
            }
            // The play/pause media key restarts ended playback or toggles play and pause, then
            // updates the icon to match.
            if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (player != null) {
                    if (player.getPlaybackState() == 4) {
                        player.seekTo(0L);
                    } else {
                        player.setPlayWhenReady(!(player.getPlayWhenReady()));
                    }
                    imgPlayPause.setImageResource(player.getPlayWhenReady() ? R.drawable.baseline_pause_white_36dp : R.drawable.baseline_play_arrow_white_36dp);
                }
            }
        }
        // Unhandled keys go through normal dispatch first, then to the player view's media key
        // handling.
        return super.dispatchKeyEvent(event) || playerView.dispatchMediaKeyEvent(event);
    }

    private void showDialogFinish() {
        AlertDialog.Builder builder;
        // Yes tries the Amazon finish ad, then the AdMob one, and calls showBack only when the
        // AdMob ad is missing or not loaded. Each exit ad's close listener finishes the activity.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, R.style.ExitPlayer_theme);
        } else {
            builder = new AlertDialog.Builder(this, R.style.Dialog_Dark);
        }
        builder.setMessage("Do you want to exit player?").setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (amzFinish != null) {
                    if (amzFinish.isReady()) {
                        amzFinish.showAd();
                    }
                }
                if (admobFinish != null) {
                    if (admobFinish.isLoaded()) {
                        admobFinish.show();
                    } else {
                        showBack();
                    }
                } else {
                    showBack();
                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            // No resumes playback through checkStatePlayer.
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                checkStatePlayer(true);
            }
        });
        AlertDialog alert = builder.create();
        // Touches outside do not dismiss, and focus starts on the cancel button, so a stray
        // confirm key does not exit.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
        Button acceptButton = (alert).getButton(AlertDialog.BUTTON_POSITIVE);
        acceptButton.setBackground(getResources().getDrawable(R.drawable.button_dialog_focus));
        Button cancelButton = (alert).getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setBackground(getResources().getDrawable(R.drawable.button_dialog_focus));
        cancelButton.requestFocus();
    }

    private void checkStatePlayer(boolean isShould) {
        if (player != null) {
            // Acts only while paused: play-when-ready becomes isShould and the icon follows.
            if (!player.getPlayWhenReady()) {
                player.setPlayWhenReady(isShould);
                if (imgPlayPause != null) {
                    if (isShould) {
                        imgPlayPause.setImageResource(R.drawable.baseline_pause_white_36dp);
                    } else {
                        imgPlayPause.setImageResource(R.drawable.baseline_play_arrow_white_36dp);
                    }
                }
            }
        }
    }

    private void showBack() {
        // Falls back through the Unity "video" placement, then the preloaded AppLovin
        // interstitial, and finishes directly when neither is ready. The listeners for those ads
        // finish the activity once the ad ends.
        if (UnityAds.isReady("video")) {
            UnityAds.show(this, "video");
        } else {
            if (interstitialAdDialog != null && interstitialAdDialog.isAdReadyToDisplay()) {
                interstitialAdDialog.showAndRender(loadedAd);
            } else {
                finish();
            }
        }
    }

    private void showDialogRecent() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this, R.style.Dialog_Dark);
        // Resume plays from mCurrentDuration, and Start Over sets it to 0 first. The message shows
        // the saved position as formatted by Utils.formatTime.
        builder.setPositiveButton("Resume", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                play();
            }
        });
        builder.setNegativeButton("Start Over", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                mCurrentDuration = 0;
                play();
            }
        });
        builder.setMessage("Do you want to resume from where you stopped? (" + Utils.formatTime((int) mCurrentDuration) + ")");
        AlertDialog alert = builder.create();
        alert.show();
        Button acceptButton = (alert).getButton(AlertDialog.BUTTON_POSITIVE);
        acceptButton.setBackground(getResources().getDrawable(R.drawable.button_dialog_focus));
        Button cancelButton = (alert).getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setBackground(getResources().getDrawable(R.drawable.button_dialog_focus));
        acceptButton.requestFocus();
    }

    /**
     * Created each time the dialog opens and kept, so the search callbacks can refresh an open
     * list.
     */
    private SubtitlesAdapter subAdapter;

    private void showDialogSub() {
        // Does nothing when no list exists.
        if (subtitles != null) {
            final AlertDialog alertDialog;
            AlertDialog.Builder builder;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(this, R.style.ExitPlayer_theme);
            } else {
                builder = new AlertDialog.Builder(this, R.style.Dialog_Dark);
            }
            alertDialog = builder.create();
            View dlgAlert = layoutInflater.inflate(R.layout.view_list, null);
            ListView listView = dlgAlert.findViewById(R.id.lvString);
            subAdapter = new SubtitlesAdapter(subtitles, getApplicationContext());
            listView.setAdapter(subAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }

                    // Choosing a row turns captions back on and loads that entry with a progress
                    // dialog.
                    subtitleData = subtitles.get(position);
                    isOffSub = false;
                    clickSubLink(subtitleData, true);
                }
            });
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Off sub", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    alertDialog.dismiss();
                    isOffSub = true;
                }
            });

            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();

                }
            });

            alertDialog.setTitle(mMovieName);
            alertDialog.setView(dlgAlert);
            alertDialog.show();

        }
    }

    private void showStartInterstitial() {
        // Tries the Amazon start interstitial, then AdMob's. Playback pauses only when an ad is
        // actually shown, and the close listeners resume it.
        if (interstitialAd != null) {
            if (interstitialAd.isReady()) {
                if (player != null && player.getPlayWhenReady()) {
                    player.setPlayWhenReady(false);
                }
                interstitialAd.showAd();
            } else {
                if (admobStart != null) {
                    if (admobStart.isLoaded()) {
                        if (player != null && player.getPlayWhenReady()) {
                            player.setPlayWhenReady(false);
                        }
                        admobStart.show();
                    }
                }
            }
        } else {
            if (admobStart != null) {
                if (admobStart.isLoaded()) {
                    if (player != null && player.getPlayWhenReady()) {
                        player.setPlayWhenReady(false);
                    }
                    admobStart.show();
                }
            }
        }
    }

    private void showSubtitles() {
        if (player != null) {
            long currentPosition = player.getCurrentPosition();
            // Scans all captions in order and shows the first whose start and end, both inclusive
            // and in milliseconds, contain the position. At 12,500 ms a caption running from
            // 12,000 to 14,000 is shown; no match clears the text.
            for (Caption caption : subtitleTimedText.captions.values()) {
                int timeStart = caption.timeStart;
                int timeEnd = caption.timeEnd;
                if (currentPosition >= timeStart && currentPosition <= timeEnd) {
                    onTimedText(caption);
                    return;
                }
            }
            onTimedText(null);
        }
    }

    private void clickSubLink(final Subtitles subLink, final boolean isShowProgress) {
        // Download the URL, unzip it into the public Downloads directory, then parse the extracted
        // file with the entry's encoding. Each step is its own AsyncTask and starts the next from
        // its success callback; a download failure only shows a toast.
        new DownloadSubTask(new DownloadSubCallback() {
            @Override
            public void downloadSubStart() {
                // The progress dialog appears only for choices made in the dialog; automatic loads
                // stay silent.
                if (isShowProgress) {
                    pDialog = new ProgressDialog(PlayerActivityVer2.this, R.style.ProgressDialog);
                    pDialog.setMessage("Please wait unzip subtitles file");
                    pDialog.setIndeterminate(false);
                    pDialog.setCanceledOnTouchOutside(true);
                    pDialog.show();
                }
            }

            @Override
            public void downloadSubSuccess(String output) {
                Toast.makeText(getApplicationContext(), "Download sub success!", Toast.LENGTH_SHORT).show();
                // The downloaded file path and this folder become the unzip task's two parameters.
                File folder = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);
                new UnZipFileTask(new UnZipListener() {
                    @Override
                    public void unZipStart() {

                    }

                    @Override
                    public void unzipSuccess(String output) {
                        if (pDialog != null) {
                            if (isShowProgress) {
                                pDialog.dismiss();
                            }


                        }
                        // The path is stored before parsing, so play() and gotoCast can reuse it
                        // later.
                        mUrlSubUnzip = output;
                        if (!TextUtils.isEmpty(output)) {
                            new SubtitleAsyncTask(output, subLink.getEncoding()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            Toast.makeText(getApplicationContext(), "Unzip sub error", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void unZipError() {

                    }
                }, getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, output, folder.getAbsolutePath());
            }

            @Override
            public void downloadSubError() {
                Toast.makeText(getApplicationContext(), "Download sub error!", Toast.LENGTH_SHORT).show();
            }
        }, getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, subLink.getUrl());
    }

    private pl.droidsonroids.casty.MediaData createMediaData(String url, String subUrl) {
        // media type 1 = movie, stream type 1 = buffered
        return new pl.droidsonroids.casty.MediaData.Builder(url)
                .setStreamType(1)
                .setContentType("videos/mp4")
                .setMediaType(1)
                .setTitle(mMovieName)
                .setSubtitle("FilmPlus - Best of media application")
                .addSubtitle(subUrl)
                .addPhotoUrl(mMovieThumb)
                .build();


    }

    private void setUpMediaRouteButton() {
        final MediaRouteButton mMediaRouteButton;
        // Themes the cast button's indicator and tints it white, then hands the button to casty.
        mMediaRouteButton = findViewById(R.id.media_route_button);
        final Context context = new androidx.appcompat.view.ContextThemeWrapper(getApplicationContext(), R.style.Theme_MediaRouter);
        final TypedArray typedArray = context.obtainStyledAttributes(null, androidx.mediarouter.R.styleable.MediaRouteButton, R.attr.mediaRouteButtonStyle, 0);
        // index 2 holds the remote indicator drawable
        final Drawable drawable = typedArray.getDrawable(2);
        // The typed array is recycled right after the drawable is read from it.
        typedArray.recycle();
        if (drawable != null) {
            androidx.core.graphics.drawable.DrawableCompat.setTint(drawable, getResources().getColor(R.color.white));
            mMediaRouteButton.setRemoteIndicatorDrawable(drawable);
        }
        mMediaRouteButton.jumpDrawablesToCurrentState();
        casty.setUpMediaRouteButton(mMediaRouteButton);
    }


    private void setUpCast() {

        try {
            // Casting is set up only outside television UI mode, and the cast label is visible
            // only while a session is connected. A RuntimeException during setup is swallowed and
            // leaves casting partly or wholly unconfigured.
            UiModeManager uiModeManager = (UiModeManager) this.getSystemService(Context.UI_MODE_SERVICE);
            if (uiModeManager != null && uiModeManager.getCurrentModeType() != Configuration.UI_MODE_TYPE_TELEVISION) {
                this.casty = pl.droidsonroids.casty.Casty.create(this).withMiniController();
                setUpMediaRouteButton();
                casty.setOnConnectChangeListener(new pl.droidsonroids.casty.Casty.OnConnectChangeListener() {
                    @Override
                    public void onConnected() {
                        if (tvCast != null) {
                            tvCast.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onDisconnected() {
                        if (tvCast != null) {
                            tvCast.setVisibility(View.GONE);
                        }

                    }

                });
            }
        } catch (RuntimeException e) {

        }

    }

    private void setUpSeekBar() {
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the thumb is released. Progress is a percentage, so 25 on a
                // 600,000 ms stream seeks to 150,000 ms.
                long time = mCountDuration * seekBar.getProgress() / 100;
                if (player != null) {
                    player.seekTo(time);
                }
            }
        });
    }


    private void openSubInFolder(String uriPath) {
        if (!TextUtils.isEmpty(uriPath)) {
            // Only non-http paths are searched for a subtitle file in the same folder.
            if (!uriPath.startsWith("http")) {
                File subFile = checkSub(uriPath);
                if (subFile != null) {
                    runSubFromFile(subFile.getAbsolutePath());
                }
            }

        }
    }

    private void runSubFromFile(String path) {
    }

    @Override
    public void onClick(View v) {

    }

    public class SubtitleAsyncTask extends AsyncTask<Void, Void, Void> {
        private String subtitleURL;
        private String mEncoding;

        /**
         * Parses a local subtitle file on a pool thread and starts the caption loop. Any exception
         * is swallowed, which leaves the previous captions in place.
         */
        SubtitleAsyncTask(String url, String encoding) {
            this.subtitleURL = url;
            this.mEncoding = encoding;
        }

        @Override
        protected Void doInBackground(Void... sub) {
            if (!TextUtils.isEmpty(subtitleURL)) {
                try {
                    // The local path becomes a file URL, so one URL serves both charset detection
                    // and parsing.
                    URL url = new File(subtitleURL).toURI().toURL();
                    String dataEncoding;
                    // An empty encoding is detected with Utils.getEncodingCharset; otherwise the
                    // given encoding is used as it is.
                    if (TextUtils.isEmpty(mEncoding)) {
                        dataEncoding = Utils.getEncodingCharset(url);
                    } else {
                        dataEncoding = mEncoding;
                    }
                    FormatSRT formatSRT = new FormatSRT();
                    subtitleTimedText = formatSRT.parseFile("", url.openStream(), dataEncoding);
                    // Posting runSub hands display back to the main thread.
                    subtitleHander.post(runSub);
                } catch (Exception e) {
                }
            }
            return null;
        }

    }

    public void onTimedText(Caption text) {
        // Entry point for the caption loop's result; null clears the text.
        setSub(text);
    }

    private class ReceiverChangeVolume extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Keeps the mute button in step with volume changes made outside the player, such as
            // hardware keys.
            if (intent == null) return;
            if ((intent.getAction()).equals("android.media.VOLUME_CHANGED_ACTION")) {
                if (PlayerActivityVer2.this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                    imgVolume.setActivated(false);
                } else {
                    imgVolume.setActivated(true);
                }
            }
        }

    }


    private void getOpenSubTitle() {
        // Requires an id containing "tt" and drops its first two characters, so "tt1234567"
        // becomes "1234567". Movies query by id; other types also pass the current season and
        // episode, which must be set. Position 0 is passed, so results from here are listed but
        // not auto-loaded by addSubTitle.
        if (mImdb == null) return;
        if (!TextUtils.isEmpty(mImdb)) {
            if (mImdb.contains("tt")) {
                String imdb = mImdb.substring(2, mImdb.length());
                if (mType.equals("movie")) {
                    getOpenSubMovies(imdb, 0);
                } else {
                    getOpenSubTVShows(mCurrentSeason.getNumber(), mCurrentEpisode.getEpisode_number(), imdb, 0);
                }

            }

        }

    }

    private void getOpenSubMovies(String imdb, final int mPos) {
        // The language is the stored three-letter code, "eng" by default. Each array element
        // becomes a Subtitles entry.
        String language = tinyDB.getStringDefaultValue(Constants.COUNTRY_CODE_ALPHA3, "eng");
        request.add(TraktMovieApi.getOpensubMovie(imdb, language)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull JsonElement data) throws Exception {
                        // An element missing one of these fields throws inside accept. RxJava
                        // routes that to the empty error consumer, so the remaining elements are
                        // dropped.
                        JsonArray jsonArray = data.getAsJsonArray();
                        if (jsonArray != null) {
                            if (jsonArray.size() > 0) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonObject item = jsonArray.get(i).getAsJsonObject();
                                    String subFileName = item.get("SubFileName").getAsString();
                                    String zipDownloadLink = item.get("ZipDownloadLink").getAsString();
                                    item.get("MovieYear").getAsString();
                                    String encoding = item.get("SubEncoding").getAsString();
                                    Subtitles subtitles = createSubTitles(subFileName, zipDownloadLink, encoding, mPos);
                                    addSubTitle(subtitles, mPos);

                                }

                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {

                    }
                }));
    }

    private void getOpenSubTVShows(int currentSeason, int currentEpisode, String imdb, final int mPos) {
        String language = tinyDB.getStringDefaultValue(Constants.COUNTRY_CODE_ALPHA3, "eng");
        // Same parsing as getOpenSubMovies, for one season and episode.
        request.add(TraktMovieApi.getOpensubTvShow(currentSeason, currentEpisode, imdb, language)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull JsonElement data) throws Exception {
                        JsonArray jsonArray = data.getAsJsonArray();
                        if (jsonArray != null) {
                            if (jsonArray.size() > 0) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonObject item = jsonArray.get(i).getAsJsonObject();
                                    String subFileName = item.get("SubFileName").getAsString();
                                    String zipDownloadLink = item.get("ZipDownloadLink").getAsString();
                                    item.get("MovieYear").getAsString();
                                    String encoding = item.get("SubEncoding").getAsString();
                                    Subtitles subtitles = createSubTitles(subFileName, zipDownloadLink, encoding, mPos);
                                    addSubTitle(subtitles, mPos);

                                }

                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {

                    }
                }));
    }

    private Subtitles createSubTitles(String subFileName, String zipDownloadLink, String encoding, int mPos) {
        // Every entry gets the stored country name (English by default), the caller's position as
        // index and the OPENSUB source constant.
        String country = tinyDB.getStringDefaultValue(Constants.COUNTRY_NAME, "English");
        Subtitles subtitles = new Subtitles();
        subtitles.setUrl(zipDownloadLink);
        subtitles.setName(subFileName);
        subtitles.setIndex(mPos);
        subtitles.setEncoding(encoding);
        subtitles.setSource(Constants.OPENSUB_SOURCES);
        subtitles.setCountryName(country);
        return subtitles;

    }


    private void loadInterstitialAds() {
        // Four interstitials with different roles. admobStart and interstitialAd are start ads
        // whose closing resumes playback; admobFinish and amzFinish are exit ads whose closing
        // finishes the activity.
        admobStart = new com.google.android.gms.ads.InterstitialAd(this);
        admobStart.setAdUnitId(getString(R.string.full_tv));
        if (admobStart != null) {
            admobStart.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
            admobStart.setAdListener(new com.google.android.gms.ads.AdListener() {
                              @Override
                              public void onAdClosed() {
                                  super.onAdClosed();
                                  // Playback resumes only if it is still paused when the start ad
                                  // closes.
                                  if (player != null && !player.getPlayWhenReady()) {
                                      player.setPlayWhenReady(true);
                                  }
                              }

                              @Override
                              public void onAdFailedToLoad(int i) {
                                  super.onAdFailedToLoad(i);
                              }

                              @Override
                              public void onAdLoaded() {
                                  super.onAdLoaded();
                              }
                          }
            );
        }
        admobFinish = new com.google.android.gms.ads.InterstitialAd(this);
        admobFinish.setAdUnitId(getString(R.string.full_phone));
        if (admobFinish != null) {
            admobFinish.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
            admobFinish.setAdListener(new com.google.android.gms.ads.AdListener() {
                              @Override
                              public void onAdClosed() {
                                  super.onAdClosed();
                                  // Closing the exit ad is what ends the activity after the
                                  // dialog's Yes.
                                  finish();
                              }

                              @Override
                              public void onAdFailedToLoad(int i) {
                                  super.onAdFailedToLoad(i);
                              }

                              @Override
                              public void onAdLoaded() {
                                  super.onAdLoaded();
                              }
                          }
            );
        }
        amzFinish = new InterstitialAd(this);
        amzFinish.setListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad, AdProperties adProperties) {

            }

            @Override
            public void onAdFailedToLoad(Ad ad, AdError adError) {

            }

            @Override
            public void onAdExpanded(Ad ad) {

            }

            @Override
            public void onAdCollapsed(Ad ad) {

            }

            @Override
            public void onAdDismissed(Ad ad) {
                // Dismissing the Amazon exit ad also finishes the activity.
                finish();
            }
        });
        amzFinish.loadAd();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad, AdProperties adProperties) {

            }

            @Override
            public void onAdFailedToLoad(Ad ad, AdError adError) {

            }

            @Override
            public void onAdExpanded(Ad ad) {

            }

            @Override
            public void onAdCollapsed(Ad ad) {

            }

            @Override
            public void onAdDismissed(Ad ad) {
                // Dismissing the Amazon start ad resumes playback.
                if (player != null) {
                    player.setPlayWhenReady(true);
                }
            }
        });
        interstitialAd.loadAd();
    }

    private void getSubOpenSub(final int mPos) {
        String year = "";
        // The year is the text before the first '-' in mDate, or empty when there is no dash.
        if (!TextUtils.isEmpty(mDate) && mDate.contains("-")) {
            String ar[] = mDate.split("-");
            year = ar[0];
        }
        GetOpenSubTask getOpenSubTask = new GetOpenSubTask(year, mMovieName, mType, new GetOpenSubListener() {
            @Override
            public void getSubOpenSubSuccess(ArrayList<Subtitles> subTitleList) {
                if (subtitles == null) {
                    subtitles = new ArrayList<>();
                }
                // Results are appended. With AUTO_RUN_SUB and mPos 1, the first list entry is
                // loaded without a progress dialog.
                subtitles.addAll(subTitleList);
                if (subtitles.size() > 0) {
                    if (imgSub != null) {
                        imgSub.setVisibility(View.VISIBLE);
                    }
                    if (subAdapter != null) {
                        subAdapter.notifyDataSetChanged();
                    }
                    if (tinyDB.getBoolean(Constants.AUTO_RUN_SUB)) {
                        if (mPos == 1) {
                            subtitleData = subtitles.get(0);
                            clickSubLink(subtitleData, false);
                        }

                    }

                }

            }
        }, getApplicationContext());
        getOpenSubTask.setmPos(mPos);
        // For TV, the episode and season (0 mapped to 1) are set on the task before it runs.
        if (mType.equals("tv")) {
            if (mCurrentEpisode != null) {
                getOpenSubTask.setCurrentEpisode(mCurrentEpisode.getEpisode_number());
            }
            if (mCurrentSeason != null) {
                int numberSeason = mCurrentSeason.getNumber();
                if (numberSeason == 0) {
                    numberSeason = numberSeason + 1;
                }
                getOpenSubTask.setCurrentSeason(numberSeason);
            }
        }

        getOpenSubTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public void setSub(Caption sub) {
        // Hides the view for null or empty captions and while isOffSub is set. Otherwise the
        // caption text is rendered as HTML, so tags such as <i> keep their styling.
        if (sub == null) {
            if (tvSubtitle != null) {
                tvSubtitle.setVisibility(View.GONE);
            }
        } else if (!TextUtils.isEmpty(sub.content)) {
            if (tvSubtitle != null) {
                if (isOffSub) {
                    tvSubtitle.setVisibility(View.GONE);
                } else {
                    String s = sub.content;
                    tvSubtitle.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(s)) {
                        tvSubtitle.setText(Html.fromHtml(s));
                    }
                }

            }

        } else {
            if (tvSubtitle != null) {
                tvSubtitle.setVisibility(View.GONE);
            }
        }

    }

    private void gotoLinkActivity() {
        // Releases the player and passes the show state under the same extra keys initializePlayer
        // reads, plus one boolean extra. It then finishes, so only the new screen remains.
        releasePlayer();
        Intent intentLink = new Intent(getApplicationContext(), LinkActivity.class);
        intentLink.putExtra("com.mellelix.co.commons.ab7", true);
        intentLink.putExtra("com.mellelix.co.commons.aa1", mMovieId);
        intentLink.putExtra("com.mellelix.co.commons.aa2", mMovieName);
        intentLink.putExtra("com.mellelix.co.commons.ab2", seasons);
        intentLink.putExtra("com.mellelix.co.commons.ab8", mCurrentSeason);
        intentLink.putExtra("com.mellelix.co.commons.ab3", episodes);
        intentLink.putExtra("com.mellelix.co.commons.ab6", mCurrentEpisode);
        intentLink.putExtra("com.mellelix.co.commons.aa8", mDate);
        intentLink.putExtra("com.mellelix.co.commons.aa4", mMovieThumb);
        intentLink.putExtra("com.mellelix.co.commons.aa5", mMovieCover);
        intentLink.putExtra("com.mellelix.co.commons.aa3", mType);
        intentLink.putExtra("com.mellelix.co.commons.aa7", mImdb);
        startActivity(intentLink);
        finish();
    }

    private void getListEpisode() {
        // Loads the new season's episodes and continues with the first one. An empty or failed
        // result leaves playback at the end.
        requestListEpisode = TraktMovieApi.getListEpisode(getApplicationContext(), String.valueOf(mMovieId), String.valueOf(mCurrentSeason.getNumber())).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull JsonElement data) {
                episodes = JsonUtils.parseEpisodes(data, true);
                if (episodes != null && episodes.size() > 0) {
                    mCurrentEpisode = episodes.get(0);
                    gotoLinkActivity();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) {
            }
        });
    }

    private void nextEpisode() {
        // Five-second countdown that updates the label each second, then hides the panel and moves
        // on. The cancel button and onStop stop it.
        countTimeNext = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvTimeNext.setText("Next after: " + millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                vNext.setVisibility(View.GONE);
                checkSeasonAndEpisode();
            }
        };
        countTimeNext.start();
    }

    /**
     * Formats a signed millisecond offset: 3,725,000 gives "+1:02:05" and -65,000 gives "-01:05".
     * Zero and anything of 24 hours or more give "00:00" without a sign.
     */
    private String getLabelTime(int delta) {
        boolean isNegative = false;
        if (delta < 0) {
            isNegative = true;
        }
        delta = Math.abs(delta);

        if (0 < delta && delta < 24 * 60 * 60 * 1000) {
            int time = delta / 1000;
            int seconds = time % 60;
            int minutes = (time / 60) % 60;
            int hours = time / 3600;
            StringBuilder builder = new StringBuilder();
            Formatter formatter = new Formatter(builder, Locale.getDefault());
            String label;
            if (hours > 0) {
                label = formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
            } else {
                label = formatter.format("%02d:%02d", minutes, seconds).toString();
            }
            return (isNegative ? "-" : "+") + label;
        } else {
            return "00:00";
        }
    }

    private void loadbannerApplovin() {
        try {
            // Last banner fallback: it is added next to whatever the container holds, and any
            // NullPointerException skips it.
            bannerApplovin = new AppLovinAdView(AppLovinAdSize.BANNER, this);
            bannerApplovin.setAdLoadListener(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd ad) {
                }

                @Override
                public void failedToReceiveAd(int code) {
                }
            });
            if (bannerContainer != null) {
                bannerContainer.addView(bannerApplovin);
            }
            bannerApplovin.loadNextAd();
        } catch (NullPointerException e) {
        }
    }

    private void loadBanner() {
        // Banner chain: the Amazon banner comes first, 728x90 on TV and 320x50 elsewhere. Its load
        // failure tries AdMob, which replaces the container's contents; AdMob's failure appends an
        // AppLovin banner.
        AdSize mAdSize = AdSize.SIZE_320x50;
        if (Utils.isDirectTv(getApplicationContext())) {
            mAdSize = AdSize.SIZE_728x90;
        }
        adView = new AdLayout(this, mAdSize);
        LinearLayout.LayoutParams lp = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        adView.setLayoutParams(lp);
        bannerContainer.addView(adView);
        adView.setListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad, AdProperties adProperties) {
            }

            @Override
            public void onAdFailedToLoad(Ad ad, AdError error) {
                loadBannerAdmob();
            }

            @Override
            public void onAdExpanded(Ad ad) {

            }

            @Override
            public void onAdCollapsed(Ad ad) {

            }

            @Override
            public void onAdDismissed(Ad ad) {

            }
        });
        adView.loadAd();
    }

    private void loadBannerAdmob() {
        // The ad unit is chosen by device type, the TV unit on TV.
        String bannerId = getResources().getString(R.string.banner_phone);
        if (Utils.isDirectTv(getApplicationContext())) {
            bannerId = getResources().getString(R.string.banner_tv);
        }
        admobBanner = new AdView(this);
        admobBanner.setAdUnitId(bannerId);
        admobBanner.setAdSize(Utils.getAdSize(this));
        admobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
                                      @Override
                                      public void onAdClosed() {
                                          super.onAdClosed();
                                      }

                                      @Override
                                      public void onAdFailedToLoad(LoadAdError i) {
                                          super.onAdFailedToLoad(i);
                                          loadbannerApplovin();
                                      }

                                      @Override
                                      public void onAdLoaded() {
                                          super.onAdLoaded();
                                      }

                                  }
        );
        if (bannerContainer != null) {
            // Earlier banner views are removed so only the AdMob banner stays in the container.
            bannerContainer.removeAllViews();
            bannerContainer.addView(admobBanner);
        }
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .build();
        admobBanner.loadAd(adRequest);
    }

    private void searchSubScene() {
        // Same year and season rules as getSubOpenSub.
        String year = "";
        if (!TextUtils.isEmpty(mDate) && mDate.contains("-")) {
            String ar[] = mDate.split("-");
            year = ar[0];
        }
        GetSubSceneTask subSceneTask = new GetSubSceneTask(getApplicationContext(), year, mType, mMovieName, new GetSubsceneListener() {
            @Override
            public void getSubSceneSuccess(Subtitles subtitles) {
                // The list change is posted with runOnUiThread so it happens on the main thread.
                // Found entries are only listed, never auto-loaded.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (PlayerActivityVer2.this.subtitles == null) {
                            PlayerActivityVer2.this.subtitles = new ArrayList<>();
                        }
                        PlayerActivityVer2.this.subtitles.add(subtitles);
                        if (PlayerActivityVer2.this.subtitles.size() > 0) {
                            if (imgSub != null) {
                                imgSub.setVisibility(View.VISIBLE);
                            }
                            if (subAdapter != null) {
                                subAdapter.notifyDataSetChanged();
                            }

                        }
                    }
                });


            }
        });
        if (!TextUtils.isEmpty(mType) && mType.equals("tv")) {
            if (mCurrentEpisode != null) {
                subSceneTask.setCurrentEpisode(mCurrentEpisode.getEpisode_number());
                int numberSeason = 0;
                if (mCurrentSeason != null) {
                    numberSeason = mCurrentSeason.getNumber();
                }
                if (numberSeason == 0) {
                    numberSeason = numberSeason + 1;
                }
                subSceneTask.setCurrentSeason(numberSeason);
            }
        }
        subSceneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    private String searchMovies(String url, String movieNameCurrent, String currentYear, String season) {
        String linkContinue = "";
        try {
            // Blocking network call, so it must run off the main thread.
            Document jsoup = Jsoup.connect(url).get();
            Elements titles = jsoup.getElementsByClass("title");
            if (titles != null) {
                if (titles.size() > 0) {
                    for (Element title : titles) {
                        Elements linkSubs = title.getElementsByTag("a");
                        if (linkSubs != null) {
                            if (linkSubs.size() > 0) {
                                // For movies, returns the first title link whose text contains the
                                // name (case ignored) and the year; for TV, the name and the
                                // season text. For any other type the first title's link wins.
                                String movieName = linkSubs.get(0).text();

                                if (mType.equals("movie")) {
                                    if (movieName.toLowerCase()
                                            .contains(movieNameCurrent.toLowerCase()) && movieName.contains(currentYear)) {
                                        linkContinue = "https://subscene.com" + linkSubs.get(0).attr("href");
                                        return linkContinue;
                                    }
                                } else if (mType.equals("tv")) {
                                    if (movieName.toLowerCase()
                                            .contains(movieNameCurrent.toLowerCase()) && movieName.contains(season)) {
                                        linkContinue = "https://subscene.com" + linkSubs.get(0).attr("href");
                                        return linkContinue;
                                    }
                                } else {
                                    return "https://subscene.com" + linkSubs.get(0).attr("href");
                                }
                            }

                        }
                    }

                }

            }


        } catch (IOException e) {
            // An empty string is returned when nothing matches or the request fails.
            e.printStackTrace();
        }

        return linkContinue;
    }

    private void loadFullUnity() {
        // Any Unity ad that finishes, whatever its finish state, ends the activity.
        UnityAds.addListener(new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {

            }

            @Override
            public void onUnityAdsStart(String placementId) {

            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                finish();
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

            }
        });
        // Initialization runs with test mode off.
        UnityAds.initialize(this, Constants.UNTKEY, false);
    }

    private void loadFullApplovin() {
        // Preloads one interstitial into loadedAd for showBack; hiding the displayed ad ends the
        // activity.
        interstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), this);
        interstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {

            }

            @Override
            public void adHidden(AppLovinAd ad) {
                finish();
            }
        });
        AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                loadedAd = ad;
            }

            @Override
            public void failedToReceiveAd(int errorCode) {

            }
        });
    }

    private class UnityMonetizationListener implements IUnityMonetizationListener {
        @Override
        public void onPlacementContentReady(String s, PlacementContent placementContent) {

        }

        @Override
        public void onPlacementContentStateChange(String s, PlacementContent placementContent, UnityMonetization.PlacementContentState placementContentState, UnityMonetization.PlacementContentState placementContentState1) {

        }

        @Override
        public void onUnityServicesError(UnityServices.UnityServicesError unityServicesError, String s) {

        }
    }

    private class UnityBannerListener implements IUnityBannerListener {

        @Override
        public void onUnityBannerLoaded(String placementId, View view) {
            // Adds the loaded banner view to the container and forgets it on unload.
            bannerView = view;
            bannerContainer.addView(view);
        }

        @Override
        public void onUnityBannerUnloaded(String placementId) {
            bannerView = null;
        }

        @Override
        public void onUnityBannerShow(String placementId) {

        }

        @Override
        public void onUnityBannerClick(String placementId) {

        }

        @Override
        public void onUnityBannerHide(String placementId) {

        }

        @Override
        public void onUnityBannerError(String message) {

        }
    }

    public String getExtension(String string) {
        // Only the path counts: a host, a query or a fragment may hold dots too.
        String urlPath = Uri.parse(string).getPath();
        string = urlPath != null ? urlPath : "";
        // A path with no dot gives "", which play() replaces with ".mp4"; a path ending in
        // "/v/clip.m3u8" gives ".m3u8".
        return string.contains(".") ? string.substring(string.lastIndexOf(".")) : "";
    }

    private void play() {
        // Builds the data sources with the bandwidth meter, chooses the stream type from the URL
        // path's extension, and prepares the player.
        mediaDataSourceFactory = buildDataSourceFactory(true);
        String extension = ".mp4";
        try {
            extension = getExtension(pathUrl);
        } catch (StringIndexOutOfBoundsException e) {
        }
        if (TextUtils.isEmpty(extension)) {
            extension = ".mp4";
        }
        // When a storage permission request is needed, it returns here and
        // onRequestPermissionsResult calls back in.
        if ((path != null) && Util.maybeRequestReadExternalStoragePermission(this, path)) {
            // Ask for storage permission.
            return;
        }

        MediaSource mediaSource = buildMediaSource(path, extension, mainHandler, new MediaSourceEventListener() {
            @Override
            public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                                      LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            }

            @Override
            public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                                        LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            }

            @Override
            public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                                       LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            }

            @Override
            public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                                    LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error,
                                    boolean wasCanceled) {

            }

            @Override
            public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

            }

            @Override
            public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

            }
        });
        if (player != null) {
            boolean resetPosition;
            // A saved position above 0 is applied before prepare, and resetPosition false keeps
            // it; otherwise prepare starts from the default position. The final true resets state
            // left by a previous source.
            if (mCurrentDuration > 0) {
                player.seekTo(mCurrentDuration);
                resetPosition = false;
            } else {
                resetPosition = true;
            }
            player.prepare(mediaSource, resetPosition, true);
            // A subtitle unzipped earlier is parsed again for the rebuilt player.
            if (!TextUtils.isEmpty(mUrlSubUnzip)) {
                sbSubtitleAsyncTask = new SubtitleAsyncTask(mUrlSubUnzip, mEncodingSub);
                sbSubtitleAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }

        // Clearing the error flag stops onPositionDiscontinuity from overwriting the resume
        // position.
        inErrorState = false;
    }

    private SubtitleAsyncTask sbSubtitleAsyncTask;

    private void showDialogNotSupportAudio() {
        // Shown when audio tracks are unsupported, and only if a package name is configured.
        final String package_not_support_audio = tinyDB.getString(Constants.PACKAGE_NOT_SUPPORT_AUDIO);
        final String link_not_support_audio = tinyDB.getString(Constants.LINK_NOT_SUPPORT_AUDIO);
        if (TextUtils.isEmpty(package_not_support_audio)) return;
        AlertDialog.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(PlayerActivityVer2.this, R.style.ExitPlayer_theme);
        } else {
            builder = new AlertDialog.Builder(PlayerActivityVer2.this);
        }
        builder.setMessage(tinyDB.getStringDefaultValue(Constants.CONTENT_NOT_SUPPORT_AUDIO, "")).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // If the package is installed, the stream opens in it and this activity finishes.
                // Otherwise its installer is downloaded (always on TV, on phones only when a link
                // is set) or its store listing opens.
                boolean isPackageInstalled = Utils.isPackageInstalled(package_not_support_audio, getApplicationContext());
                if (!isPackageInstalled) {
                    if (Utils.isDirectTv(getApplicationContext())) {
                        downloadApk(link_not_support_audio);
                    } else {
                        if (!TextUtils.isEmpty(link_not_support_audio)) {
                            downloadApk(link_not_support_audio);
                        } else {
                            Utils.openPlayStore(PlayerActivityVer2.this, package_not_support_audio);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(pathUrl)) {
                        Intent actionView = new Intent(Intent.ACTION_VIEW);
                        actionView.setDataAndType(Uri.parse(pathUrl), "video/mp4");
                        actionView.setPackage(package_not_support_audio);
                        actionView.putExtra(Intent.EXTRA_TITLE, mMovieName);
                        startActivity(actionView);
                        finish();
                    }
                }

            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        dialogNotSupportAudio = builder.create();
        dialogNotSupportAudio.show();
    }

    private void downloadApk(String url) {
        // Only links starting with "http" are followed.
        if (!url.startsWith("http")) return;
        new DownloadApkTask(new OnDownloadApkState() {
            @Override
            public void onDownloadStart() {
                progressDialog = new ProgressDialog(PlayerActivityVer2.this, R.style.ProgressDialog);
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    if (progressDialog.getWindow() != null) {
                        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                }
                progressDialog.setMessage("Downloading...");
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressNumberFormat(null);
                progressDialog.setProgressPercentFormat(null);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCanceledOnTouchOutside(true);
                progressDialog.show();
            }

            @Override
            public void onDownloadSuccess(File file) {
                if (progressDialog != null) {
                    if (!isFinishing()) {
                        progressDialog.dismiss();
                    }

                }

                if (file != null) {
                    new Intent(Intent.ACTION_VIEW);
                    Intent intent;
                    // On API 24 and later the installer receives a FileProvider content URI with
                    // read permission; older versions use a plain file URI in a new task.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri uri = FileProvider.getUriForFile(PlayerActivityVer2.this, "com.mellelix.co.fileprovider", file);
                        intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        Uri uri = Uri.fromFile(file);
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    }
                    startActivity(intent);

                }

            }

            @Override
            public void onDownloadError() {

            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Utils.resolveUrl(getApplicationContext(), url), "vlcPlayer");
    }


    private void getLinkMixDrop(String link) {
        // Resolves a page link in the background. A result starting with "//" gets "https:"
        // prefixed and is prepared paused through checkLink.
        GetLinkMixDrop getLinkMixDrop = new GetLinkMixDrop();
        getLinkMixDrop.init(new GetLinkCallback() {
            @Override
            public void getLinkSuccess(String url, String mess) {
                if (!TextUtils.isEmpty(url) && url.startsWith("//")) {
                    pathUrl = "https:" + url;
                    path = Uri.parse(pathUrl);
                    if (prDialogGetlink != null) {
                        prDialogGetlink.dismiss();
                    }
                    checkLink();
                }

            }

            @Override
            public void getLinkSuccess(String link, int code, String mess1, String mess2) {

            }

            @Override
            public void timeout(int time) {
                // A timeout shows an error and closes the progress dialog.
                Toast.makeText(getApplicationContext(), R.string.link_error, Toast.LENGTH_SHORT).show();
                if (prDialogGetlink != null) {
                    prDialogGetlink.dismiss();
                }

            }
        }, new WeakReference<PlayerActivityVer2>(this), link, "mixdrop");
        getLinkMixDrop.setUpView();
        getLinkMixDrop.callUrl();
        prDialogGetlink = new ProgressDialog(this);
        prDialogGetlink.setMessage("Please wait checking link!");
        // Cancelling the progress dialog tears down the resolver.
        prDialogGetlink.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                getLinkMixDrop.destroyActivity();
            }
        });
        prDialogGetlink.show();
    }

    private void getLinkAbc(String link) {
        // Same flow as getLinkMixDrop, but it accepts only results that already start with "http".
        GetLinkABC getLinkABC = new GetLinkABC();
        getLinkABC.init(new GetLinkCallback() {
            @Override
            public void getLinkSuccess(String url, String mess) {
                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    pathUrl = url;
                    path = Uri.parse(pathUrl);
                    if (prDialogGetlink != null) {
                        prDialogGetlink.dismiss();
                    }
                    checkLink();
                }

            }

            @Override
            public void getLinkSuccess(String link, int code, String mess1, String mess2) {

            }

            @Override
            public void timeout(int time) {
                Toast.makeText(getApplicationContext(), R.string.link_error, Toast.LENGTH_SHORT).show();
                if (prDialogGetlink != null) {
                    prDialogGetlink.dismiss();
                }

            }
        }, new WeakReference<PlayerActivityVer2>(this), link, "mixdrop");
        getLinkABC.setUpView();
        getLinkABC.callUrl();
        prDialogGetlink = new ProgressDialog(this);
        prDialogGetlink.setMessage("Please wait checking link!");
        prDialogGetlink.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                getLinkABC.destroyActivity();
            }
        });
        prDialogGetlink.show();
    }

    private void checkLink() {
        // Prepares the new URL but leaves it paused until the user presses play.
        play();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    private void gotoCast() {
        // With a local subtitle, converts it to VTT, uploads it and casts with the returned URL;
        // otherwise casts the stream alone.
        if (!TextUtils.isEmpty(mUrlSubUnzip)) {
            new ConvertStrToVttTask(new ConvertSubCallback() {
                @Override
                public void convertSubSuccess(File file) {
                    uploadSub(file);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new File(mUrlSubUnzip));
        } else {
            pl.droidsonroids.casty.CastyPlayer session = casty.getPlayer();
            session.loadMediaAndPlay(createMediaData(pathUrl, ""));
        }

    }



    private Disposable uploadFilerequest;

    private void uploadSub(File fileSub) {
        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/*"), fileSub);
        // Multipart upload with the file under the "file" field plus text parts, run on the IO
        // scheduler.
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", fileSub.getName(), requestFile);
        RequestBody apiKey =
                RequestBody.create(
                        MediaType.parse("text/plain"), "YOUR_API_KEY");
        RequestBody id =
                RequestBody.create(
                        MediaType.parse("text/plain"), "12121212");
        RequestBody fileName =
                RequestBody.create(
                        MediaType.parse("text/plain"), "dis.vtt");
        RequestBody keyCast =
                RequestBody.create(
                        MediaType.parse("text/plain"), "YOUR_CAST_KEY");
        uploadFilerequest = TraktMovieApi.uploadSubtitles(apiKey, id, fileName, keyCast, body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull JsonElement data) throws Exception {
                JsonObject item = data.getAsJsonObject();
                // Only a true status with data.file_url attaches subtitles; a false status or any
                // error casts without them.
                boolean status = item.get("status").getAsBoolean();
                if (status) {
                    JsonObject jsonObject = item.get("data").getAsJsonObject();
                    String fileurl = jsonObject.get("file_url").getAsString();
                    pl.droidsonroids.casty.CastyPlayer session = casty.getPlayer();
                    session.loadMediaAndPlay(createMediaData(pathUrl, fileurl));
                } else {
                    pl.droidsonroids.casty.CastyPlayer session = casty.getPlayer();
                    session.loadMediaAndPlay(createMediaData(pathUrl, ""));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) {
                pl.droidsonroids.casty.CastyPlayer session = casty.getPlayer();
                session.loadMediaAndPlay(createMediaData(pathUrl, ""));
            }
        });
    }

}
