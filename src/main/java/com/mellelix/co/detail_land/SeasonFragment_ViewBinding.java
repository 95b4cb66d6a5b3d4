/*
 * Binds a SeasonFragment's grid view to its field and clears it again. The constructor throws when
 * the layout has no grData view of type GridView, and unbind throws on a second call because
 * target is cleared first.
 */
package com.mellelix.co.detail_land;

import android.view.View;
import android.widget.GridView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellelix.co.R;

public class SeasonFragment_ViewBinding implements Unbinder {
  private SeasonFragment target;

  @UiThread
  public SeasonFragment_ViewBinding(SeasonFragment target, View source) {
    this.target = target;

    target.grData = Utils.findRequiredViewAsType(source, R.id.grData, "field 'grData'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SeasonFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.grData = null;
  }
}
