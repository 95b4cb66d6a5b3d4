/*
 * Shows history in two tabs, movies and TV shows, with a back button and a check button that
 * switches a delete mode on and off. After bindViews sets the view fields through ButterKnife,
 * initViews attaches a two-page adapter to the pager and links the tabs to it; onDestroy releases
 * the binding.
 */
package com.mellelix.co;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.mellelix.co.base.BaseActivity;
import com.mellelix.co.history.HistoryFragment;

public class HistoryActivity extends BaseActivity {
    @BindView(R.id.imgCheck)
    ImageView imgCheck;
    @BindView(R.id.imgDelete)
    ImageView imgDelete;


    /**
     * Starts false; the icon shows a filled box while true and an empty box while false.
     */
    private boolean deleteMode = false;

    // toggle deleteMode when check button is pressed and update the check icon
    @OnClick(R.id.imgCheck)
    void checkDeleteHistory(View view) {
        if (deleteMode) {
            deleteMode = false;
            imgCheck.setImageResource(R.drawable.baseline_check_box_outline_blank_white_24dp);
        } else {
            deleteMode = true;
            imgCheck.setImageResource(R.drawable.baseline_check_box_white_24dp);
        }
    }

    @OnClick(R.id.imgBack)
    void clickBack(View view) {
        finish();
    }

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tabs)
    TabLayout tabLayout;
    private Unbinder unbinder;

    @Override
    public int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    public void bindViews() {
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void initViews() {
        // Needs bindViews to have run first, since viewPager and tabLayout stay null until the
        // binding sets them.
        HistoryPagerAdapter adapter = new HistoryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter's getCount and getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // imgCheck starts hidden, so the delete-mode toggle is not reachable from this initial
        // state.
        imgCheck.setVisibility(View.GONE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbinder is null if bindViews never ran. unbind throws if called twice.
        if (unbinder != null) unbinder.unbind();

    }

    /* Adapter for the movie / TV show history pages */
    public static class HistoryPagerAdapter extends FragmentPagerAdapter {
        public static String[] titles = {"Movie", "TVShow"};

        public HistoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment for each call. The type argument is 0 for position 0 and 1 for
            // any other position, matching the order of titles.
            Fragment fragment = HistoryFragment.newInstance();

            Bundle bundle = new Bundle();
            if (position == 0) {
                bundle.putInt("type", 0);
            } else {
                bundle.putInt("type", 1);
            }
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public int getCount() {
            // Must not exceed the length of titles, since getPageTitle indexes that array directly
            // and would throw for a larger position.
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
