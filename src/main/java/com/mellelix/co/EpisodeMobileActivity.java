/*
 * Reads a show's season list, the chosen position and the show's fields from the starting intent,
 * then fetches that season's episodes through TraktMovieApi. When they arrive on the main thread,
 * it fills a ViewPager with one page per episode and ties the TabLayout to it. The play button
 * hands the episode on the current page to LinkActivity, together with the whole season list and
 * episode list. The episodes list stays null until the response is parsed, and both the pager
 * adapter and the play button depend on it. The pending request is disposed in onDestroy.
 */
package com.mellelix.co;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.mellelix.co.base.BaseActivity;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.data.AppConfig;
import com.mellelix.co.data.ResponseParser;
import com.mellelix.co.fragment.EpisodeFragment;
import com.mellelix.co.model.Episode;
import com.mellelix.co.model.Season;
import com.mellelix.co.network.TraktMovieApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * One season's episodes, one per page (phones). Started from the Season tab with the show's
 * seasons (ab2), the chosen position (ab4) and the show's fields; play opens LinkActivity for the
 * episode on show.
 */
public class EpisodeMobileActivity extends BaseActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView nameView;
    private ImageView backButton;
    private ImageView playButton;

    /**
     * Passed on unchanged to LinkActivity, whose next-season step searches this list.
     */
    private ArrayList<Season> seasons;
    private Season season;
    /**
     * Null until the episodes response is parsed; the pager adapter and openLinkActivity both
     * index into it, so pages and play wait for it.
     */
    private ArrayList<Episode> episodes;
    /**
     * Zero when the extra is missing; sent as the show id both in the episode request and to
     * LinkActivity.
     */
    private long tmdbId;
    private String title;
    private String backdropUrl;
    private String posterUrl;
    private String releaseDate;
    private String imdbId;
    /**
     * Kept only so onDestroy can dispose the pending episode request.
     */
    private Disposable episodesRequest;

    @Override
    public int getLayoutId() {
        return R.layout.activity_episode;
    }

    /**
     * The page of one episode: EpisodeFragment here, EpisodeFragmentLand on TV.
     */
    protected Fragment newEpisodeFragment() {
        return EpisodeFragment.newInstance();
    }

    @Override
    public void bindViews() {
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabs);
        nameView = findViewById(R.id.tvName);
        backButton = findViewById(R.id.imgBack);
        playButton = findViewById(R.id.imgPlay);
    }

    @Override
    public void initViews() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLinkActivity();
            }
        });
    }

    /**
     * Needs bindViews to have run, since it writes the title into nameView before the request
     * starts.
     */
    @Override
    public void loadData() {
        Intent intent = getIntent();
        seasons = intent.getParcelableArrayListExtra("com.mellelix.co.commons.ab2");
        int position = intent.getIntExtra("com.mellelix.co.commons.ab4", 0);
        tmdbId = intent.getLongExtra("com.mellelix.co.commons.aa1", 0);
        title = intent.getStringExtra("com.mellelix.co.commons.aa2");
        backdropUrl = intent.getStringExtra("com.mellelix.co.commons.aa5");
        posterUrl = intent.getStringExtra("com.mellelix.co.commons.aa4");
        releaseDate = intent.getStringExtra("com.mellelix.co.commons.aa8");
        imdbId = intent.getStringExtra("com.mellelix.co.commons.aa7");
        // A missing list or a position past its end leaves the screen with no title and no pages;
        // with three seasons, position 3 returns here.
        if (seasons == null || position >= seasons.size()) return;
        season = seasons.get(position);
        nameView.setText(title + " - " + season.getName());

        // Both ids go as strings; the result is observed on the main thread because the success
        // handler touches the pager and tabs.
        episodesRequest = TraktMovieApi.getListEpisode(getApplicationContext(), String.valueOf(tmdbId), String.valueOf(season.getNumber()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(JsonElement response) {
                        // The hide-episode setting is read when the response arrives, not when the
                        // screen opens, and is handed to the parser with the raw JSON.
                        boolean hideEpisode = new TinDB(getApplicationContext()).getBoolean(AppConfig.hideEpisodeKey);
                        episodes = ResponseParser.parseEpisodes(response, hideEpisode);
                        // When the parser returns null no adapter is set and the pager stays
                        // empty; an empty list gives an adapter with zero pages.
                        if (episodes != null) {
                            viewPager.setAdapter(new EpisodePagerAdapter(getSupportFragmentManager()));
                            // setupWithViewPager builds one tab per page from getPageTitle, so it
                            // has to follow setAdapter.
                            tabLayout.setupWithViewPager(viewPager);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A failed request leaves the pager without an adapter, just as the null case
                    // above does.
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
    }

    /**
     * The links of the episode on show, with the extras LinkActivity reads for a show.
     */
    private void openLinkActivity() {
        // Until episodes load, or when the season has none, the play button does nothing.
        if (episodes == null || episodes.isEmpty()) return;
        Intent intent = new Intent(getApplicationContext(), LinkActivity.class);
        // False for ab7 means LinkActivity lists the links and waits, instead of playing the first
        // one found.
        intent.putExtra("com.mellelix.co.commons.ab7", false);
        intent.putExtra("com.mellelix.co.commons.aa1", tmdbId);
        intent.putExtra("com.mellelix.co.commons.aa2", title);
        intent.putExtra("com.mellelix.co.commons.ab2", seasons);
        intent.putExtra("com.mellelix.co.commons.ab8", season);
        intent.putExtra("com.mellelix.co.commons.ab3", episodes);
        // The current page index is also the episode index, because the adapter makes page i from
        // episodes.get(i).
        intent.putExtra("com.mellelix.co.commons.ab6", episodes.get(viewPager.getCurrentItem()));
        intent.putExtra("com.mellelix.co.commons.aa8", releaseDate);
        intent.putExtra("com.mellelix.co.commons.aa4", posterUrl);
        intent.putExtra("com.mellelix.co.commons.aa5", backdropUrl);
        // The type goes as the int 1, which LinkActivity reads as a TV show.
        intent.putExtra("com.mellelix.co.commons.aa3", 1);
        intent.putExtra("com.mellelix.co.commons.aa7", imdbId);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when loadData returned before starting the request; disposing keeps the handler
        // from touching views after the activity is gone.
        if (episodesRequest != null) {
            episodesRequest.dispose();
        }
    }

    /**
     * Reads the activity's episodes list live in getCount and getItem, so that list must not be
     * replaced while the adapter is attached.
     */
    private class EpisodePagerAdapter extends FragmentStatePagerAdapter {
        EpisodePagerAdapter(FragmentManager fm) {
            // With this behaviour only the page on screen reaches the resumed state; the
            // neighbouring pages the pager keeps stay merely started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = newEpisodeFragment();
            // Relies on newEpisodeFragment returning a fragment whose arguments bundle already
            // exists; the episode goes in under ab6 for the page to read.
            fragment.getArguments().putParcelable("com.mellelix.co.commons.ab6", episodes.get(position));
            return fragment;
        }

        @Override
        public int getCount() {
            return episodes.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // The label uses the episode's own number, not its page index, so a list that starts
            // at 0 or has gaps shows those numbers.
            return "Episode " + episodes.get(position).getEpisode_number();
        }
    }
}
