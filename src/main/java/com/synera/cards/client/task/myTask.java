/*
 * Base AsyncTask for server calls: subclasses read their arguments from a Bundle in
 * doInBackground, while this class builds the HostSync in onPreExecute and forwards each lifecycle
 * event to a TaskCallbacks that may be null. A hidden callback is told when the task ends, and
 * removeCallback and setCallback let a caller detach and reattach a callback during a run.
 */
package com.synera.cards.client.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;

public class myTask<T> extends AsyncTask<Bundle,Bundle,T> {

	protected Context mContext;
	protected HostSync myHost;
	protected Boolean flag = false;
	
	protected TaskHidden hCallback;
	protected TaskCallbacks mCallback;
	
	static public interface TaskHidden {
		public void onTaskFinished();
	}
	
	static public interface TaskCallbacks<T> {
        public void onPreExecute();
        public void onProgressUpdate(Bundle progress);
        public void onCancelled();
        public void onPostExecute(T result);
        public void onAllFinished();
        public void onAttatchAgain();
    }
	
	
	public myTask(Context context,TaskCallbacks cb) {
		mContext = context;
		mCallback = cb;
		
		if (mCallback!=null) flag = true;
		hCallback = null;
	}

	@Override
	public void onCancelled() {
		if (mCallback != null) {
			mCallback.onCancelled();
			// On cancel the hidden callback is told only while a visible callback is attached.
			if (hCallback != null) hCallback.onTaskFinished();
		}
	}
	
	@Override
	public void onPostExecute(T result) {
		// On completion the hidden callback runs before the visible one.
		if (hCallback != null) hCallback.onTaskFinished();
		if (mCallback != null) mCallback.onPostExecute(result);
	}
	
	@Override
	public void onPreExecute() {
		myHost = new HostSync(mContext,Host.url);
		
		if (mCallback != null) mCallback.onPreExecute();
	}

	@Override
	public void onProgressUpdate(Bundle... values) {
		if (mCallback != null) mCallback.onProgressUpdate(values[0]);
	}
	
	@Override
	public T doInBackground(Bundle... params) {
		return null;
	}
	
	public void removeCallback() {
		mCallback = null;
		synchronized(flag = false) {
			flag.notify();
		}
	}
	
	public void setCallback(TaskCallbacks cb) {
		flag = true;
		mCallback = cb;
		// The new callback must be non-null, since it is used as a lock and receives
		// onAttatchAgain at once.
		synchronized(mCallback) {
			mCallback.onAttatchAgain();
			mCallback.notify();
		} 
		synchronized(flag) {
			flag.notify();
		}
	}
	
	public void setHiddenCallback(TaskHidden cb) {
		hCallback = cb;
	}
}
