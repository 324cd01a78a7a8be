/*
 * Holder that pairs a task with its argument bundle; both start null until a caller sets them.
 */
package com.synera.cards.client.fragments;

import android.os.Bundle;

import com.synera.cards.client.task.myTask;

public final class TaskHolder {
    public myTask task;
    public Bundle arguments;
    public TaskHolder() {
        task = null;
        arguments = null;
    }
}
