/*
 * Connects MainActivity to its layout. Twelve views each get a field and a debounced call to a
 * click method. Eight more, among them the drawer layout and the menu texts and icons, become
 * plain fields. The twelve clickable views are also kept in private fields so unbind can detach
 * their listeners. Construction fails at the first missing or mistyped view, and unbind may run
 * only once.
 */
package com.mellelix.co;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; nulling it is the once-only guard in unbind.
   */
  private MainActivity target;

  /**
   * Twelve listener-holding views, one per click method, kept only so unbind can remove the
   * listeners.
   */
  private View categoryClickView;

  private View imageCategoryClickView;

  private View menuClickView;

  private View searchClickView;

  private View starClickView;

  private View movieClickView;

  private View historyClickView;

  private View tvShowClickView;

  private View downloadClickView;

  private View calendarClickView;

  private View favoriteClickView;

  private View settingClickView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is the lookup root, so the activity's content view must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // vCategory and imgCategory are separate views with separate methods, clickCategory and
    // clickImageCategory, so each is found and wired on its own.
    view = Utils.findRequiredView(source, R.id.vCategory, "field 'vCategory' and method 'clickCategory'");
    // Stored as a plain View with no cast, so the id may name any view type.
    target.vCategory = view;
    categoryClickView = view;
    // Each debounced listener drops a click that arrives before the prior accepted click is
    // re-enabled on the main thread, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCategory();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgCategory, "field 'imgCategory' and method 'clickImageCategory'");
    target.imgCategory = Utils.castView(view, R.id.imgCategory, "field 'imgCategory'", ImageView.class);
    imageCategoryClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickImageCategory();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgMenu, "field 'imgMenu' and method 'clickMenu'");
    target.imgMenu = Utils.castView(view, R.id.imgMenu, "field 'imgMenu'", ImageView.class);
    menuClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgSearch, "field 'imgSearch' and method 'clickSearch'");
    target.imgSearch = Utils.castView(view, R.id.imgSearch, "field 'imgSearch'", ImageView.class);
    searchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgStar, "field 'imgStar' and method 'clickImageStar'");
    target.imgStar = Utils.castView(view, R.id.imgStar, "field 'imgStar'", ImageView.class);
    starClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickImageStar();
      }
    });
    // imgMore and the drawer are bound as fields only; this binding sets no listener on them.
    target.imgMore = Utils.findRequiredViewAsType(source, R.id.imgMore, "field 'imgMore'", ImageView.class);
    // The drawer's id is mDrawer while the field is mDrawerLayout; the error message names the
    // field.
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.mDrawer, "field 'mDrawerLayout'", DrawerLayout.class);
    // The seven rows from vMovie to vSetting follow the vCategory pattern: an uncast field, a
    // debounced listener and a kept click view.
    view = Utils.findRequiredView(source, R.id.vMovie, "field 'vMovie' and method 'clickMovie'");
    target.vMovie = view;
    movieClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickMovie();
      }
    });
    view = Utils.findRequiredView(source, R.id.vHistory, "field 'vHistory' and method 'clickHistory'");
    target.vHistory = view;
    historyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.vTvShow, "field 'vTvShow' and method 'clickTvShow'");
    target.vTvShow = view;
    tvShowClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTvShow();
      }
    });
    view = Utils.findRequiredView(source, R.id.vDownload, "field 'vDownload' and method 'clickDownload'");
    target.vDownload = view;
    downloadClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDownload();
      }
    });
    view = Utils.findRequiredView(source, R.id.vCalendar, "field 'vCalendar' and method 'clickCalendar'");
    target.vCalendar = view;
    calendarClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCalendar();
      }
    });
    view = Utils.findRequiredView(source, R.id.vFavorite, "field 'vFavorite' and method 'clickFavorite'");
    target.vFavorite = view;
    favoriteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFavorite();
      }
    });
    view = Utils.findRequiredView(source, R.id.vSetting, "field 'vSetting' and method 'clickSetting'");
    target.vSetting = view;
    settingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSetting();
      }
    });
    target.imgMovie = Utils.findRequiredViewAsType(source, R.id.imgMovie, "field 'imgMovie'", ImageView.class);
    target.imgTvShow = Utils.findRequiredViewAsType(source, R.id.imgTvShow, "field 'imgTvShow'", ImageView.class);
    target.tvMovie = Utils.findRequiredViewAsType(source, R.id.tvMovie, "field 'tvMovie'", TextView.class);
    // Field tvShow is read from id tvTvShow, so renaming either side must keep this pairing.
    target.tvShow = Utils.findRequiredViewAsType(source, R.id.tvTvShow, "field 'tvShow'", TextView.class);
    target.tvTitleCategory = Utils.findRequiredViewAsType(source, R.id.tvTitleCategory, "field 'tvTitleCategory'", TextView.class);
    target.tvSite = Utils.findRequiredViewAsType(source, R.id.tvSite, "field 'tvSite'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Checking and clearing target first turns a repeated unbind into IllegalStateException before
    // any click field, already null from the first call, is dereferenced.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the activity's references to its views; the order of the
    // assignments does not matter.
    target.vCategory = null;
    target.imgCategory = null;
    target.imgMenu = null;
    target.imgSearch = null;
    target.imgStar = null;
    target.imgMore = null;
    target.mDrawerLayout = null;
    target.vMovie = null;
    target.vHistory = null;
    target.vTvShow = null;
    target.vDownload = null;
    target.vCalendar = null;
    target.vFavorite = null;
    target.vSetting = null;
    target.imgMovie = null;
    target.imgTvShow = null;
    target.tvMovie = null;
    target.tvShow = null;
    target.tvTitleCategory = null;
    target.tvSite = null;

    // Each anonymous listener captures the final target, so removing it stops the views from
    // holding the activity after unbind.
    categoryClickView.setOnClickListener(null);
    categoryClickView = null;
    imageCategoryClickView.setOnClickListener(null);
    imageCategoryClickView = null;
    menuClickView.setOnClickListener(null);
    menuClickView = null;
    searchClickView.setOnClickListener(null);
    searchClickView = null;
    starClickView.setOnClickListener(null);
    starClickView = null;
    movieClickView.setOnClickListener(null);
    movieClickView = null;
    historyClickView.setOnClickListener(null);
    historyClickView = null;
    tvShowClickView.setOnClickListener(null);
    tvShowClickView = null;
    downloadClickView.setOnClickListener(null);
    downloadClickView = null;
    calendarClickView.setOnClickListener(null);
    calendarClickView = null;
    favoriteClickView.setOnClickListener(null);
    favoriteClickView = null;
    settingClickView.setOnClickListener(null);
    settingClickView = null;
  }
}
