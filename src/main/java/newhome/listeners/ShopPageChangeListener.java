/*
 * Highlights one of the four shop tabs to match the page the pager has selected.
 */
package newhome.listeners;

import androidx.viewpager.widget.ViewPager;

import com.synera.cards.client.newhome.ShopList;

public final class ShopPageChangeListener implements ViewPager.OnPageChangeListener {

  public final ShopList shopList;

  public ShopPageChangeListener(ShopList shopList) {
    this.shopList = shopList;
  }

  @Override
  public final void onPageScrollStateChanged(int state) {
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public final void onPageSelected(int position) {
    ShopList shopList = this.shopList;
    // Pages 0 to 3 each set exactly one of the four flags passed to setTabSelected, one flag per
    // tab in page order; for example page 2 passes false, false, true, false. Any other index
    // leaves the tabs unchanged.
    if (position != 0) {
      if (position != 1) {
        if (position != 2) {
          if (position != 3) {
            return;
          } else {
            String str = ShopList.CARDID_ARG;
            shopList.setTabSelected(false, false, false, true);
          }
        } else {
          String str = ShopList.CARDID_ARG;
          shopList.setTabSelected(false, false, true, false);
        }
      } else {
        String str = ShopList.CARDID_ARG;
        shopList.setTabSelected(false, true, false, false);
      }
    } else {
      String str = ShopList.CARDID_ARG;
      shopList.setTabSelected(true, false, false, false);
    }
  }
}
