/*
 * Receives the coupon image from a Glide load and shows the result of a coupon use on
 * CouponActivity; a failed image load takes the same path with a null bitmap. On success it first
 * builds an off-screen receipt (coupon image, card thumbnail, QR of the code, user name, current
 * date). It saves that receipt if storage permission is held, or keeps it on the activity while
 * asking for the permission. Both outcomes then show a dialog with a QR of the code and a done
 * button whose listener gets the success flag.
 */
package com.synera.cards.client;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.synera.cards.client.utils.ImageBackgroundDownloader;
import com.synera.cards.client.utils.NGUTIL;
import com.synera.cards.client.utils.UTIL;

import java.util.Locale;

public final class CouponUseTarget extends SimpleTarget {
	
	/**
	 * Chooses the receipt path and the dialog texts, and is passed on to the done button's
	 * listener.
	 */
	public final boolean success;
	public final CouponActivity activity;
	/**
	 * May be null; the dialog then shows no QR image and an empty code line.
	 */
	public final String code;
	
	public CouponUseTarget(CouponActivity activity, boolean success, String code) {
		this.activity = activity;
		this.success = success;
		this.code = code;
	}
	
	@Override
	public void onLoadFailed(Drawable errorDrawable) {
		// A null resource still leads to the result dialog, so a failed image load only leaves the
		// receipt without its coupon picture.
		onResourceReady(null, null);
	}

	@Override
	public void onResourceReady(Object o, Transition transition) {
		Bitmap bitmap = (Bitmap) o;
		
		// Current time in whole seconds, e.g. 2,500 ms becomes 2, handed to UTIL.dateCouponformate
		// below.
		final int dateInt = (int) (System.currentTimeMillis() / 1000L);
		
		String buttonOkText;
		String alertTitle;
		
		if (success) {
			alertTitle = activity.getResources().getString(R.string.activity_coupon_alert_use_coupon_successful_title);
			
			String couponUsedSuccessfully = activity.getResources().getString(R.string.activity_coupon_alert_use_coupon_successful_msg);
			LayoutInflater Inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent; this receipt is never placed on screen and is only passed
			// to UTIL.saveBitmapFromView.
			final View layout = Inflater.inflate(R.layout.coupon_used, null);
			
			final ImageView img_card = layout.findViewById(R.id.img_card);
			final TextView cardname = layout.findViewById(R.id.tv_card_name);
			final TextView date = layout.findViewById(R.id.tvDate);
			final TextView description = layout.findViewById(R.id.tv_description_detail);
			final TextView name = layout.findViewById(R.id.tv_customer_name);
			final ImageView image = layout.findViewById(R.id.img_coupon);
			final TextView codetextview = layout.findViewById(R.id.tv_coupon_code);
			final ImageView imgqr = layout.findViewById(R.id.img_qrcode);
			// Prefixing an empty string turns a null code into the text "null" rather than passing
			// null to the QR encoder.
			imgqr.setImageBitmap(NGUTIL.StringToQR("" + code, 800));
			description.setText(activity.detailText.getText());
			image.setImageBitmap(bitmap);
			ImageBackgroundDownloader imageBackgroundDownloader = ImageBackgroundDownloader.getInstance(activity);
			final float scale = activity.getResources().getDisplayMetrics().density;
			
			// Reuses the card image the activity already holds; otherwise it downloads a thumbnail
			// of 90 by 56 density-independent pixels, e.g. 180 by 112 px at density 2.0.
			if (activity.receiptBitmap != null) {
				img_card.setImageBitmap(activity.receiptBitmap);
			} else {
				imageBackgroundDownloader.loadDrawable(activity.buildThumbUrl(), img_card, R.drawable.card_thumbnail_loading, (int) (90 * scale), (int) (56 * scale), 2);
			}
			cardname.setText(activity.cardName);
			codetextview.setText(code);
			name.setText(UTIL.getUsername(activity));
			Locale l = activity.getResources().getConfiguration().locale;
			date.setText(UTIL.dateCouponformate(dateInt, l));
			// With permission the receipt is saved now. After an earlier denial only a rationale
			// alert appears. Otherwise the view and code are kept on the activity so they are
			// still there when the request with code 1247 returns.
			if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				UTIL.saveBitmapFromView(activity, activity.contentView, layout, activity.getString(R.string.savereceipt), activity.cardId, "Saved an image for transaction "+code+"(used coupon)");
			} else {
				if (activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					UTIL.createAlertPermission(activity.findViewById(R.id.content), "For save image please enable storage permission", activity);
				} else {
					activity.receiptView = layout;
					activity.transactionId = code;
					activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1247);
				}
			}
			String message;
			// Puts the code into the success text as an HTML paragraph, e.g. code ABC gives
			// "<br>\n<p><b>CODE : </b><b>ABC</b></p>".
			if (code != null) {
				String endTag = "</b></p>";
				String middleTag = "<b>";
				String headText = "<b>CODE : </b>";
				String first = "<br>\n<p>";
				String newLine = first + headText + middleTag + code + endTag;
				message = String.format(couponUsedSuccessfully, newLine);
			} else {
				message = String.format(couponUsedSuccessfully, " ");
			}
			
			buttonOkText = activity.getResources().getString(R.string.done);
		} else {
			
			alertTitle = activity.getResources().getString(R.string.activity_coupon_alert_use_coupon_fail_title);
			String message = activity.getResources().getString(R.string.activity_coupon_alert_use_coupon_fail_msg);
			buttonOkText = activity.getResources().getString(R.string.cancel);
		}
		
		AlertDialog.Builder adb = new AlertDialog.Builder(activity);
		// Not cancelable, so the dialog closes only through its done button.
		adb.setCancelable(false);
		LayoutInflater Inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = Inflater.inflate(R.layout.dialog_custom_alert_layout, null);
		ImageView imgqr = layout.findViewById(R.id.image_alert_qrcode);
		adb.setView(layout);
		
		if (code != null) {
			imgqr.setImageBitmap(NGUTIL.StringToQR(code, 800));
		}
		
		activity.alertDialog = adb.create();
		// A transparent window background lets the custom layout's own shape show through.
		activity.alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		activity.alertDialog.show();
		
		// The dialog views are looked up only after show(), because the dialog's content is
		// created when it is first shown.
		final TextView detail = activity.alertDialog.findViewById(R.id.tv_were_success);
		detail.setText(success ? activity.getText(R.string.used_coupon_successfully) : activity.getText(R.string.activity_coupon_alert_use_coupon_fail_msg));
		// Now set the text of the alert dialog
		final TextView codetextview = activity.alertDialog.findViewById(R.id.tv_coupon_code_use);
		codetextview.setText(code != null ? "Code: " + code : "");
		
		Button dialogButton = activity.alertDialog.findViewById(R.id.bt_done);
		dialogButton.setOnClickListener(new CouponUsedClickListener(activity, success));
		// Refreshes the activity's detailText reference from its current layout, after its text
		// was copied into the receipt.
		activity.detailText = activity.findViewById(R.id.item_coupon_detail);
	}
	
}
