/*
 * Wires a HomeFragment's views from an inflated layout. The constructor looks up each required
 * view by id, stores it on the fragment, and routes grid item clicks to the fragment's handler
 * with the clicked position. unbind may run only once after construction; it clears those fields
 * and detaches the click listener.
 */
package com.mellelix.co.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellelix.co.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Keeps the grid so unbind can still remove its click listener after the fragment's field is
   * cleared.
   */
  private View gridDataView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // Butter Knife's findRequiredView throws if the id is missing, and the description names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.grData, "field 'gridView' and method 'onClickGridData'");
    target.gridView = Utils.castView(view, R.id.grData, "field 'gridView'", GridView.class);
    gridDataView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the position reaches the fragment; the parent, item view and row id are dropped.
        target.onClickGridData(position);
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'ref'", SwipeRefreshLayout.class);
    target.loadMoreView = Utils.findRequiredView(source, R.id.vLoadmore, "field 'vLoadmore'");
    target.loadingIndicator = Utils.findRequiredViewAsType(source, R.id.loading, "field 'prLoading'", ProgressBar.class);
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.bannerContainer, "field 'bannerContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws here because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
    target.refreshLayout = null;
    target.loadMoreView = null;
    target.loadingIndicator = null;
    target.bannerContainer = null;

    ((AdapterView<?>) gridDataView).setOnItemClickListener(null);
    gridDataView = null;
  }
}
