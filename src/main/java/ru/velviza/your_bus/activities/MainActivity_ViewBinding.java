/*
 * Sets the six view fields of MainActivity from views found by id and clears them again on unbind.
 * Each lookup is required, so a layout without one of these ids, or with a view of another type
 * there, fails when binding instead of leaving a null field. The one-argument constructor searches
 * the activity's decor view, so it only works after the content view is set.
 */
package ru.velviza.your_bus.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

import ru.velviza.your_bus.R;
import ru.velviza.your_bus.components.RateMeView;
import ru.velviza.your_bus.view.SlidingTabLayout;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.mSlidingTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.MainLayout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.rateView = Utils.findRequiredViewAsType(source, R.id.rateLayout, "field 'rateView'", RateMeView.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // target is cleared by the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.mSlidingTabLayout = null;
    target.mToolbar = null;
    target.mDrawerLayout = null;
    target.rateView = null;
    target.mAdView = null;
  }
}
