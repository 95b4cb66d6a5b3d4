/*
 * Binds LinkActivity's layout. Four image buttons (play, next, stop and back) each become a field
 * plus a debounced call to their activity method. Eight display views, including a list, a media
 * route button, a progress bar and a banner container, become plain fields. Every lookup is
 * required, so a layout missing an id or holding a wrong type fails in the constructor with a
 * message naming the field. unbind clears all twelve fields and the four listeners, and throws if
 * called again.
 */
package com.mellelix.co;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.mediarouter.app.MediaRouteButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class LinkActivity_ViewBinding implements Unbinder {
  private LinkActivity target;

  private View playClickView;

  private View nextClickView;

  private View stopClickView;

  private View backClickView;

  @UiThread
  public LinkActivity_ViewBinding(LinkActivity target) {
    // Uses the window's decor view as the search root, so the layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LinkActivity_ViewBinding(final LinkActivity target, View source) {
    this.target = target;

    View view;
    target.imgThumb = Utils.findRequiredViewAsType(source, R.id.imgThumb, "field 'imgThumb'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.imgPlay, "field 'imgPlay' and method 'onclickPlay'");
    target.imgPlay = Utils.castView(view, R.id.imgPlay, "field 'imgPlay'", ImageView.class);
    playClickView = view;
    // The debounced listener ignores a click arriving before the previous accepted click's
    // re-enable has run on the main thread, so rapid taps on play reach onclickPlay once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickPlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgNext, "field 'imgNext' and method 'onClickNext'");
    target.imgNext = Utils.castView(view, R.id.imgNext, "field 'imgNext'", ImageView.class);
    nextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgStop, "field 'imgStop' and method 'onClickStop'");
    target.imgStop = Utils.castView(view, R.id.imgStop, "field 'imgStop'", ImageView.class);
    stopClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickStop();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBack, "field 'imgBack' and method 'onclickBack'");
    target.imgBack = Utils.castView(view, R.id.imgBack, "field 'imgBack'", ImageView.class);
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickBack();
      }
    });
    target.tvNameMovie = Utils.findRequiredViewAsType(source, R.id.tvNameMovie, "field 'tvNameMovie'", TextView.class);
    target.tvSubName = Utils.findRequiredViewAsType(source, R.id.tvSubName, "field 'tvSubName'", TextView.class);
    target.tvCountLink = Utils.findRequiredViewAsType(source, R.id.tvCountLink, "field 'tvCountLink'", TextView.class);
    target.lvLink = Utils.findRequiredViewAsType(source, R.id.lvLink, "field 'lvLink'", ListView.class);
    // The field name differs from the id media_route_button; the error message uses the field
    // name.
    target.mediaRouteButton = Utils.findRequiredViewAsType(source, R.id.media_route_button, "field 'mediaRouteButton'", MediaRouteButton.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", MaterialProgressBar.class);
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.bannerContainer, "field 'bannerContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LinkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before anything else means a repeated unbind stops here with
    // IllegalStateException, rather than with a NullPointerException on the already cleared click
    // fields.
    this.target = null;

    target.imgThumb = null;
    target.imgPlay = null;
    target.imgNext = null;
    target.imgStop = null;
    target.imgBack = null;
    target.tvNameMovie = null;
    target.tvSubName = null;
    target.tvCountLink = null;
    target.lvLink = null;
    target.mediaRouteButton = null;
    target.loading = null;
    target.bannerContainer = null;

    // Each listener holds the activity, so it is detached before the view reference is dropped.
    playClickView.setOnClickListener(null);
    playClickView = null;
    nextClickView.setOnClickListener(null);
    nextClickView = null;
    stopClickView.setOnClickListener(null);
    stopClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}
