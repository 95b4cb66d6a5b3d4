/*
 * Looks up the five views a FavoriteFragment uses, stores them in its fields and clears them on
 * unbind. Each lookup throws if the layout lacks that id or the view has another type, so the
 * layout given to the fragment must contain all five.
 */
package com.mellelix.co.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellelix.co.R;

public class FavoriteFragment_ViewBinding implements Unbinder {
  private FavoriteFragment target;

  @UiThread
  public FavoriteFragment_ViewBinding(FavoriteFragment target, View source) {
    // target is kept so unbind can reach the same fragment later.
    this.target = target;

    target.grData = Utils.findRequiredViewAsType(source, R.id.grData, "field 'grData'", GridView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.prLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'prLoading'", ProgressBar.class);
    target.tvNodata = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNodata'", TextView.class);
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.bannerContainer, "field 'bannerContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteFragment target = this.target;
    // A second unbind throws, since target is cleared before the fields are set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All five view fields are nulled, so fragment code that runs after onDestroyView must
    // null-check them, as requestListFocus does.
    target.grData = null;
    target.refreshLayout = null;
    target.prLoading = null;
    target.tvNodata = null;
    target.bannerContainer = null;
  }
}
