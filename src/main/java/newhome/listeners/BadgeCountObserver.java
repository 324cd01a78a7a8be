/*
 * Shows an Integer count in a badge text view whenever the observed value changes, on a ShopList
 * for mode 0 and on a ShopSearch for any other mode; the two branches differ only in which screen
 * they read.
 */
package newhome.listeners;

import android.view.View;

import androidx.lifecycle.Observer;

import com.synera.cards.client.newhome.ShopList;
import com.synera.cards.client.newhome.ShopSearch;
import com.synera.cards.client.view.ToolAppActivity;

public final class BadgeCountObserver implements Observer {

  public final int mode;
  public final ToolAppActivity activity;

  public BadgeCountObserver(ToolAppActivity toolbarActivity, int mode) {
    this.mode = mode;
    this.activity = toolbarActivity;
  }

  @Override
  public final void onChanged(Object obj) {
    switch (this.mode) {
      case 0:
      {
        Integer num = (Integer) obj;
        ShopList shopList = (ShopList) this.activity;

        // Unboxing throws NullPointerException if a null count is emitted.
        int intValue = num.intValue();
        View view = shopList.countText;
        // With no badge view the update is skipped.
        if (view == null) {
          return;
        }
        // A positive count is shown as text, e.g. 3 shows "3"; zero or a negative count hides the
        // view with GONE, so it also gives up its layout space.
        if (intValue > 0) {
          view.setVisibility(View.VISIBLE);
          shopList.countText.setText(String.valueOf(intValue));
          break;
        } else {
          view.setVisibility(View.GONE);
        }
        break;
      }
      default:
      {
        Integer num = (Integer) obj;
        ShopSearch shopSearch = (ShopSearch) this.activity;

        int intValue = num.intValue();
        View view = shopSearch.countText;
        if (view == null) {
          break;
        }
        if (intValue > 0) {
          view.setVisibility(View.VISIBLE);
          shopSearch.countText.setText(String.valueOf(intValue));
        } else {
          view.setVisibility(View.GONE);
        }
        break;
      }
    }
  }
}
