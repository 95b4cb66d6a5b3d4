/*
 * Drives paging for an AbsListView. onScroll compares the adapter's item count with the last count
 * it saw. When no load is pending and the list is within VISIBLE_THRESHOLD rows of its end, it
 * bumps the page and calls the subclass's onLoadMore. Its return value becomes the pending flag.
 */
package com.mellelix.co.widget;

import android.widget.AbsListView;

/**
 * Asks for the next page when the list scrolls within a few rows of its end. It waits until the
 * item count grows before asking again, and starts over when the count drops (the list was
 * cleared).
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 5;

    private int currentPage = 1;

    private int previousTotalItemCount = 0;

    /**
     * Starts true so that the first growth in item count (the first page arriving) only clears the
     * flag and records the count.
     */
    private boolean loading = true;

    public EndlessScrollListener() {
    }

    /**
     * Called with the page to load and the current item count. Returns true while that page is
     * being loaded, false when there is nothing more to load.
     */
    public abstract boolean onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 1;
            previousTotalItemCount = totalItemCount;
            loading = true;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // Example: 20 items, first visible 12, 4 visible gives 12+4+5=21 >= 20, so page 2 is asked
        // for. A false return from onLoadMore leaves loading false, so the next scroll near the
        // end asks for page 3.
        if (!loading && totalItemCount > 0
                && firstVisibleItem + visibleItemCount + VISIBLE_THRESHOLD >= totalItemCount) {
            currentPage++;
            loading = onLoadMore(currentPage, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
