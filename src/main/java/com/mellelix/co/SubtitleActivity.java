/*
 * Lists subtitles for one movie or TV episode and, when one is tapped, either opens the player
 * with it or casts the video with it. loadData reads the title data from the intent and starts two
 * independent lookups: a background GetSubSceneTask and a TraktMovieApi request. Both append to
 * the shared mSubtitles list, so rows appear in whatever order results arrive. In cast mode a tap
 * runs a chain of callbacks: download, unzip into the Downloads folder, convert to VTT, upload,
 * then play on the cast device. initViews must run before loadData, because loadData writes to the
 * views and reads tinDB.
 */
package com.mellelix.co;

import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.mediarouter.app.MediaRouteButton;

import com.mellelix.co.adapter.SubtitlesAdapter;
import com.mellelix.co.base.BaseActivity;
import com.mellelix.co.callback.ConvertSubCallback;
import com.mellelix.co.callback.DownloadSubCallback;
import com.mellelix.co.callback.GetSubsceneListener;
import com.mellelix.co.callback.UnZipListener;
import com.mellelix.co.commons.Constants;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.model.Episode;
import com.mellelix.co.model.Season;
import com.mellelix.co.model.Subtitles;
import com.mellelix.co.network.TraktMovieApi;
import com.mellelix.co.task.ConvertStrToVttTask;
import com.mellelix.co.task.DownloadSubTask;
import com.mellelix.co.task.GetSubSceneTask;
import com.mellelix.co.task.UnZipFileTask;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pl.droidsonroids.casty.Casty;
import pl.droidsonroids.casty.MediaData;

/**
 * Screen for picking a subtitle; the action extra decides whether a tap plays locally or casts.
 */
public class SubtitleActivity extends BaseActivity {

    private ImageView imgBack;
    private TextView tvTitle,tvSubName;
    private ListView lvSubtitle;
    private TinDB tinDB;
    private ProgressBar loading;
    private ArrayList<Subtitles> mSubtitles;
    private int mCurrentDuration = 0;

    private long mMovieId;
    private Season mCurrentSeason;
    private Episode mCurrentEpisode;
    private ArrayList<Season> seasons;
    private ArrayList<Episode> episodes;
    private String mType,mDate,playUrl,mTitle,mCover,mImdb;

    private SubtitlesAdapter adapter;
    private String mThumb;

    private ProgressDialog pDialog;
    /**
     * Holds the subscription of the one subtitle request getOpenSubTitle starts, for either a
     * movie or an episode.
     */
    private Disposable requestOpenSub;

    /**
     * Read once in loadData from the intent and 0 when the extra is absent, so the default tap
     * opens the player.
     */
    private int action;
    /**
     * Local path of the last unzipped subtitle; gotoCast casts without a subtitle when this is
     * empty.
     */
    private String mUrlSubUnzip;
    /**
     * Stays null on a television UI mode or when setup throws; cast-mode taps are then ignored by
     * the list listener.
     */
    private Casty casty;

    /**
     * Kept so onDestroy can dispose a pending upload.
     */
    private Disposable uploadFileRequest;

    @Override
    public int getLayoutId() {
        return R.layout.activity_subtitle;
    }

    /**
     * Builds the list and its adapter over mSubtitles, wires the back button, prepares casting and
     * sets the tap handler.
     */
    @Override
    public void initViews() {
        imgBack = findViewById(R.id.imgBack);
        tvTitle = findViewById(R.id.tvNameMovie);
        tvSubName = findViewById(R.id.tvSubName);
        lvSubtitle = findViewById(R.id.lvSubtitle);
        loading = findViewById(R.id.loading);
        // Preference store that supplies the subtitle language code and country name used by the
        // requests below.
        tinDB = new TinDB(getApplicationContext());
        mSubtitles = new ArrayList<>();
        adapter = new SubtitlesAdapter(mSubtitles,getApplicationContext());
        lvSubtitle.setAdapter(adapter);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs before the tap listener is set, so casty is already decided when the first tap can
        // arrive.
        setUpCast();

        lvSubtitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 0 = watch, 1 = download and cast
                if (action == 0){
                    // Forwards the values loadData read, under the same extra keys, plus the
                    // chosen subtitle, so the player gets the same context this screen received.
                    Intent intent = new Intent(getApplicationContext(), PlayerActivityVer2.class);
                    intent.putExtra(Constants.PLAY_URL, playUrl);
                    intent.putExtra("com.mellelix.co.commons.aa1", mMovieId);
                    intent.putExtra("com.mellelix.co.commons.ab8", mCurrentSeason);
                    intent.putExtra("com.mellelix.co.commons.ab6", mCurrentEpisode);
                    intent.putExtra("com.mellelix.co.commons.ab2", seasons);
                    intent.putExtra("com.mellelix.co.commons.ab3", episodes);
                    // Zero tells the player to start from the beginning.
                    intent.putExtra(Constants.DURATION_CURRENT, 0);
                    intent.putExtra("com.mellelix.co.commons.aa3", mType);
                    intent.putExtra("com.mellelix.co.commons.aa8", mDate);
                    intent.putExtra("com.mellelix.co.commons.aa4", mThumb);
                    intent.putExtra("com.mellelix.co.commons.aa5", mCover);
                    intent.putExtra("com.mellelix.co.commons.aa2", mTitle);
                    Bundle bundle = new Bundle();
                    // The tapped subtitle goes in as a single parcelable, and the whole list is
                    // passed below so the player can offer the others.
                    bundle.putParcelable("com.mellelix.co.commons.ab9", mSubtitles.get(position));
                    intent.putExtras(bundle);
                    intent.putParcelableArrayListExtra("com.mellelix.co.commons.ac1", mSubtitles);
                    intent.putExtra("com.mellelix.co.commons.ac2", mSubtitles.get(position).getEncoding());
                    intent.putExtra("com.mellelix.co.commons.aa7",mImdb);
                    intent.putExtra("cookie","");
                    startActivity(intent);
                }else if (action == 1 && casty != null){
                    // True makes the download show a progress dialog until the unzip step
                    // succeeds.
                    clickSubLink(mSubtitles.get(position),true);
                }

            }
        });
    }

    /**
     * Reads every extra, labels the screen and starts both lookups; nothing runs when there is no
     * intent.
     */
    @Override
    public void loadData() {
        if (getIntent() != null){
            Intent intent = getIntent();
            // Missing extras fall back to 0 for numbers and null for strings and parcelables.
            mMovieId = intent.getLongExtra("com.mellelix.co.commons.aa1", 0);
            playUrl = intent.getStringExtra(Constants.PLAY_URL);
            mCurrentSeason = intent.getParcelableExtra("com.mellelix.co.commons.ab8");
            mCurrentEpisode = intent.getParcelableExtra("com.mellelix.co.commons.ab6");
            seasons = intent.getParcelableArrayListExtra("com.mellelix.co.commons.ab2");
            episodes = intent.getParcelableArrayListExtra("com.mellelix.co.commons.ab3");
            mType = intent.getStringExtra("com.mellelix.co.commons.aa3");
            mDate = intent.getStringExtra("com.mellelix.co.commons.aa8");
            mTitle = intent.getStringExtra("com.mellelix.co.commons.aa2");
            mCover = intent.getStringExtra("com.mellelix.co.commons.aa5");
            mThumb = intent.getStringExtra("com.mellelix.co.commons.aa4");
            mImdb = intent.getStringExtra("com.mellelix.co.commons.aa7");
            action = intent.getIntExtra("com.mellelix.co.commons.ac4",0);

            tvTitle.setText(mTitle);
            // The padded label is set only for an episode; getOpenSubTitle runs afterwards and may
            // overwrite it.
            if (mCurrentEpisode !=null && mCurrentSeason!=null){
                fillName();
            }
            // Both lookups start together without waiting for each other; each result is appended
            // as it arrives.
            searchSubScene();
            getOpenSubTitle();
        }
    }

    /**
     * Pads season and episode numbers from 1 to 9 with a leading zero, so season 3 episode 7 shows
     * as 03x07 and 12 and 10 as 12x10. Zero and negatives are not padded.
     */
    private void fillName() {
        String numberSeason = "";
        if (mCurrentSeason.getNumber() >0 && mCurrentSeason.getNumber() <10){
            numberSeason = "0" + mCurrentSeason.getNumber();
        }else {
            numberSeason = "" + mCurrentSeason.getNumber();
        }
        String numberEpisode = "";
        if (mCurrentEpisode.getEpisode_number() > 0 && mCurrentEpisode.getEpisode_number() <10){
            numberEpisode = "0" + mCurrentEpisode.getEpisode_number();
        }else {
            numberEpisode = "" + mCurrentEpisode.getEpisode_number();
        }
        tvSubName.setText(numberSeason.concat("x").concat(numberEpisode));
    }

    /**
     * Needs an IMDb id containing "tt"; otherwise no request is made and only the other lookup
     * fills the list.
     */
    private void getOpenSubTitle() {
        if (TextUtils.isEmpty(mImdb)) return;
        if (mImdb.contains("tt")) {
            // Drops the first two characters, so tt1234567 becomes 1234567. It does not check
            // where "tt" appears in the id.
            String imdb = mImdb.substring(2, mImdb.length());
            // mType must be non-null here. Any type other than "movie" takes the TV branch, which
            // needs both the season and the episode.
            if (mType.equals("movie")) {
                getOpenSubMovies(imdb,0);
                tvSubName.setText(mDate);
            } else if (mCurrentSeason != null && mCurrentEpisode != null) {
                int season = mCurrentSeason.getNumber();
                int episode = mCurrentEpisode.getEpisode_number();
                // Unpadded, so an episode first labelled 03x07 by fillName now reads 3x7.
                tvSubName.setText(season + "x" + episode);
                getOpenSubTVShows(season, episode, imdb,0);
            }
        }
    }

    /**
     * Asks for one episode's subtitles in the saved three-letter language, or "eng" by default.
     * Each array element becomes a row with index mPos.
     */
    private void getOpenSubTVShows(int season, int episode, String imdb, final int mPos) {
        requestOpenSub = TraktMovieApi.getOpensubTvShow(season, episode, imdb, tinDB.getStringDefaultValue(Constants.COUNTRY_CODE_ALPHA3, "eng"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull JsonElement response) throws Exception {
                        JsonArray array = response.getAsJsonArray();
                        // A null or empty array adds nothing and leaves the spinner visible. The
                        // error consumer below also does nothing, so a failure only means no rows
                        // from this source.
                        if (array != null && array.size() > 0) {
                            dismissLoading();
                            for (int i = 0; i < array.size(); i++) {
                                JsonObject jsonObject = array.get(i).getAsJsonObject();
                                // Each element must have SubFileName, ZipDownloadLink and
                                // SubEncoding as strings. The MovieYear value is read but never
                                // kept.
                                String file = jsonObject.get("SubFileName").getAsString();
                                String url = jsonObject.get("ZipDownloadLink").getAsString();
                                jsonObject.get("MovieYear").getAsString();
                                String encoding = jsonObject.get("SubEncoding").getAsString();
                                Subtitles subtitle = createSubTitles(file, url, encoding, mPos);
                                addSubTitle(subtitle);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Movie counterpart of getOpenSubTVShows, with the same parsing, empty-array and error
     * behaviour.
     */
    private void getOpenSubMovies(String imdb, final int mPos) {
        requestOpenSub = TraktMovieApi.getOpensubMovie(imdb, tinDB.getStringDefaultValue(Constants.COUNTRY_CODE_ALPHA3, "eng"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull JsonElement response) throws Exception {
                        JsonArray array = response.getAsJsonArray();
                        if (array != null && array.size() > 0) {
                            dismissLoading();
                            for (int i = 0; i < array.size(); i++) {
                                JsonObject jsonObject = array.get(i).getAsJsonObject();
                                String file = jsonObject.get("SubFileName").getAsString();
                                String url = jsonObject.get("ZipDownloadLink").getAsString();
                                jsonObject.get("MovieYear").getAsString();
                                String encoding = jsonObject.get("SubEncoding").getAsString();
                                Subtitles subtitle = createSubTitles(file, url, encoding, mPos);
                                addSubTitle(subtitle);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * The country name comes from preferences with "English" as default, not from the response, so
     * every row from this source gets the same label.
     */
    private Subtitles createSubTitles(String file, String url, String encoding, int mPos) {
        String name = tinDB.getStringDefaultValue(Constants.COUNTRY_NAME, "English");
        Subtitles subtitles = new Subtitles();
        subtitles.setUrl(url);
        subtitles.setName(file);
        // Every caller passes 0, so all rows from this source share index 0.
        subtitles.setIndex(mPos);
        subtitles.setEncoding(encoding);
        subtitles.setSource(Constants.OPENSUB_SOURCES);
        subtitles.setCountryName(name);
        return subtitles;
    }

    /**
     * Called on the main thread, because the requests observe on AndroidSchedulers.mainThread, so
     * the adapter is notified right after the add.
     */
    private void addSubTitle(Subtitles subtitle) {
        synchronized (mSubtitles) {
            mSubtitles.add(subtitle);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the spinner on the first non-empty result from either source; later calls do nothing
     * because it is already gone.
     */
    private void dismissLoading() {
        if (loading != null) {
            if (loading.getVisibility() == View.VISIBLE)
                loading.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the year as the part of mDate before the first '-'. A null date or one without a dash
     * leaves the year empty.
     */
    private void searchSubScene() {
        String year = "";
        if (!TextUtils.isEmpty(mDate) && mDate.contains("-")) {
            year = mDate.split("-")[0];
        }

        GetSubSceneTask getSubSceneTask = new GetSubSceneTask(getApplicationContext(), year, mType, mTitle, new GetSubsceneListener() {
            @Override
            public void getSubSceneSuccess(Subtitles subtitles) {
                updateSubAdapter(subtitles);
            }
        });
        // Only the "tv" type sends season and episode; a missing episode gives 0, and a missing or
        // zero season is sent as 1.
        if (mType.equals("tv")) {
            int episode = mCurrentEpisode != null ? mCurrentEpisode.getEpisode_number() : 0;
            getSubSceneTask.setCurrentEpisode(episode);
            int season = mCurrentSeason != null ? mCurrentSeason.getNumber() : 0;
            if (season == 0) season++;
            getSubSceneTask.setCurrentSeason(season);
        }
        getSubSceneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The task's callback may fire off the main thread, so the list change and adapter refresh are
     * posted with runOnUiThread.
     */
    private synchronized void updateSubAdapter(final Subtitles subtitles) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSubtitles.add(subtitles);
                adapter.notifyDataSetChanged();
                dismissLoading();
            }
        });
    }

    /**
     * Start of the cast chain: download the zip from the subtitle URL, unzip it into Downloads,
     * then hand the result to gotoCast. A download error shows only a toast.
     */
    private void clickSubLink(Subtitles subtitles, final boolean isShowProgress) {
        DownloadSubTask downloadSubTask = new DownloadSubTask(new DownloadSubCallback() {
            @Override
            public void downloadSubStart() {
                if (isShowProgress) {
                    // Created only when progress was asked for; unzipSuccess checks both
                    // conditions before dismissing it.
                    pDialog = new ProgressDialog(SubtitleActivity.this, R.style.ProgressDialog);
                    pDialog.setMessage("Please wait unzip subtitles file");
                    pDialog.setIndeterminate(false);
                    pDialog.setCanceledOnTouchOutside(true);
                    pDialog.show();
                }
            }

            @Override
            public void downloadSubSuccess(String path) {
                Toast.makeText(getApplicationContext(), "Download sub success!", Toast.LENGTH_SHORT).show();

                // The device's public Download folder (the fixed /storage/emulated/0 path is only the first user's).
                File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // UnZipFileTask gets the downloaded archive path and the Downloads folder as its
                // two parameters and reports the extracted file path.
                UnZipFileTask unZipFileTask = new UnZipFileTask(new UnZipListener() {
                    @Override
                    public void unZipStart() {

                    }

                    @Override
                    public void unZipError() {

                    }

                    @Override
                    public void unzipSuccess(String url) {
                        if (pDialog != null) {
                            if (isShowProgress) {
                                pDialog.dismiss();
                            }
                        }
                        // An empty path counts as failure, so mUrlSubUnzip keeps its earlier value
                        // and nothing is cast.
                        if (!TextUtils.isEmpty(url)) {
                            mUrlSubUnzip = url;
                            gotoCast();
                        } else {
                            Toast.makeText(getApplicationContext(), "Unzip sub error", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, getApplicationContext());
                unZipFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path, folder.getAbsolutePath());
            }

            @Override
            public void downloadSubError() {
                Toast.makeText(getApplicationContext(), "Download sub error!", Toast.LENGTH_SHORT).show();
            }
        }, getApplicationContext());
        downloadSubTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, subtitles.getUrl());
    }

    /**
     * Reached only from the cast path, where casty was checked to be non-null, so casty is used
     * here without a check.
     */
    private void gotoCast() {
        if (!TextUtils.isEmpty(mUrlSubUnzip)) {

            // Converts the unzipped subtitle to a VTT file, then uploads it. Playback with the
            // subtitle starts only after the upload responds.
            ConvertStrToVttTask convertStrToVttTask = new ConvertStrToVttTask(new ConvertSubCallback() {
                @Override
                public void convertSubSuccess(File file) {
                    uploadSub(file);
                }
            }) ;
            convertStrToVttTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new File(mUrlSubUnzip));
        } else {
            //set default
            casty.getPlayer().loadMediaAndPlay(createMediaData(playUrl,""));
        }
    }

    /**
     * Casting is set up only when the UI mode is not television. Any RuntimeException is swallowed
     * and leaves casty null.
     */
    private void setUpCast() {
        try {
            UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
            if (uiModeManager != null && uiModeManager.getCurrentModeType() != Configuration.UI_MODE_TYPE_TELEVISION) {
                // casty must exist before setUpMediaRouteButton, which attaches the button to it.
                casty = Casty.create(this).withMiniController();
                setUpMediaRouteButton();
                casty.setOnConnectChangeListener(new Casty.OnConnectChangeListener() {
                    @Override
                    public void onConnected() {

                    }

                    @Override
                    public void onDisconnected() {

                    }
                });
            }
        } catch (RuntimeException ignore) {
        }
    }

    /**
     * Takes the external-route icon from the MediaRouter theme and tints it white before handing
     * the button to casty.
     */
    private void setUpMediaRouteButton() {
        MediaRouteButton mediaRouteButton = this.findViewById(R.id.media_route_button);
        Context castContext = new ContextThemeWrapper(getApplicationContext(), R.style.Theme_MediaRouter);
        TypedArray typedArray = castContext.obtainStyledAttributes(null, androidx.mediarouter.R.styleable.MediaRouteButton, R.attr.mediaRouteButtonStyle, 0);
        Drawable drawable = typedArray.getDrawable(androidx.mediarouter.R.styleable.MediaRouteButton_externalRouteEnabledDrawable);
        // The drawable is read before recycle, because a TypedArray cannot be used after it is
        // recycled.
        typedArray.recycle();

        // With no drawable the button keeps its default icon but is still attached to casty.
        if (drawable != null) {
            DrawableCompat.setTint(drawable, getResources().getColor(R.color.white));
            mediaRouteButton.setRemoteIndicatorDrawable(drawable);
        }
        mediaRouteButton.jumpDrawablesToCurrentState();

        casty.setUpMediaRouteButton(mediaRouteButton);
    }

    /**
     * Builds a buffered mp4 movie item with the title and thumbnail. subUrl is an empty string
     * when no subtitle is available.
     */
    private MediaData createMediaData(String streamUrl,String subUrl) {
        String APPLICATION_DESC = "FilmPlus - Best of media application";
        return new MediaData.Builder(streamUrl)
                .setStreamType(MediaData.STREAM_TYPE_BUFFERED)
                .setContentType("video/mp4")
                .setMediaType(MediaData.MEDIA_TYPE_MOVIE)
                .setTitle(mTitle)
                .setSubtitle(APPLICATION_DESC)
                .addSubtitle(subUrl)
                .addPhotoUrl(mThumb)
                .build();
    }

    /**
     * Sends the VTT file as multipart field "file" together with four text fields. A true status
     * plays with data.file_url; a false status or a request error plays without a subtitle.
     */
    private void uploadSub(File subFile){

        RequestBody req = RequestBody.create(MediaType.parse("image/*"), subFile);

        MultipartBody.Part body =  MultipartBody.Part.createFormData("file", subFile.getName(), req);
        // The upload runs on the io scheduler and the result is handled on the main thread, where
        // casty.getPlayer() is called.
        uploadFileRequest = TraktMovieApi.uploadSubtitles(RequestBody.create(MediaType.parse("text/plain"),"teatv"),RequestBody.create(MediaType.parse("text/plain"), "YOUR_UPLOAD_ID"),
        RequestBody.create(MediaType.parse("text/plain"), "dis.vtt"),RequestBody.create(MediaType.parse("text/plain"), "YOUR_UPLOAD_KEY"),body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull JsonElement response) throws Exception {
                JsonObject obJ = response.getAsJsonObject();
                if (obJ.get("status").getAsBoolean()){
                    JsonObject data = obJ.get("data").getAsJsonObject();
                    String urlSub = data.get("file_url").getAsString();

                    casty.getPlayer().loadMediaAndPlay(createMediaData(playUrl, urlSub));
                }else{
                    casty.getPlayer().loadMediaAndPlay(createMediaData(playUrl, ""));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) {
                casty.getPlayer().loadMediaAndPlay(createMediaData(playUrl, ""));
            }
        });
    }

    /**
     * Disposing stops the upload callback from driving casty after the activity is gone. The
     * subtitle lookup subscription is not disposed here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (uploadFileRequest != null) uploadFileRequest.dispose();
    }

    /**
     * Closes a dialog that is still showing when the screen leaves view, for example after a
     * failed download or unzip that never dismissed it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (pDialog != null) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }
}
