/*
 * Shows a news list, loading it through a TaskFragment found by tag so the load can outlive the
 * activity being recreated. Each onResume starts mGetNewsTask until one load has succeeded, and
 * the task callbacks switch between the progress view, the error message with its reconnect
 * button, and the list. loadSuccess survives recreation through the saved state, so a later resume
 * builds the adapter again without fetching. A logout broadcast receiver is registered on every
 * resume and unregistered on pause.
 */
package com.synera.cards.client;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.facebook.appevents.AppEventsLogger;
import com.synera.cards.client.adapters.NewsListAdapter;
import com.synera.cards.client.fragments.TaskFragment;
import com.synera.cards.client.task.mGetNewsTask;
import com.synera.cards.client.task.myTask;

public class NewsActivity extends BaseAppActivity implements myTask.TaskCallbacks<Bundle>
{
	public ListView newsList;
	public TaskFragment taskFragment;
	public View progressView;
	public TextView messageView;
	public Button reconnectButton;
	public NewsActivity self;
	public Boolean loadSuccess = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_news);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		newsList = findViewById(R.id.activity_news_listview);

		progressView = findViewById(R.id.activity_news_progress);

		messageView = findViewById(R.id.activity_news_msg);
		self = this;
		reconnectButton = findViewById(R.id.activity_news_reconnect);
		reconnectButton.setOnClickListener(new NewsRefreshClickListener(this));

		FragmentManager fm = getSupportFragmentManager();
		// After recreation the fragment is found by its "task" tag and reused rather than a second
		// one being added.
		taskFragment = (TaskFragment)fm.findFragmentByTag("task");
		if(taskFragment == null)
		{
			taskFragment = new TaskFragment();
			fm.beginTransaction().add(taskFragment, "task").commit();
		}

		// prefetch logout action for broadcast receiver
		logoutAction = getString(R.string.action_logout);
	}

	public void Logout()
	{
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case android.R.id.home:
			{
				finish();
				overridePendingTransition(R.anim.left_to_right_re, R.anim.left_to_right);
				return true;
			}
			default:
			{
				return super.onOptionsItemSelected(item);
			}
		}
	}

	public ActionReceiver closeReceiver;
	public String logoutAction;

	@Override
	public void onPause()
	{
		// The field is not cleared, but each onResume registers a new receiver and overwrites it,
		// so each registration pairs with one pause.
		if(closeReceiver != null)
		{
			unregisterReceiver(closeReceiver);
		}
		super.onPause();

	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Reports an app activation to Facebook on every resume.
		AppEventsLogger.activateApp(getApplication(), getString(R.string.facebook_adid));

		supportInvalidateOptionsMenu();
		IntentFilter logoutFilter = new IntentFilter();
		logoutFilter.addAction(logoutAction);
		// An intent with this action matches as long as each category it carries is in this
		// filter, which lists the account authority.
		logoutFilter.addCategory(getString(R.string.account_authority));

		ActionReceiver explorerReceiver = new ActionReceiver(this, 5);
		registerReceiver(explorerReceiver, logoutFilter);
		closeReceiver = explorerReceiver;

		// Fetches only until one load has worked; after that the list is rebuilt straight away and
		// the status views are hidden.
		if(!loadSuccess)
		{
			// create a new instance of our task
			mGetNewsTask task = new mGetNewsTask(this, this);
			// execute if our taskFragment reference is found
			if(taskFragment != null) taskFragment.exec(null, task);
		}
		else
		{
			NewsListAdapter adapter = new NewsListAdapter(this, null);
			newsList.setAdapter(adapter);
			progressView.setVisibility(View.GONE);
			messageView.setVisibility(View.GONE);
			reconnectButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		// Restored only if it was saved, otherwise it keeps false; onSaveInstanceState stores it
		// every time.
		if(savedInstanceState.containsKey("loadSuccess"))
			loadSuccess = savedInstanceState.getBoolean("loadSuccess");
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putBoolean("loadSuccess", loadSuccess);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed()
	{
		// The same animation pair as the home button uses.
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to_right_re, R.anim.left_to_right);
	}

	@Override
	public void onPreExecute()
	{
		progressView.setVisibility(View.VISIBLE);
		messageView.setVisibility(View.GONE);
		reconnectButton.setVisibility(View.GONE);
	}

	/**
	 * Progress, cancel, finish and reattach events change nothing on screen.
	 */
	@Override
	public void onProgressUpdate(Bundle status)
	{
	}

	@Override
	public void onCancelled()
	{
	}

	@Override
	public void onPostExecute(Bundle result)
	{
		// The task's result bundle carries a boolean "status" and, on failure, a "msg" text shown
		// along with the reconnect button.
		if(result.getBoolean("status"))
		{
			NewsListAdapter adapter = new NewsListAdapter(this, null);

			newsList.setAdapter(adapter);
			progressView.setVisibility(View.GONE);
			messageView.setVisibility(View.GONE);
			reconnectButton.setVisibility(View.GONE);
			loadSuccess = true;
		}
		else
		{
			String msg = result.getString("msg");
			progressView.setVisibility(View.GONE);
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(msg);
			reconnectButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAllFinished()
	{
	}

	@Override
	public void onAttatchAgain()
	{
	}
}
