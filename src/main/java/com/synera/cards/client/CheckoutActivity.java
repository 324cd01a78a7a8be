/*
 * Opens a checkout for one card, reading the card id, card name and an editable flag from the
 * saved state or the launch intent. It initializes a shared order view model with that card and
 * refreshes the cart when editing is allowed. On first creation it shows either the editable
 * checkout screen or the read-only review screen, and showReview later swaps the editable screen
 * for the review one.
 */
package com.synera.cards.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.synera.cards.client.fragments.CheckoutFragment;
import com.synera.cards.client.fragments.CheckoutReviewFragment;
import com.synera.cards.client.models.OrderNGViewmodel;
import com.synera.cards.client.view.ToolAppActivity;

public class CheckoutActivity extends ToolAppActivity {

	public OrderNGViewmodel viewModel;
	public static String ARG_CARDID="cardid";
	public static String ARG_CARDNAME="cardname";
	public static String ARG_CHANGE="canchange";
	public String cardId,cardName;
	public boolean canChange=true;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkout);
		// Saved state holds these keys only if cardId was non-null when saved; otherwise
		// getBoolean falls back to false, so canChange becomes false.
		if(savedInstanceState!=null){
			cardId=savedInstanceState.getString(ARG_CARDID);	
			cardName =savedInstanceState.getString(ARG_CARDNAME);
			canChange=savedInstanceState.getBoolean(ARG_CHANGE);
		}else{
			Intent intent=getIntent();
			cardId=intent.getStringExtra(ARG_CARDID);
			cardName =intent.getStringExtra(ARG_CARDNAME);
			// A missing extra leaves the checkout editable.
			canChange=intent.getBooleanExtra(ARG_CHANGE,true);
		}

		// An existing shared instance is used first; only when it is null is a model scoped to
		// this activity created.
		viewModel = OrderNGViewmodel.getInstance();
		if (viewModel == null) {
			viewModel = ViewModelProviders.of(this).get(OrderNGViewmodel.class);
		}
		viewModel.getCardID();
		// A null or empty id skips both init and the cart refresh.
		if(cardId!=null && !cardId.isEmpty()){
			viewModel.init(this,cardId,cardName);
			if(canChange){
				viewModel.updateCart();
			}
		}

		// After recreation the fragment manager restores the current fragment itself, so adding
		// here again would stack a second one.
		if (savedInstanceState == null) {
			if(canChange){
				getSupportFragmentManager().beginTransaction().add(R.id.content, new CheckoutFragment()).commit();
			}else{
				getSupportFragmentManager().beginTransaction().add(R.id.content, new CheckoutReviewFragment()).commit();
			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			onBackPressed();
			overridePendingTransition(R.anim.left_to_right_re,R.anim.left_to_right);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Nothing is saved without a card id, which is what leads to the false canChange on
		// restore.
		if(cardId!=null){
			outState.putString(ARG_CARDID,cardId);
			outState.putString(ARG_CARDNAME,cardName);
			outState.putBoolean(ARG_CHANGE,canChange);
		}
		super.onSaveInstanceState(outState);
	}

	public void setTitle(String title) {
		getSupportActionBar().setTitle(title);
	}
	
	/**
	 * Being on the back stack, pressing back returns to the editable checkout.
	 */
	public void showReview() {
		getSupportFragmentManager().beginTransaction().replace(R.id.content, new CheckoutReviewFragment()).addToBackStack(null).commit();
	}


}
