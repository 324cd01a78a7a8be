/*
 * Turns broadcasts into actions on the points screen, matched on the intent's action string:
 * logging out, refreshing the points, closing the screen with a slide animation, or dismissing the
 * points fragment's dialog with a message.
 */
package newhome.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synera.cards.client.R;
import com.synera.cards.client.fragments.mPointsFragment;
import com.synera.cards.client.newhome.PointList;

public final class PointBroadcastReceiver extends BroadcastReceiver {

  public final PointList pointList;

  public PointBroadcastReceiver(PointList pointList) {
    super();
    this.pointList = pointList;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    // The intent must carry an action; a null action throws NullPointerException at the first
    // comparison.
    String action = intent.getAction();
    PointList pointList = this.pointList;

    // The first matching action wins, and an unknown action does nothing.
    if (action.contentEquals(pointList.ACTION_LOGOUT)) {
      pointList.Logout();
    } else if (action.contentEquals("updatepoint")) {
      pointList.updatePoint();
    } else if (action.contentEquals("confirm_point")) {
      pointList.finish();
      // Called right after finish so the closing transition uses these two animations.
      pointList.overridePendingTransition(R.anim.left_to_right_re, R.anim.left_to_right);
    } else if (action.contentEquals("dismiss_point")) {
      int idToPosition = pointList.idToPosition(4);
      // PointList keeps its one fragment at position 0.
      if (idToPosition >= 0) {
        // The extras bundle must be present; a missing "msg" key yields null, which is passed on
        // as the message.
        String string = intent.getExtras().getString("msg");
        mPointsFragment mPointsFragment = pointList.findFragmentByPosition(idToPosition, mPointsFragment.class);
        if (mPointsFragment != null) {
          mPointsFragment.dismissDialog(string);
        }
      }
    }
  }
}
