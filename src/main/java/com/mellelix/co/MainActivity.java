/*
 * Restores or creates a single HomeFragment in the container under the tag "home" and keeps the
 * top bar and drawer in step with it. tabIndex holds the current tab, and the category chosen for
 * each tab is stored in TinDB, where markTab reads its name back for the title. The category
 * button opens either a chooser of fixed list codes plus the tab's genres, or, while a calendar
 * fragment is on top, a week of days. The calendar is added over the hidden grid on the back
 * stack, and a back-stack listener switches the title between dayTitle and the category name.
 */
package com.mellelix.co;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mellelix.co.base.BaseActivity;
import com.mellelix.co.commons.Constants;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.commons.Utils;
import com.mellelix.co.fragment.CalendarFragment;
import com.mellelix.co.fragment.CalendarFragmentLand;
import com.mellelix.co.fragment.HomeFragment;
import com.mellelix.co.fragment.SearchHostFragment;
import com.mellelix.co.model.Category;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The launcher: a top bar (drawer button, category title and chooser, search, star) over
 * HomeFragment's grid, and a drawer with the Movies / TV Shows tabs and the other screens.
 * MainActivity_ViewBinding fills the view fields and sends the clicks to the click* handlers.
 */
public class MainActivity extends BaseActivity {

    View vCategory;
    ImageView imgCategory;
    ImageView imgMenu;
    ImageView imgSearch;
    ImageView imgStar;
    ImageView imgMore;
    DrawerLayout mDrawerLayout;
    View vMovie;
    View vHistory;
    View vTvShow;
    View vDownload;
    View vCalendar;
    View vFavorite;
    View vSetting;
    ImageView imgMovie;
    ImageView imgTvShow;
    TextView tvMovie;
    TextView tvShow;
    TextView tvTitleCategory;
    TextView tvSite;

    private Unbinder unbinder;

    private HomeFragment homeFragment;

    private TinDB tinDB;

    /**
     * 0 movies, 1 TV shows: the tab HomeFragment shows.
     */
    private int tabIndex;

    /** The day the calendar shows, for the top bar's title. */
    private String dayTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void bindViews() {
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void initViews() {
        tinDB = new TinDB(getApplicationContext());
        // HomeFragment starts on the tab the default-tab setting names, the same way.
        tabIndex = tinDB.getInt(Constants.DEFAULT_TAB, 0) == 0 ? 0 : 1;
        markTab();

        // After recreation the FragmentManager has already restored the fragment under this tag,
        // so looking it up first avoids adding a second HomeFragment.
        homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("home");
        if (homeFragment == null) {
            homeFragment = HomeFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, homeFragment, "home")
                    .commit();
        }
        // The title names the calendar's day while it shows, the grid's category otherwise.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            // Runs after every push or pop, so popping the calendar puts the category name back.
            if (calendar() == null) markTab();
            else tvTitleCategory.setText(dayTitle);
        });
    }

    void clickMenu() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    void clickMovie() {
        selectTab(0);
    }

    void clickTvShow() {
        selectTab(1);
    }

    void clickCategory() {
        showCategories();
    }

    void clickImageCategory() {
        showCategories();
    }

    void clickSearch() {
        SearchHostFragment.show(this, R.id.container);
    }

    void clickImageStar() {
        Utils.openPlayStore(this, getPackageName());
    }

    void clickHistory() {
        startActivity(new Intent(this, HistoryActivity.class));
    }

    void clickDownload() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
        // The drawer closes first, then the system's download list opens through DownloadManager's
        // view action.
        startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
    }

    void clickCalendar() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
        // dayTitle is set before the transaction, because the back-stack listener reads it once
        // the calendar is on top.
        dayTitle = dayName(Calendar.getInstance());
        // Pops the top back-stack entry first, so repeated calendar taps don't pile calendars on
        // one another.
        getSupportFragmentManager().popBackStackImmediate();
        getSupportFragmentManager().beginTransaction()
                .hide(homeFragment)
                .add(R.id.container, Utils.isLargeScreen(this) ? CalendarFragmentLand.newInstance() : CalendarFragment.newInstance())
                .addToBackStack(null)
                .commit();
    }

    void clickFavorite() {
        startActivity(new Intent(this, FavoriteActivity.class));
    }

    void clickSetting() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
        startActivity(new Intent(this, SettingsActivity.class));
    }

    private void selectTab(int position) {
        // tabIndex changes before markTab, so the title shows the new tab's stored category.
        tabIndex = position;
        homeFragment.selectTab(position);
        markTab();
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Marks the current tab in the drawer and shows its stored category name.
     */
    private void markTab() {
        imgMovie.setSelected(tabIndex == 0);
        tvMovie.setSelected(tabIndex == 0);
        imgTvShow.setSelected(tabIndex == 1);
        tvShow.setSelected(tabIndex == 1);
        // Before any category has been chosen for the tab, the title falls back to the discover
        // label.
        tvTitleCategory.setText(tinDB.getString(tabIndex == 0 ? Constants.NAME_CATE_MOVIE : Constants.NAME_CATE_TV,
                getString(R.string.cate_discover)));
    }

    /**
     * The lists HomeFragment loads by (the CATE_* codes), then the tab's genres.
     */
    private ArrayList<Category> getCategories() {
        ArrayList<Category> categories = new ArrayList<>();
        // The first five entries are fixed list codes; the fifth is labelled now playing for
        // movies and airing today for TV.
        categories.add(new Category(Constants.CATE_DISCOVER, getString(R.string.cate_discover)));
        categories.add(new Category(Constants.CATE_TRENDING, getString(R.string.cate_trending)));
        categories.add(new Category(Constants.CATE_POPULAR, getString(R.string.cate_popular)));
        categories.add(new Category(Constants.CATE_TOPRATED, getString(R.string.cate_top_rated)));
        categories.add(new Category(Constants.CATE_NOWPLAYING_AIR,
                getString(tabIndex == 0 ? R.string.cate_now_playing : R.string.cate_airing_today)));
        for (String genre : getResources().getStringArray(tabIndex == 0 ? R.array.genres_movie : R.array.genres_tv)) {
            // Each genre entry is "id:name", split at its first colon, so "12:Name" gives id 12
            // and name "Name"; an entry without a colon or with a non-integer id throws.
            int colon = genre.indexOf(':');
            categories.add(new Category(Integer.parseInt(genre.substring(0, colon)), genre.substring(colon + 1)));
        }
        return categories;
    }

    /** The calendar when it is the screen shown, else null. */
    private Fragment calendar() {
        // The container's top fragment is the last one added, so a calendar added over the hidden
        // grid is the one found here.
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.container);
        return top instanceof CalendarFragment || top instanceof CalendarFragmentLand ? top : null;
    }

    private static String dayName(Calendar day) {
        // Uses the default locale: abbreviated weekday, abbreviated month and day of month.
        return new SimpleDateFormat("EEE, MMM d").format(day.getTime());
    }

    /** While the calendar shows, the chooser lists the week around today and loads the day chosen. */
    private void showCategories() {
        final Fragment calendar = calendar();
        if (calendar != null) {
            // Seven days run from three before today to three after, so row 3 is today.
            final Calendar[] days = new Calendar[7];
            final String[] names = new String[days.length];
            for (int i = 0; i < days.length; i++) {
                days[i] = Calendar.getInstance();
                days[i].add(Calendar.DATE, i - 3);
                names[i] = dayName(days[i]);
            }
            new AlertDialog.Builder(this).setTitle(R.string.calendar).setItems(names, (dialog, which) -> {
                // The chosen day goes to whichever calendar class is on screen, and both the title
                // and dayTitle take that row's label.
                if (calendar instanceof CalendarFragment) ((CalendarFragment) calendar).changeData(days[which]);
                else ((CalendarFragmentLand) calendar).changeData(days[which]);
                tvTitleCategory.setText(dayTitle = names[which]);
            }).show();
            return;
        }
        final ArrayList<Category> categories = getCategories();
        // names[i] matches categories.get(i), so a tapped row maps straight back to its Category.
        String[] names = new String[categories.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = categories.get(i).getName();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.choose_category)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chooseCategory(categories.get(which));
                    }
                })
                .show();
    }

    /**
     * Stores the choice where HomeFragment reads it, for the current tab, and reloads the grid.
     */
    private void chooseCategory(Category category) {
        // Movies and TV keep separate id and name keys, so each tab remembers its own choice.
        if (tabIndex == 0) {
            tinDB.putInt(Constants.ID_CATE_MOVIE, category.getId());
            tinDB.putString(Constants.NAME_CATE_MOVIE, category.getName());
        } else {
            tinDB.putInt(Constants.ID_CATE_TV, category.getId());
            tinDB.putString(Constants.NAME_CATE_TV, category.getName());
        }
        tvTitleCategory.setText(category.getName());
        // The grid gets the category, drops its current items and loads again, in that order.
        homeFragment.setCategory(category);
        homeFragment.resetList();
        homeFragment.reloadMovies();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbinder is null if bindViews never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
