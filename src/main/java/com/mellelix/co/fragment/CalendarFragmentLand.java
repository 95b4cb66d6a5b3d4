/*
 * Shows the TV episodes airing on one day in a two-column grid, for landscape. loadData creates
 * the rows, the adapter and the click handler, then asks TraktMovieApi for the day's show
 * calendar. onCalendarLoaded makes a CalendarData row for each of the first 50 entries with a TMDB
 * id and starts one detail request per row. Each detail reply fills that row's Movie with an
 * overview, a poster and a first air date. changeData empties the rows and cancels the old
 * requests before loading another day, and onDestroyView cancels them for good.
 */
package com.mellelix.co.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mellelix.co.R;
import com.mellelix.co.adapter.CalendarGridAdapter;
import com.mellelix.co.base.BaseFragment;
import com.mellelix.co.commons.Utils;
import com.mellelix.co.model.CalendarData;
import com.mellelix.co.model.Movie;
import com.mellelix.co.network.RetryWhen;
import com.mellelix.co.network.TraktMovieApi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CalendarFragmentLand extends BaseFragment {
    private CalendarGridAdapter calendarAdapter;
    /**
     * Detail replies find their row by its position in this list, so rows are only appended while
     * a day is loaded.
     */
    private ArrayList<CalendarData> datas;
    private GridView grData;
    /**
     * Holds the calendar subscription so that a day change or view teardown can cancel it.
     */
    private Disposable requestCalendar;
    /**
     * Holds all detail subscriptions so that they can be cancelled as a group.
     */
    private CompositeDisposable requestDetail;

    private void getCalendar(Calendar calendar) {
        Date time = calendar.getTime();
        // The chosen day becomes a year-month-day string in the device's default zone. Results
        // arrive on the main thread, where the rows and adapter live.
        this.requestCalendar = TraktMovieApi.getCalendar(new SimpleDateFormat("yyyy-MM-dd").format(time), "shows").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
            @Override
            public void accept(JsonElement obj) throws Exception {
                CalendarFragmentLand.this.onCalendarLoaded(obj);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable obj) throws Exception {
                CalendarFragmentLand.onCalendarError(obj);
            }
        });
    }

    private void onCalendarLoaded(JsonElement jsonElement) throws Exception {
        // A null reply leaves the rows and grid untouched.
        if (jsonElement != null) {
            JsonArray items = jsonElement.getAsJsonArray();
            if (items != null && items.size() > 0) {
                // at most the first 50 entries are used
                for (int i = 0; i < ((items.size() > 50 ? 50 : items.size())); i++) {
                    JsonElement entry = items.get(i);
                    int season = entry.getAsJsonObject().get("episode").getAsJsonObject().get("season").getAsInt();
                    int episodeNumber = entry.getAsJsonObject().get("episode").getAsJsonObject().get("number").getAsInt();
                    String airDate = "";
                    // A JSON null episode title is stored as "".
                    String episodeTitle = !entry.getAsJsonObject().get("episode").getAsJsonObject().get("title").isJsonNull() ? entry.getAsJsonObject().get("episode").getAsJsonObject().get("title").getAsString() : "";
                    String firstAired = entry.getAsJsonObject().get("first_aired").getAsString();
                    if (!TextUtils.isEmpty(firstAired)) {
                        // 'Z' is matched literally while the default zone is used, so the time in
                        // first_aired is read as local time and then written as year/month/day.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        simpleDateFormat.setTimeZone(TimeZone.getDefault());
                        Date parse = simpleDateFormat.parse(firstAired);
                        simpleDateFormat.applyPattern("yyyy/MM/dd");
                        airDate = simpleDateFormat.format(parse);
                    }
                    String showTitle = entry.getAsJsonObject().get("show").getAsJsonObject().get("title").getAsString();
                    JsonElement showIds = entry.getAsJsonObject().get("show").getAsJsonObject().get("ids");
                    Movie movie = null;
                    // A show whose ids.tmdb is JSON null gives no row, since there is no id for
                    // the detail request.
                    if (showIds.getAsJsonObject().get("tmdb").isJsonPrimitive()) {
                        int tmdbId = entry.getAsJsonObject().get("show").getAsJsonObject().get("ids").getAsJsonObject().get("tmdb").getAsInt();
                        movie = new Movie();
                        movie.setId(tmdbId);
                        movie.setTitle(showTitle);
                        movie.setType("tv");
                    }
                    if (movie != null) {
                        CalendarData calendarData = new CalendarData();
                        calendarData.setMovies(movie);
                        calendarData.setTime(airDate);
                        calendarData.setEpisode(episodeNumber);
                        calendarData.setSeason(season);
                        calendarData.setEpisodeTitle(episodeTitle);
                        this.datas.add(calendarData);
                    }
                }
            }
            // Runs even when nothing was added, so an empty day shows an empty grid.
            this.calendarAdapter.notifyDataSetChanged();
            if (this.datas == null || this.datas.size() <= 0) {
                return;
            }
            // Detail requests start only after all rows exist, each one tied to its list position.
            for (int i2 = 0; i2 < this.datas.size(); i2++) {
                loadDetail(this.datas.get(i2), i2);
            }
        }
    }

    private void loadDetail(final CalendarData calendarData, final int i) {
        // Retried as RetryWhen decides. Added to requestDetail so that changeData and
        // onDestroyView can cancel it.
        this.requestDetail.add(TraktMovieApi.getDetails(getFragmentContext(), "tv", calendarData.getMovies().getId()).retryWhen(new RetryWhen(50, 10000)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
            @Override
            public void accept(JsonElement obj) throws Exception {
                CalendarFragmentLand.this.onDetailLoaded(i, obj);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable obj) throws Exception {
                CalendarFragmentLand.onDetailError(obj);
            }
        }));
    }

    /**
     * Only present, non-null keys are written, so absent fields keep their earlier values;
     * first_air_date goes into setYear.
     */
    private void onDetailLoaded(int i, JsonElement jsonElement) throws Exception {
        String str = "detail episode = " + jsonElement;
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        if (jsonObject.has("overview") && !jsonObject.get("overview").isJsonNull()) {
            String overview = jsonObject.get("overview").getAsString();
            this.datas.get(i).getMovies().setOverview(overview);
        }
        if (jsonObject.has("poster_path") && !jsonObject.get("poster_path").isJsonNull()) {
            String posterPath = jsonObject.get("poster_path").getAsString();
            this.datas.get(i).getMovies().setThumb(posterPath);
        }
        if (jsonObject.has("first_air_date") && !jsonObject.get("first_air_date").isJsonNull()) {
            String firstAirDate = jsonObject.get("first_air_date").getAsString();
            this.datas.get(i).getMovies().setYear(firstAirDate);
        }
        this.calendarAdapter.notifyDataSetChanged();
    }

    /**
     * A detail request that finally fails leaves its row with the calendar data alone.
     */
    private static void onDetailError(Throwable th) throws Exception {
    }

    public static CalendarFragmentLand newInstance() {
        // The Bundle is empty: no arguments are read.
        Bundle bundle = new Bundle();
        CalendarFragmentLand calendarFragmentLand = new CalendarFragmentLand();
        calendarFragmentLand.setArguments(bundle);
        return calendarFragmentLand;
    }

    /**
     * A failed calendar request leaves the grid empty.
     */
    private static void onCalendarError(Throwable th) {
    }

    /**
     * Callable only after loadData, which creates the rows, the adapter and requestDetail.
     */
    public void changeData(Calendar calendar) {
        this.datas.clear();
        this.calendarAdapter.notifyDataSetChanged();
        // a reply for the day shown before would land in the new day's rows
        if (this.requestCalendar != null) this.requestCalendar.dispose();
        // clear cancels the current detail requests and keeps the container open for the new day's
        // requests.
        this.requestDetail.clear();
        getCalendar(calendar);
    }

    @Override // com.mellelix.co.base.BaseFragment
    public void initView(View view) {
        this.grData = (GridView) view.findViewById(R.id.grData);
        // Two columns per row, against one in the portrait variant.
        this.grData.setNumColumns(2);
    }

    @Override // com.mellelix.co.base.BaseFragment
    public void loadData() {
        // The rows and adapter are built here, and requestDetail is made before the first calendar
        // request, whose reply adds detail requests to it.
        this.datas = new ArrayList<>();
        this.calendarAdapter = new CalendarGridAdapter(this.datas, getFragmentContext(), com.bumptech.glide.Glide.with(this));
        this.grData.setAdapter(this.calendarAdapter);
        this.grData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override // android.widget.AdapterView.OnItemClickListener
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // The tapped position indexes the rows directly to find the Movie to open.
                Utils.gotoDetail(CalendarFragmentLand.this.getFragmentContext(), ((CalendarData) CalendarFragmentLand.this.datas.get(i)).getMovies());
            }
        });
        this.requestDetail = new CompositeDisposable();
        getCalendar(Calendar.getInstance());
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // the calendar and detail requests would still fill the rows of the view that is gone
        if (this.requestCalendar != null) this.requestCalendar.dispose();
        // dispose closes the container for good, since no request should start after the view is
        // gone.
        this.requestDetail.dispose();
    }

    @Override // com.mellelix.co.base.BaseFragment
    public int getLayoutId() {
        // Reuses the portrait calendar layout, which must contain grData.
        return R.layout.fragment_seasons;
    }
}
