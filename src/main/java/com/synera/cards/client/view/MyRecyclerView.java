/*
 * Extends RecyclerView with a vertical linear layout, a header drawn as a HeaderDecoration,
 * ListView-style item click and long-click listeners, a click handler for the header area and an
 * optional empty view. Click listeners are stored here and handed to the adapter through
 * MyItemClickListener or MyItemLongClickListener, whether the adapter is set before or after the
 * listener; adapters without those interfaces are skipped. setAdapter moves the shared
 * RecyclerDataObserver from the old adapter to the new one, and updateEmptyState swaps this view
 * and the empty view by item count.
 */
package com.synera.cards.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

public class MyRecyclerView extends RecyclerView {
    /**
     * Adapters implement this to receive the item click listener; the cast in setAdapter and
     * setOnItemClickListener fails for other adapters and is caught.
     */
    public interface  MyItemClickListener {
        public void setCallback(AdapterView.OnItemClickListener cb);
    }
    public interface  MyItemLongClickListener {
        public void setLongCallback(AdapterView.OnItemLongClickListener cb);
    }

    public HeaderDecoration headerDecoration;
    public AdapterView.OnItemClickListener itemClickListener;
    public AdapterView.OnItemLongClickListener itemLongClickListener;
    public View emptyView;

    public OnClickListener coverClickListener;

    public MyRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // setStackFromBottom casts the layout manager to LinearLayoutManager, so it relies on this
        // one staying in place.
        setLayoutManager(new LinearLayoutManager(context));
        // Disable change animations
        RecyclerView.ItemAnimator animator = getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    public void addHeaderView(View v) {
        addHeaderView(v, 100f);
    }
    public void addHeaderView(View v, float margin) {
        // Only the first call builds the decoration from v and margin; later calls ignore both and
        // just remove and re-add the existing decoration.
        if (headerDecoration == null) { //first time
            headerDecoration = new HeaderDecoration(v, false, margin, 0.0f, 1);
        } else { //refresh
            this.removeItemDecoration(headerDecoration);
        }
        addItemDecoration(headerDecoration);
    }
    public void RefreshHeaderView(){
        if (headerDecoration != null) { //refresh
            this.removeItemDecoration(headerDecoration);
            addItemDecoration(headerDecoration);
        }
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener l) {
        itemLongClickListener = l;
        // Setup call back if adapter be set before
        if (getAdapter() != null && l != null) {
            try {
                ((MyItemLongClickListener) getAdapter()).setLongCallback(itemLongClickListener);
            } catch (ClassCastException e) {
                // adapter does not support long click callbacks
            }
        }

    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        itemClickListener = l;
        // Setup call back if adapter be set before
        if (getAdapter() != null && l != null) {
            try {
                ((MyItemClickListener) getAdapter()).setCallback(itemClickListener);
            } catch (ClassCastException e) {
                // adapter does not support click callbacks
            }
        }

    }
    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is taken off the old adapter before the swap, so changes to an adapter no
        // longer shown do not toggle the empty view.
        final RecyclerDataObserver oldObserver =  getAdapter() != null ? adapterDataObserver : null ;

        if (oldObserver != null) {
            getAdapter().unregisterAdapterDataObserver(oldObserver);
        }

        super.setAdapter(adapter);

        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterDataObserver);
        }


        // Setup call back
        if (itemClickListener != null) {
            // A listener set before any adapter existed is handed to the new adapter here.
            try {
                ((MyItemClickListener) adapter).setCallback(itemClickListener);
            } catch (ClassCastException e) {
                // adapter does not support click callbacks
            }
        }

        if (itemLongClickListener != null) {
            try {
                ((MyItemLongClickListener) adapter).setLongCallback(itemLongClickListener);
            } catch (ClassCastException e) {
                // adapter does not support long click callbacks
            }
        }
        updateEmptyState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        switch(action) {
            case MotionEvent.ACTION_UP:
                // The header is hit-tested on finger up using the event's view coordinates; the
                // event still goes to super afterwards, so normal RecyclerView handling still
                // runs.
                if (this.headerDecoration != null && this.coverClickListener != null && headerDecoration.checkInView((int) event.getX(), (int)event.getY())) {
                    this.coverClickListener.onClick(headerDecoration.mView);
                    Log.d("mymy touch 3 pass",event.getY() + ";" + event.getY() );
                }
                break;
        }
        return super.onTouchEvent(event);
    }
    public void setOnCoverClickListener(OnClickListener l) {
        coverClickListener = l;
    }
    public void setStackFromBottom(boolean bottom){
        LinearLayoutManager llm = (LinearLayoutManager) getLayoutManager();
        llm.setStackFromEnd(bottom);
    }

    public void setEmptyView(View _emptyView){
        emptyView = _emptyView;
        updateEmptyState();
    }

    /**
     * One observer instance serves every adapter this view is given; setAdapter registers and
     * unregisters it.
     */
    public final RecyclerDataObserver adapterDataObserver = new RecyclerDataObserver(this);


    public final void updateEmptyState() {
        // Does nothing until both an empty view and an adapter exist; since setEmptyView and
        // setAdapter both call this, either can come first.
        if (MyRecyclerView.this.emptyView == null || getAdapter() == null) {
            return;
        }
        // For example, an adapter with 0 items shows the empty view and sets this list to GONE,
        // while 1 or more items reverses that.
        boolean enabled = getAdapter().getItemCount() == 0;

        // Show the empty view instead of the list when there are no items
        if (enabled) {
            MyRecyclerView.this.emptyView.setVisibility(View.VISIBLE);
            MyRecyclerView.this.setVisibility(View.GONE);
        } else {
            MyRecyclerView.this.emptyView.setVisibility(View.GONE);
            MyRecyclerView.this.setVisibility(View.VISIBLE);
        }
    }

}
