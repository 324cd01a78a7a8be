/*
 * Click handler that builds a new comment-adding task from the fragment's context and callbacks,
 * stores it on the fragment, makes it the fragment's post task, then runs it.
 */
package com.synera.cards.client.fragments;

import android.view.View;

import com.synera.cards.client.task.mAddCommentTask;

public final class CommentSubmitListener implements View.OnClickListener {
	public final mCommentFragment fragment;

	public CommentSubmitListener(mCommentFragment f) {
		fragment = f;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onClick(View v) {
		// Each click creates a new task. setPostTask must come before postTask so the newly built
		// task is the one that runs.
		fragment.addCommentTask = new mAddCommentTask(fragment.context, fragment.mCallbacks);
		fragment.setPostTask(fragment.addCommentTask);
		fragment.postTask();
	}
}
