package com.synera.cards.client.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.synera.cards.client.task.myTask;

import java.util.ArrayDeque;

/**
 * Headless fragment (tag "task") that runs myTasks one after another. Once it has run a task it is
 * retained over activity re-creation: the running task's callback is dropped on detach and set to
 * the new host (when it takes task callbacks) on attach.
 */
public class TaskFragment extends BaseScreenFragment implements myTask.TaskHidden {
    private final ArrayDeque<TaskHolder> pending = new ArrayDeque<>();
    private myTask running = null;
    private boolean detached = false;

    public TaskFragment() {
    }

    public void exec(Bundle args, myTask task) {
        setRetainInstance(true);
        TaskHolder holder = new TaskHolder();
        holder.task = task;
        holder.arguments = args;
        pending.add(holder);
        if (running == null) runNext();
    }

    private void runNext() {
        TaskHolder holder = pending.poll();
        if (holder == null) {
            running = null;
            if (getActivity() instanceof myTask.TaskCallbacks) ((myTask.TaskCallbacks) getActivity()).onAllFinished();
            return;
        }
        running = holder.task;
        running.setHiddenCallback(this);
        running.execute(new Bundle[]{holder.arguments});
    }

    @Override
    public void onTaskFinished() {
        runNext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (detached && running != null && context instanceof myTask.TaskCallbacks) running.setCallback((myTask.TaskCallbacks) context);
        detached = false;
    }

    @Override
    public void onDetach() {
        if (running != null) running.removeCallback();
        detached = true;
        super.onDetach();
    }
}
