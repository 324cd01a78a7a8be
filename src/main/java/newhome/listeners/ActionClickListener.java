/*
 * Handles a click by acting on the target chosen by mode: opening checkout on a ShopList,
 * dismissing a Snackbar, or passing a Context to UTIL.toPermission.
 */
package newhome.listeners;

import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.synera.cards.client.newhome.ShopList;
import com.synera.cards.client.utils.UTIL;

public final class ActionClickListener implements View.OnClickListener {
  public final int mode;
  public final Object target;

  public ActionClickListener(Object target, int mode) {
    this.mode = mode;
    this.target = target;
  }

  @Override
  public final void onClick(View v) {
    // Each case casts target without a check, so the target given to the constructor must match
    // the mode, or the click throws ClassCastException.
    switch (this.mode) {
      case 0:
        ((ShopList) this.target).showCheckOutActivity();
        return;
      case 1:
        ((Snackbar) this.target).dismiss();
        return;
      default:
        UTIL.toPermission((Context) this.target);
        return;
    }
  }
}
