/*
 * Hosts an UpdateFragment and passes background task results to it. onCreate adds the fragment to
 * update_container under the "container" tag, and onPostExecute finds it again by that tag. A
 * successful result copies its "to" value into the fragment and refreshes it, and any result turns
 * its progress indicator off. The remaining callback and card information methods return null or
 * false or do nothing.
 */
package com.synera.cards.client;

import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.synera.cards.client.fragments.UpdateFragment;
import com.synera.cards.client.interfaces.CardInformationInterface;
import com.synera.cards.client.task.myTask;

public class UpdateActivity extends BaseAppActivity implements myTask.TaskCallbacks<Bundle>, CardInformationInterface {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		UpdateFragment fragment =  UpdateFragment.newInstance();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// The "container" tag given here is the one onPostExecute looks up.
		ft.add(R.id.update_container, fragment, "container");
		ft.commit();

	}

	@Override
	public void onPostExecute(Bundle result) {
		String action = result.getString("task");
		boolean status = result.getBoolean("status");
		FragmentManager fm = getSupportFragmentManager();
		UpdateFragment container = (UpdateFragment) fm.findFragmentByTag("container");
		// Only a true status with the fragment present moves its "to" value and refreshes it; a
		// failed task leaves the fragment's list as it was.
		if(status && container != null){
			container.to = result.getLong("to");
			container.refresh();
		}

		// The indicator is hidden after success and failure alike; if no fragment carries the tag,
		// nothing happens.
		if (container != null)
			container.setProgressIndicator(false);
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public void onProgressUpdate(Bundle result) {
		
		
	}

	@Override
	public void onCancelled() {
		
	} 

	@Override
	public String plastic() {
		return null;
	}

	@Override
	public String referer() {
		return null;
	}

	@Override
	public boolean canUsePlastic() {
		return false;
	}

	@Override
	public boolean canUseReferer() {
		return false;
	}

	@Override
	public String Level() {
		return null;
	}

	@Override
	public void setHide(boolean hide) {
		
	}

	@Override
	public boolean getHide() {
		return false;
	}

	@Override
	public String getCardIconUrl() {
		return null;
	}

	@Override
	public Cursor getInformation() {
		return null;
	}

	@Override
	public String getCardCoverImageUrl() {
		return null;
	}

	@Override
	public String getCardName() {
		return null;
	}

	@Override
	public boolean getSelf() {
		return false;
	}

	@Override
	public Bundle wantConfirm() {
		return null;
	}

	@Override
	public void onAttatchAgain() {
		
	}

	@Override
	public void onAllFinished() {
		
	}

	@Override
	public void RemoveItem(String id, String name) {
		
	}

	@Override
	public void UndoItem(String id, String name) {
		
	}

	@Override
	public boolean wantVerify() {
		return false;
	}

	@Override
	public boolean hasLevel() {
		return false;
	}

}
