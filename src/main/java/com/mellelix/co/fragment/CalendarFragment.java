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

import f.b.e.i_2;
import f.b.e.l_2;
import f.b.e.o_2;

import j.a.s0.d.a;
import j.a.u0.b;
import j.a.u0.c_2;
import j.a.x0.g_2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Shows up to 50 episodes airing from a date in one column. A separate detail request per entry
 * adds overview, poster and year.
 */
public class CalendarFragment extends BaseFragment {
    private CalendarGridAdapter calendarAdapter;
    private ArrayList<CalendarData> datas;
    private GridView grData;
    private c_2 requestCalendar;
    private b requestDetail;

    private static void onDetailError(Throwable th) {
    }

    private void getCalendar(Calendar calendar) {
        Date time = calendar.getTime();
        // The date is formatted in the device time zone. The calendar reply replaces nothing
        // itself; changeData clears the list before calling here.
        this.requestCalendar = TraktMovieApi.getCalendar(new SimpleDateFormat("yyyy-MM-dd").format(time), "shows").a(a.a()).b(new g_2<l_2>() {
            @Override
            public void accept(l_2 obj) throws Exception {
                CalendarFragment.this.onCalendarLoaded(obj);
            }
        }, new g_2<Throwable>() {
            @Override
            public void accept(Throwable obj) throws Exception {
                CalendarFragment.onCalendarError(obj);
            }
        });
    }

    /**
     * Entries whose show has no tmdb id are skipped, so positions in datas can differ from
     * positions in the reply. A missing episode or show key throws out of accept.
     */
    private void onCalendarLoaded(l_2 jsonElement) throws Exception {
        if (jsonElement != null) {
            String str = "calendar = " + jsonElement;
            i_2 items = jsonElement.p();
            if (items != null && items.size() > 0) {
                // at most the first 50 entries are used
                for (int i = 0; i < ((items.size() > 50 ? 50 : items.size())); i++) {
                    l_2 jsonElement2 = items.get(i);
                    int season = jsonElement2.r().get("episode").r().get("season").n();
                    int episodeNumber = jsonElement2.r().get("episode").r().get("number").n();
                    String airDate = "";
                    String episodeTitle = !jsonElement2.r().get("episode").r().get("title").E() ? jsonElement2.r().get("episode").r().get("title").B() : "";
                    String firstAired = jsonElement2.r().get("first_aired").B();
                    if (!TextUtils.isEmpty(firstAired)) {
                        // The trailing Z is matched literally, so the timestamp is read in the
                        // device zone unchanged. The printed yyyy/MM/dd day is therefore the day
                        // written in the string.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        simpleDateFormat.setTimeZone(TimeZone.getDefault());
                        Date parse = simpleDateFormat.parse(firstAired);
                        simpleDateFormat.applyPattern("yyyy/MM/dd");
                        airDate = simpleDateFormat.format(parse);
                    }
                    String showTitle = jsonElement2.r().get("show").r().get("title").B();
                    l_2 jsonElement3 = jsonElement2.r().get("show").r().get("ids");
                    Movie movie = null;
                    if (jsonElement3.r().get("tmdb").J()) {
                        int tmdbId = jsonElement2.r().get("show").r().get("ids").r().get("tmdb").n();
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
            // The grid is refreshed with the bare entries first. Details arrive later, one request
            // per entry, each tagged with its index.
            this.calendarAdapter.notifyDataSetChanged();
            if (this.datas == null || this.datas.size() <= 0) {
                return;
            }
            for (int i2 = 0; i2 < this.datas.size(); i2++) {
                getInfomation(this.datas.get(i2), i2);
            }
        }
    }

    private static void onCalendarError(Throwable th) throws Exception {
        String str = "calendar = " + th;
    }

    /**
     * The index i ties the detail reply back to its slot in datas.
     */
    private void getInfomation(final CalendarData calendarData, final int i) {
        this.requestDetail.b(TraktMovieApi.getDetails(getFragmentContext(), "tv", calendarData.getMovies().getId()).B(new RetryWhen(50, 10000)).a(a.a()).b(new g_2<l_2>() {
            @Override
            public void accept(l_2 obj) throws Exception {
                CalendarFragment.this.onDetailLoaded(i, obj);
            }
        }, new g_2<Throwable>() {
            @Override
            public void accept(Throwable obj) throws Exception {
                CalendarFragment.onDetailError(obj);
            }
        }));
    }

    /**
     * Only keys that are present and not JSON null overwrite fields on the movie. This relies on
     * datas still holding the same entry at i when the reply comes.
     */
    private void onDetailLoaded(int i, l_2 jsonElement) throws Exception {
        o_2 jsonObject = jsonElement.r();
        String str = "detail tv = " + jsonElement;
        if (jsonObject.d("overview") && !jsonObject.get("overview").E()) {
            String overview = jsonObject.get("overview").B();
            this.datas.get(i).getMovies().setOverview(overview);
        }
        if (jsonObject.d("poster_path") && !jsonObject.get("poster_path").E()) {
            String posterPath = jsonObject.get("poster_path").B();
            this.datas.get(i).getMovies().setThumb(posterPath);
        }
        if (jsonObject.d("first_air_date") && !jsonObject.get("first_air_date").E()) {
            String firstAirDate = jsonObject.get("first_air_date").B();
            this.datas.get(i).getMovies().setYear(firstAirDate);
        }
        this.calendarAdapter.notifyDataSetChanged();
    }

    public static CalendarFragment newInstance() {
        Bundle bundle = new Bundle();
        CalendarFragment calendarFragment = new CalendarFragment();
        calendarFragment.setArguments(bundle);
        return calendarFragment;
    }

    /**
     * Clearing and notifying first removes old rows at once, before the new calendar arrives.
     */
    public void changeData(Calendar calendar) {
        this.datas.clear();
        this.calendarAdapter.notifyDataSetChanged();
        getCalendar(calendar);
    }

    @Override // com.mellelix.co.base.BaseFragment
    public void initView(View view) {
        this.grData = (GridView) view.findViewById(R.id.grData);
        this.grData.setNumColumns(1);
    }

    @Override // com.mellelix.co.base.BaseFragment
    public void loadData() {
        // The list and adapter are created here, and changeData and every callback assume this has
        // run.
        this.datas = new ArrayList<>();
        this.calendarAdapter = new CalendarGridAdapter(this.datas, getFragmentContext(), com.bumptech.glide.b.a(this));
        this.grData.setAdapter(this.calendarAdapter);
        this.grData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override // android.widget.AdapterView.OnItemClickListener
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // The click position is used directly as the index into datas.
                Utils.gotoDetail(CalendarFragment.this.getFragmentContext(), ((CalendarData) CalendarFragment.this.datas.get(i)).getMovies());
            }
        });
        this.requestDetail = new b();
        getCalendar(Calendar.getInstance());
    }

    @Override // com.mellelix.co.base.BaseFragment
    public int getLayoutId() {
        return R.layout.fragment_seasons;
    }
}
