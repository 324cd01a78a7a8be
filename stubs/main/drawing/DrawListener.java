// Stand-in for drawing.DrawListener, Glide's first-frame draw listener as R8 left it (in no served Glide): the
// view it watches and the owner whose waiting requests are released after the first draw (TaskRunner kind 19).
package drawing;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

public class DrawListener implements ViewTreeObserver.OnDrawListener {
    public final Owner owner;
    public final View view;
    private final Runnable onFirstDraw;

    public DrawListener(Owner owner, View view, Runnable onFirstDraw) {
        this.owner = owner;
        this.view = view;
        this.onFirstDraw = onFirstDraw;
    }

    @Override
    public void onDraw() {
        view.post(onFirstDraw);
    }

    /** The waiter: ready once the first frame is drawn; pending holds what waits for it. */
    public static class Owner {
        public volatile boolean ready;
        public final List<Object> pending = new ArrayList<>();
    }
}
