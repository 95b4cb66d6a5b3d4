/*
 * Connects a DetailActivityMobile to the views of its inflated layout and routes seven clickable
 * views to the activity's click methods. The constructor runs once. It looks up each required view
 * by id, casts it to the field's type and stores it on the activity. Each clickable view also gets
 * a debouncing listener and is kept in a private field. unbind is the only teardown: it clears the
 * activity's view fields and those listeners, and it may be called only once per binding.
 */
package com.mellelix.co;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public class DetailActivityMobile_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; a null here marks the binding as cleared, which is what
   * makes a second unbind throw.
   */
  private DetailActivityMobile target;

  /**
   * These click fields keep each view that received a listener, so unbind can detach exactly the
   * listeners this binding set.
   */
  private View backClickView;

  private View swapClickView;

  private View watchedClickView;

  private View playClickView;

  private View starClickView;

  private View trailerClickView;

  private View fabPlayClickView;

  @UiThread
  public DetailActivityMobile_ViewBinding(DetailActivityMobile target) {
    // Views are looked up under the window's decor view, so the activity's layout must already be
    // set, or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailActivityMobile_ViewBinding(final DetailActivityMobile target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the quoted field, when the id is
    // missing or the view has another type, so a constructed binding has every field set.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    // A clickable view is found once and used twice: it is cast for the field and kept for
    // listener removal. The quoted text names both the field and the method that depend on it.
    view = Utils.findRequiredView(source, R.id.imgBack, "field 'imgBack' and method 'clickBack'");
    target.imgBack = Utils.castView(view, R.id.imgBack, "field 'imgBack'", ImageView.class);
    backClickView = view;
    // DebouncingOnClickListener drops clicks that arrive before an accepted click's re-enable runs
    // on the main thread, so a fast double tap calls clickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
    target.imgBackground = Utils.findRequiredViewAsType(source, R.id.imgBackground, "field 'imgBackground'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgSwap, "field 'imgSwap' and method 'clickSwap'");
    target.imgSwap = Utils.castView(view, R.id.imgSwap, "field 'imgSwap'", ImageView.class);
    swapClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSwap();
      }
    });
    view = Utils.findRequiredView(source, R.id.cbWatched, "field 'cbWatched' and method 'clickWatched'");
    target.cbWatched = Utils.castView(view, R.id.cbWatched, "field 'cbWatched'", CheckBox.class);
    watchedClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickWatched();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgPlay, "field 'imgPlay' and method 'clickPlay'");
    target.imgPlay = Utils.castView(view, R.id.imgPlay, "field 'imgPlay'", ImageView.class);
    playClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgStar, "field 'imgStar' and method 'clickStar'");
    target.imgStar = Utils.castView(view, R.id.imgStar, "field 'imgStar'", ImageView.class);
    starClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickStar();
      }
    });
    target.imgHeader = Utils.findRequiredViewAsType(source, R.id.imgHeader, "field 'imgHeader'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.vTrailer, "field 'vTrailer' and method 'clickTrailer'");
    // vTrailer is stored as a plain View with no cast, so any view type with this id is accepted.
    target.vTrailer = view;
    trailerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTrailer();
      }
    });
    // The floating button calls clickPlayFbPlay, a method separate from imgPlay's clickPlay.
    view = Utils.findRequiredView(source, R.id.fbPlay, "field 'fbPlay' and method 'clickPlayFbPlay'");
    target.fbPlay = Utils.castView(view, R.id.fbPlay, "field 'fbPlay'", FloatingActionButton.class);
    fabPlayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPlayFbPlay();
      }
    });
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.bannerContainer, "field 'bannerContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailActivityMobile target = this.target;
    // Reading target into a local and nulling the field first makes a second unbind fail here,
    // rather than on the click fields, which are already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabs = null;
    target.imgBack = null;
    target.imgBackground = null;
    target.tvName = null;
    target.imgSwap = null;
    target.cbWatched = null;
    target.imgPlay = null;
    target.imgStar = null;
    target.imgHeader = null;
    target.vTrailer = null;
    target.fbPlay = null;
    target.bannerContainer = null;

    // The anonymous listeners capture the activity, so detaching them stops the views from keeping
    // it reachable.
    backClickView.setOnClickListener(null);
    backClickView = null;
    swapClickView.setOnClickListener(null);
    swapClickView = null;
    watchedClickView.setOnClickListener(null);
    watchedClickView = null;
    playClickView.setOnClickListener(null);
    playClickView = null;
    starClickView.setOnClickListener(null);
    starClickView = null;
    trailerClickView.setOnClickListener(null);
    trailerClickView = null;
    fabPlayClickView.setOnClickListener(null);
    fabPlayClickView = null;
  }
}
