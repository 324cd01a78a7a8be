/*
 * Builds a receipt for a reward paid with points once Glide delivers the reward picture, then
 * saves it for WebActivity. The off-screen layout holds the reward image, the activity's card
 * bitmap, names, description, a QR of the code, the user name and the given date. Depending on the
 * platform version and the permission state, it saves at once, saves and shows a permission alert,
 * or keeps the view and code on the activity and requests a permission.
 */
package com.synera.cards.client;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.synera.cards.client.utils.NGUTIL;
import com.synera.cards.client.utils.UTIL;

import java.util.Locale;

public final class RewardReceiptTarget extends SimpleTarget {
	
	public final String code, description, rewardName;
	public final WebActivity activity;
	/**
	 * Passed unchanged to UTIL.dateCouponformate for display.
	 */
	public final int date;
	/**
	 * Inserted into the used_reward_successfully format string.
	 */
	public final int points;
	
	public RewardReceiptTarget(final WebActivity activity, final int date, String rewardName, String description, String code, int points) {
		this.activity = activity;
		this.code = code;
		this.description = description;
		this.date = date;
		this.rewardName = rewardName;
		this.points = points;
	}
	
	@Override
	public void onResourceReady(Object o, Transition transition) {
		Bitmap bmpReceiptImg = (Bitmap) o;
		Bitmap bmpCardImg = activity.bitmap;
		
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Inflated without a parent; the receipt is never on screen and is only handed to
		// UTIL.saveBitmapFromView.
		final View layout = inflater.inflate(R.layout.reward_used, null);
		
		final ImageView rewardImg = layout.findViewById(R.id.img_reward);
		rewardImg.setImageBitmap(bmpReceiptImg);
		final ImageView img_card = layout.findViewById(R.id.img_card);
		
		final TextView rewardName = layout.findViewById(R.id.reward_name);
		final TextView TVSuccess = layout.findViewById(R.id.tv_use_coupon_success);
		final TextView cardname = layout.findViewById(R.id.card_name);
		final TextView rewardcode = layout.findViewById(R.id.reward_code);
		final TextView username = layout.findViewById(R.id.reward_username);
		final TextView date = layout.findViewById(R.id.coupon_date);
		final TextView TVDescription = layout.findViewById(R.id.tv_description_detail);
		TVDescription.setText(description);
		TVSuccess.setText(String.format(activity.getString(R.string.used_reward_successfully), points));
		
		final ImageView imgqr = layout.findViewById(R.id.img_qrcode);
		String code = this.code;
		// Prefixing an empty string turns a null code into the text "null" for the QR encoder.
		imgqr.setImageBitmap(NGUTIL.StringToQR("" + code, 800));
		img_card.setImageBitmap(bmpCardImg);
		rewardName.setText(this.rewardName);
		cardname.setText(activity.getCardName());
		rewardcode.setText(code);
		username.setText(UTIL.getUsername(activity));
		Locale l = activity.getResources().getConfiguration().locale;
		date.setText(UTIL.dateCouponformate(this.date, l));
		
		// From API level 31 on, the check uses the notification permission; below that level it
		// uses storage write permission.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			
			if (activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
					== PackageManager.PERMISSION_GRANTED) {
				UTIL.saveBitmapFromView(activity, activity.coordinatorView, layout, activity.getString(R.string.savereceipt), activity.cardId, "Saved an image for transaction "+code+"(used points)");
			} else {
				if (activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
					// After an earlier denial the receipt is still saved, and an alert then asks
					// for the permission.
					UTIL.saveBitmapFromView(activity, activity.coordinatorView, layout, activity.getString(R.string.savereceipt), activity.cardId, "Saved an image for transaction "+code+"(used points)");
					
					UTIL.createAlertPermission(activity.findViewById(R.id.content), "For show image please enable notification permission", activity);
				} else {
					// Nothing is saved yet; the view and code stay on the activity for use once
					// the request with code 1246 returns.
					activity.captureView = layout;
					activity.transactionId = code;
					activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1246);
				}
			}
			
		} else {
			
			if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				UTIL.saveBitmapFromView(activity, activity.coordinatorView, layout, activity.getString(R.string.savereceipt), activity.cardId, "Saved an image for transaction "+code+"(used points)");
			} else {
				if (activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					// Below API 31 an earlier denial only shows the alert, without saving.
					UTIL.createAlertPermission(activity.findViewById(R.id.content), "For save image please enable storage permission", activity);
				} else {
					// Same hand-off as above, with request code 1247 for storage.
					activity.captureView = layout;
					activity.transactionId = code;
					activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1247);
				}
			}
		}
	}
}
