/*
 * Binds HistoryActivity's views and clicks. The check image gets a field and a debounced call to
 * checkDeleteHistory, the back image gets only a debounced call to clickBack, and three more views
 * are stored as fields. unbind, allowed once, clears the fields and both listeners.
 */
package com.mellelix.co;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class HistoryActivity_ViewBinding implements Unbinder {
  private HistoryActivity target;

  private View checkClickView;

  private View backClickView;

  @UiThread
  public HistoryActivity_ViewBinding(HistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryActivity_ViewBinding(final HistoryActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imgCheck, "field 'imgCheck' and method 'checkDeleteHistory'");
    target.imgCheck = Utils.castView(view, R.id.imgCheck, "field 'imgCheck'", ImageView.class);
    checkClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view through, because the activity's handler takes a View parameter.
        target.checkDeleteHistory(v);
      }
    });
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.imgDelete, "field 'imgDelete'", ImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    // Only a method is bound here: the activity has no imgBack field, so the view is kept solely
    // in backClickView for later listener removal.
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'clickBack'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryActivity target = this.target;
    // A second call throws because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCheck = null;
    target.imgDelete = null;
    target.viewPager = null;
    target.tabLayout = null;

    checkClickView.setOnClickListener(null);
    checkClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}
