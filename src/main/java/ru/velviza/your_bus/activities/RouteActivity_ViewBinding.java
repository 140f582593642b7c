/*
 * Binds five view fields of RouteActivity to views found by id under a root view, and unbind sets
 * those fields back to null so the activity stops holding them; each binding can be unbound only
 * once.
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
import ru.velviza.your_bus.view.SlidingTabLayout;

public class RouteActivity_ViewBinding implements Unbinder {
  private RouteActivity target;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set when this runs.
   */
  public RouteActivity_ViewBinding(RouteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RouteActivity_ViewBinding(RouteActivity target, View source) {
    this.target = target;

    // Each lookup must find a view of the given type, or the constructor fails with the quoted
    // field name in its message.
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.mSlidingTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.MainLayout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
  }

  @Override
  public void unbind() {
    RouteActivity target = this.target;
    // A second unbind call throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.mSlidingTabLayout = null;
    target.mToolbar = null;
    target.mDrawerLayout = null;
    target.mAdView = null;
  }
}
