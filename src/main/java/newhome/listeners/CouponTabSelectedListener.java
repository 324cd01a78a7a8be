/*
 * Moves the coupon pager to the page whose index matches the selected tab, the reverse of the page
 * listener.
 */
package newhome.listeners;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.synera.cards.client.newhome.CouponList;

public final class CouponTabSelectedListener implements TabLayout.BaseOnTabSelectedListener {

  public final CouponList couponList;

  public CouponTabSelectedListener(CouponList couponList) {
    this.couponList = couponList;
  }

  @Override
  public final void onTabReselected(TabLayout.Tab tab) {
  }

  @Override
  public final void onTabSelected(TabLayout.Tab tab) {
    ViewPager viewPager = couponList.viewPager;
    // With no pager assigned, selecting a tab changes only the tab bar; after a swipe the pager is
    // already on that page.
    if (viewPager != null) {
      viewPager.setCurrentItem(tab.getPosition());
    }
  }

  @Override
  public final void onTabUnselected(TabLayout.Tab tab) {
  }
}
