/*
 * Binds the four view fields of a HistoryAdapter row holder to views found by id in the row, and
 * clears them again. The constructor must run on the inflated row, and unbind nulls the fields and
 * may run only once per binding.
 */
package com.mellelix.co.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellelix.co.R;

public class HistoryAdapter$HistoryViewHolder_ViewBinding implements Unbinder {
  private HistoryAdapter.HistoryViewHolder target;

  @UiThread
  public HistoryAdapter$HistoryViewHolder_ViewBinding(HistoryAdapter.HistoryViewHolder target, View source) {
    this.target = target;

    target.imgThumb = Utils.findRequiredViewAsType(source, R.id.imgThumb, "field 'imgThumb'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    // The tvTime field is filled from the view with id tvYear.
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvYear, "field 'tvTime'", TextView.class);
    target.vHistory = Utils.findRequiredView(source, R.id.vHistory, "field 'vHistory'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryAdapter.HistoryViewHolder target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgThumb = null;
    target.tvName = null;
    target.tvTime = null;
    target.vHistory = null;
  }
}
