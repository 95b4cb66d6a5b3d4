/*
 * Lists the watch history for one media type in a swipe-to-refresh grid and shows a banner ad
 * above or below it. After initView binds the views, loadData reads the type argument, fills the
 * shared recents list from DatabaseHelper, sizes the grid from the stored column setting and
 * attaches a HistoryAdapter over that list. Swiping refreshes the same list in place, and a click
 * opens the detail screen for the clicked entry. The banner path tries a DTB ad first and falls
 * back to an IronSource banner, and onDestroyView unbinds the views and destroys any IronSource
 * banner.
 */
package com.mellelix.co.history;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdBannerListener;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdView;
import com.bumptech.glide.Glide;
import com.mellelix.co.R;
import com.mellelix.co.base.BaseFragment;
import com.mellelix.co.commons.TinDB;
import com.mellelix.co.commons.Utils;
import com.mellelix.co.database.DatabaseHelper;
import com.mellelix.co.model.ItemSize;
import com.mellelix.co.model.Recent;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

import java.util.ArrayList;

public class HistoryFragment extends BaseFragment {
    private Unbinder unbinder;
    @BindView(R.id.bannerContainer)
    LinearLayout bannerContainer;
    @BindView(R.id.grData)
    GridView grData;
    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.tvNoData)
    TextView tvEmpty;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    /**
     * The same list object the adapter shows. It is cleared and refilled in place and never
     * replaced once created, so the adapter and click positions stay in step.
     */
    private ArrayList<Recent> recents;
    private HistoryAdapter adapter;
    private DatabaseHelper recentStore;
    /**
     * Holds the last IronSource banner created, so that onDestroyView can destroy it.
     */
    private IronSourceBannerLayout bannerLayout;

    private DTBAdRequest adRequest;

    /**
     * Media kind read from the "type" argument, which picks the rows queried both on load and on
     * refresh.
     */
    private int type = 0;

    // Loads an Amazon banner; on failure falls back to an IronSource banner.
    private void loadDtbBanner() {
        adRequest = new DTBAdRequest();
        // Large screens request a 728x90 slot and all others a 320x50 slot.
        if (Utils.isLargeScreen(getFragmentContext())) {
            adRequest.setSizes(new DTBAdSize(728, 90, "YOUR_DTB_TABLET_SLOT_UUID"));
        } else {
            adRequest.setSizes(new DTBAdSize(320, 50, "YOUR_DTB_PHONE_SLOT_UUID"));
        }

        adRequest.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError e) {
                // On a large screen loadIronSourceBanner returns at once, so this clear is what
                // leaves the container empty after a failed request.
                clearBannerLayout();
                loadIronSourceBanner();
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                Bundle adInformation = dtbAdResponse.getRenderingBundle();
                DTBAdView adView = new DTBAdView(getFragmentContext(), new DTBAdBannerListener() {
                    @Override
                    public void onAdLoaded(View view) {

                    }

                    @Override
                    public void onAdFailed(View view) {
                        clearBannerLayout();
                        loadIronSourceBanner();
                    }

                    @Override
                    public void onAdClicked(View view) {

                    }

                    @Override
                    public void onAdLeftApplication(View view) {

                    }

                    @Override
                    public void onAdOpen(View view) {

                    }

                    @Override
                    public void onAdClosed(View view) {

                    }

                    @Override
                    public void onImpressionFired(View view) {

                    }
                });
                // The ad view renders from the response's rendering bundle and is added to the
                // container before it finishes loading, and a later onAdFailed clears it again.
                adView.fetchAd(adInformation);
                if (bannerContainer != null) {
                    // Any earlier banner is removed, so only the new ad view stays in the
                    // container.
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(adView);
                }
            }
        });
    }

    private void loadIronSourceBanner() {
        // IronSource banners are used only on screens that are not large and only while the
        // activity is alive; otherwise nothing is shown.
        if (getActivity() == null
                || getActivity().isFinishing()
                || Utils.isLargeScreen(getActivity())) return;
        ISBannerSize size;
        size = ISBannerSize.BANNER;
        bannerLayout = IronSource.createBanner(getActivity(), size);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        if (bannerContainer != null && bannerLayout != null) {
            bannerContainer.removeAllViews();
            // Inserted at index 0 with full width and wrapped height.
            bannerContainer.addView(bannerLayout, 0, params);
        }
        if (bannerLayout != null) {
            bannerLayout.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {
                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError error) {
                    if (getActivity() == null
                            || getActivity().isFinishing()) return;
                    // The clear is posted with runOnUiThread so that the container is changed on
                    // the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bannerContainer != null) {
                                bannerContainer.removeAllViews();
                            }
                        }
                    });
                }

                @Override
                public void onBannerAdClicked() {
                }

                @Override
                public void onBannerAdScreenPresented() {
                }

                @Override
                public void onBannerAdScreenDismissed() {
                }

                @Override
                public void onBannerAdLeftApplication() {
                }
            });
            // The listener is set before loadBanner, so a failure reported by the load reaches it.
            IronSource.loadBanner(bannerLayout);
        }
    }
    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }
    private void clearBannerLayout() {
        if (bannerContainer != null) {
            // The cast requires the container's parent to be a RelativeLayout. The width is reset
            // to full and the height to wrapped before the views are removed.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            bannerContainer.removeAllViews();
        }
    }

    @Override
    public void initView(View view) {
        // The returned unbinder is kept for onDestroyView, and a new one is made each time the
        // view is created.
        unbinder = ButterKnife.bind(HistoryFragment.this, view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void loadData() {
        // Without arguments, type stays 0, and the store is queried with its media type, "movie".
        if (getArguments() != null) {
            // With arguments but no "type" key, getInt also yields 0.
            type = getArguments().getInt("type");
        }
        if (recents == null) {
            recents = new ArrayList<>();
        }
        // A recreated view reads the store again into the emptied list.
        recents.clear();
        recentStore = new DatabaseHelper(getFragmentContext());
        TinDB appPrefs = new TinDB(getFragmentContext());
        // The column count drives both the grid's setNumColumns and the row height given to the
        // adapter.
        int numColumn = Utils.getColumnCount(appPrefs, getFragmentContext());
        ItemSize itemSize = Utils.getItemSize(numColumn,getFragmentContext());
        final ArrayList<Recent> list = recentStore.getRecentFromType(Utils.getMediaType(type));
        // A null or empty result shows the empty text. In both cases the spinner is hidden and
        // refreshing stops.
        if (list != null && list.size() > 0) {
            recents.addAll(list);
            loading.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            tvEmpty.setVisibility(View.GONE);
        } else {
            loading.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            tvEmpty.setVisibility(View.VISIBLE);
        }

        // Glide is tied to this fragment, so its image loads follow the fragment's lifecycle.
        adapter = new HistoryAdapter(recents, getFragmentContext(), Glide.with(this));
        adapter.setItemSize(itemSize);
        grData.setNumColumns(numColumn);
        grData.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The grid is told the list is empty before the store is read again, then told
                // once more after the list is refilled.
                recents.clear();
                adapter.notifyDataSetChanged();
                final ArrayList<Recent> list = recentStore.getRecentFromType(Utils.getMediaType(type));
                if (list != null && list.size() > 0) {
                    recents.addAll(list);
                    loading.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    tvEmpty.setVisibility(View.GONE);
                } else {
                    loading.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    tvEmpty.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // A DTB banner is requested only if the "iron_enable" preference is true or the screen is
        // large; otherwise no banner loads.
        if (appPrefs.getBoolean("iron_enable",false) || Utils.isLargeScreen(getFragmentContext())) {
            loadDtbBanner();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder is null if initView never ran. Unbinding nulls the view fields that the ad
        // callbacks check.
        if (unbinder != null) unbinder.unbind();
        // Only the banner created by the fallback path is destroyed here.
        if (bannerLayout != null) IronSource.destroyBanner(bannerLayout);
    }

    @OnItemClick(R.id.grData)
    void onItemClick(int position) {
        // The position indexes recents directly, which works because the adapter shows that same
        // list in the same order.
        Recent recent = recents.get(position);
        String strType = recent.getType();
        // A click on an entry whose type is empty does nothing.
        if (!TextUtils.isEmpty(strType)) {
            try {
                // Any non-empty type other than "movie" gives 1, not just "tv".
                int type = "movie".equals(strType) ? 0 : 1;
                // The type is passed as an int kind from the stored media type: "movie" is 0, "tv" 1.
                Utils.gotoDetail(getFragmentContext(), recent.getmMovieId(), type);
            } catch (NumberFormatException ignored) {
            }
        }
    }
}
