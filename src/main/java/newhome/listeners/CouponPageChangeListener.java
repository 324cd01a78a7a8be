/*
 * Keeps the coupon tab bar in step with the pager: when a page is selected, for example by
 * swiping, the tab at the same index is selected.
 */
package newhome.listeners;

import androidx.viewpager.widget.ViewPager;

import com.synera.cards.client.newhome.CouponList;

public final class CouponPageChangeListener implements ViewPager.OnPageChangeListener {

  public final CouponList couponList;

  public CouponPageChangeListener(CouponList couponList) {
    this.couponList = couponList;
  }

  @Override
  public final void onPageScrollStateChanged(int state) {
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public final void onPageSelected(int position) {
    CouponList couponList = this.couponList;
    // getTabAt returns null for an index with no tab, so the pager needs no more pages than the
    // tab layout has tabs.
    couponList.tabLayout.getTabAt(position).select();
  }
}
