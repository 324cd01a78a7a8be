/*
 * Refresh button handler that builds a news-fetching task from the activity's self reference and
 * runs it through the activity's task fragment.
 */
package com.synera.cards.client;

import android.view.View;

import com.synera.cards.client.fragments.TaskFragment;
import com.synera.cards.client.task.mGetNewsTask;

public final class NewsRefreshClickListener implements View.OnClickListener {

    public final NewsActivity activity;
    public NewsRefreshClickListener(NewsActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        mGetNewsTask getNewsTask = new mGetNewsTask(activity.self, activity.self);
        TaskFragment taskFragment = activity.taskFragment;
        // Without a task fragment the click does nothing, and the task just built is discarded.
        if (taskFragment == null) return;
        taskFragment.exec(null, getNewsTask);
    }
}
