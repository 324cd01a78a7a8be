/*
 * Serves two touch handlers chosen by mode: mode 0 on a ShopList starts the search screen for the
 * current card, and any other mode counts touches on a DragAndSwipeListView without consuming
 * them.
 */
package newhome.listeners;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.synera.cards.client.newhome.ShopList;
import com.synera.cards.client.newhome.ShopSearch;
import com.synera.cards.client.view.DragAndSwipeListView;

public final class ShopTouchListener implements View.OnTouchListener {

  public final int mode;
  public final KeyEvent.Callback target;

  public ShopTouchListener(KeyEvent.Callback callback, int mode) {
    this.mode = mode;
    this.target = callback;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    switch (this.mode) {
      // A completed touch opens the shop search for this card; every event is consumed.
      case 0:
      {
        // Only the finger lift starts the activity, so one tap opens the screen once rather than
        // on the press and on every move.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
          ShopList shopList = (ShopList) this.target;
          Intent intent = new Intent(shopList.activity, ShopSearch.class);
          // The card id travels to the search screen in the "card_arg" extra.
          intent.putExtra("card_arg", shopList.cardId);
          shopList.startActivity(intent);
        }
        return true;
      }
      default:
      {
        DragAndSwipeListView dragAndSwipeListView = (DragAndSwipeListView) this.target;
        // Returning false lets the list's own touch handling still run after each event is
        // counted.
        dragAndSwipeListView.touchEventCount++;
        return false;
      }
    }
  }
}
