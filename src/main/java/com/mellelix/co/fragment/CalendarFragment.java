/*
 * Shows, in a single-column grid, the TV episodes airing on one day. loadData creates the row
 * list, the adapter and the click handler, then getCalendar asks TraktMovieApi for the day's
 * shows. onCalendarLoaded turns up to 50 entries that carry a TMDB id into CalendarData rows and
 * starts one detail request per row. Each detail reply adds an overview, a poster and a first air
 * date to the row at the same index. changeData moves to another day by emptying the rows and
 * cancelling pending requests before asking again, and onDestroyView cancels both kinds of
 * request. notifyDataSetChanged follows every change to the rows.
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

public class CalendarFragment extends BaseFragment {
    private CalendarGridAdapter calendarAdapter;
    /**
     * Row i is the row that the detail reply for index i updates, so rows are only appended while
     * a day is loaded.
     */
    private ArrayList<CalendarData> datas;
    private GridView grData;
    /**
     * The one calendar subscription, kept so that changeData and onDestroyView can cancel it.
     */
    private Disposable requestCalendar;
    /**
     * Gathers every detail subscription so that they can be cancelled together.
     */
    private CompositeDisposable requestDetail;

    /**
     * A detail request that finally fails leaves its row with only the calendar data.
     */
    private static void onDetailError(Throwable th) {
    }

    private void getCalendar(Calendar calendar) {
        Date time = calendar.getTime();
        // The day is formatted as year-month-day in the device's default zone. Replies are
        // observed on the main thread, so rows and adapter are only touched there.
        this.requestCalendar = TraktMovieApi.getCalendar(new SimpleDateFormat("yyyy-MM-dd").format(time), "shows").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
            @Override
            public void accept(JsonElement obj) throws Exception {
                CalendarFragment.this.onCalendarLoaded(obj);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable obj) throws Exception {
                CalendarFragment.onCalendarError(obj);
            }
        });
    }

    private void onCalendarLoaded(JsonElement jsonElement) throws Exception {
        // A null reply changes nothing, not even the grid.
        if (jsonElement != null) {
            String str = "calendar = " + jsonElement;
            JsonArray items = jsonElement.getAsJsonArray();
            if (items != null && items.size() > 0) {
                // at most the first 50 entries are used
                for (int i = 0; i < ((items.size() > 50 ? 50 : items.size())); i++) {
                    JsonElement entry = items.get(i);
                    int season = entry.getAsJsonObject().get("episode").getAsJsonObject().get("season").getAsInt();
                    int episodeNumber = entry.getAsJsonObject().get("episode").getAsJsonObject().get("number").getAsInt();
                    String airDate = "";
                    // A JSON null title becomes an empty episode title.
                    String episodeTitle = !entry.getAsJsonObject().get("episode").getAsJsonObject().get("title").isJsonNull() ? entry.getAsJsonObject().get("episode").getAsJsonObject().get("title").getAsString() : "";
                    String firstAired = entry.getAsJsonObject().get("first_aired").getAsString();
                    if (!TextUtils.isEmpty(firstAired)) {
                        // The literal 'Z' is matched as text while the parser uses the default
                        // zone, so the clock time in the string is read as local time before it is
                        // reformatted as year/month/day.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        simpleDateFormat.setTimeZone(TimeZone.getDefault());
                        Date parse = simpleDateFormat.parse(firstAired);
                        simpleDateFormat.applyPattern("yyyy/MM/dd");
                        airDate = simpleDateFormat.format(parse);
                    }
                    String showTitle = entry.getAsJsonObject().get("show").getAsJsonObject().get("title").getAsString();
                    JsonElement showIds = entry.getAsJsonObject().get("show").getAsJsonObject().get("ids");
                    Movie movie = null;
                    // Only shows whose ids.tmdb is a primitive, not JSON null, become rows,
                    // because that id is what loadDetail queries.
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
            // Refreshes even when no row was added, so an emptied list shows as empty.
            this.calendarAdapter.notifyDataSetChanged();
            if (this.datas == null || this.datas.size() <= 0) {
                return;
            }
            // One detail request per row, with its list position as the index.
            for (int i2 = 0; i2 < this.datas.size(); i2++) {
                loadDetail(this.datas.get(i2), i2);
            }
        }
    }

    /**
     * A failed calendar request leaves the rows empty.
     */
    private static void onCalendarError(Throwable th) throws Exception {
        String str = "calendar = " + th;
    }

    private void loadDetail(final CalendarData calendarData, final int i) {
        // The request is retried as RetryWhen decides before the error consumer runs. It is added
        // to requestDetail so that a day change or view teardown cancels it.
        this.requestDetail.add(TraktMovieApi.getDetails(getFragmentContext(), "tv", calendarData.getMovies().getId()).retryWhen(new RetryWhen(50, 10000)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
            @Override
            public void accept(JsonElement obj) throws Exception {
                CalendarFragment.this.onDetailLoaded(i, obj);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable obj) throws Exception {
                CalendarFragment.onDetailError(obj);
            }
        }));
    }

    /**
     * Only keys that are present and not null overwrite the Movie, so missing fields keep their
     * earlier values; first_air_date is stored through setYear.
     */
    private void onDetailLoaded(int i, JsonElement jsonElement) throws Exception {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        String str = "detail tv = " + jsonElement;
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

    public static CalendarFragment newInstance() {
        // An empty Bundle: the fragment reads no arguments.
        Bundle bundle = new Bundle();
        CalendarFragment calendarFragment = new CalendarFragment();
        calendarFragment.setArguments(bundle);
        return calendarFragment;
    }

    /**
     * Needs loadData to have run, since it uses the rows, the adapter and requestDetail.
     */
    public void changeData(Calendar calendar) {
        this.datas.clear();
        this.calendarAdapter.notifyDataSetChanged();
        // a reply for the day shown before would land in the new day's rows
        if (this.requestCalendar != null) this.requestCalendar.dispose();
        // clear cancels the detail requests but keeps the container usable for the new day,
        // whereas dispose would cancel any request added later at once.
        this.requestDetail.clear();
        getCalendar(calendar);
    }

    @Override // com.mellelix.co.base.BaseFragment
    public void initView(View view) {
        this.grData = (GridView) view.findViewById(R.id.grData);
        // One column per row; the landscape variant uses two.
        this.grData.setNumColumns(1);
    }

    @Override // com.mellelix.co.base.BaseFragment
    public void loadData() {
        // The rows and adapter are created here rather than in initView, and requestDetail is
        // created before the first calendar request so that loadDetail has a container to add to.
        this.datas = new ArrayList<>();
        this.calendarAdapter = new CalendarGridAdapter(this.datas, getFragmentContext(), com.bumptech.glide.Glide.with(this));
        this.grData.setAdapter(this.calendarAdapter);
        this.grData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override // android.widget.AdapterView.OnItemClickListener
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // The grid position indexes the rows directly, so a tap opens the Movie of that
                // row.
                Utils.gotoDetail(CalendarFragment.this.getFragmentContext(), ((CalendarData) CalendarFragment.this.datas.get(i)).getMovies());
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
        // dispose, not clear, since no request should be added after the view is gone.
        this.requestDetail.dispose();
    }

    @Override // com.mellelix.co.base.BaseFragment
    public int getLayoutId() {
        // Shares its layout with the landscape variant, which must contain grData.
        return R.layout.fragment_seasons;
    }
}
