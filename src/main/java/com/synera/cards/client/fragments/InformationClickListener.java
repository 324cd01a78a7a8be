/*
 * Click handler for the information fragment, with the action chosen by the constructor's mode.
 * Mode 0 shows a dialog for entering a referrer, mode 1 opens plastic-card binding, mode 2 opens a
 * map for the card, and any other mode toggles a hidden-time description. The referrer dialog
 * reuses the fragment's dialogView and registers the fragment itself as the Yes-button listener.
 */
package com.synera.cards.client.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.synera.cards.client.BindPlasticActivity;
import com.synera.cards.client.MapActivity;
import com.synera.cards.client.R;
import com.synera.cards.client.utils.UTIL;

public final class InformationClickListener implements View.OnClickListener {
	public final InformationFragment fragment;
	public final int mode;

	public InformationClickListener(InformationFragment f, int m) {
		mode = m;
		fragment = f;
	}

	@Override
	public final void onClick(View v) {
		switch (mode) {
			case 0:
				// Set before the dialog is shown, so pendingAction already holds 1 when the
				// fragment's listener receives the Yes click.
				fragment.pendingAction = 1;
				// dialogView is reused across clicks, and a View can have only one parent. It is
				// detached from the earlier dialog first, otherwise setView would fail with
				// IllegalStateException when the new dialog attaches it.
				if (fragment.dialogView.getParent() != null) {
					((ViewGroup) fragment.dialogView.getParent()).removeView(fragment.dialogView);
				}
				// Clears text left over from the previous time the dialog was shown.
				fragment.refererInput.setText("");
				AlertDialog.Builder dialog = new AlertDialog.Builder(fragment.getActivity()).setTitle("Add Referrer");
				dialog.setView(fragment.dialogView);
				dialog.setPositiveButton(UTIL.getString(fragment.getActivity(), R.string.yes), fragment)
						.setNegativeButton(UTIL.getString(fragment.getActivity(), R.string.no), null)
						.show();
				break;
			case 1:
				String plasticCode = fragment.getPlasticCode();
				// Only offer binding when no plastic card is bound yet
				if (plasticCode == null || plasticCode.isEmpty() || plasticCode.contentEquals("null")) {
					Intent intent = new Intent(fragment.getActivity(), BindPlasticActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("card_id", fragment.cardId);
					intent.putExtras(bundle);
					// Request code 2011 identifies this result when it is delivered back to the
					// fragment.
					fragment.startActivityForResult(intent, 2011);
				}
				break;
			case 2:
				Intent intent = new Intent(fragment.getActivity(), MapActivity.class);
				intent.putExtra("cardid", fragment.cardId);
				fragment.startActivity(intent);
				break;
			default:
				TextView desc = (TextView) fragment.rootView.findViewById(R.id.fragment_info_hidetime);
				// Each click switches between GONE and VISIBLE; a view that is INVISIBLE counts as
				// not GONE and becomes GONE.
				if (desc.getVisibility() == View.GONE) {
					desc.setVisibility(View.VISIBLE);
				} else {
					desc.setVisibility(View.GONE);
				}
		}
	}

}
