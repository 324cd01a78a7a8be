/*
 * Builds a used-coupon receipt view once Glide delivers the coupon image, then saves it as an
 * image if permission allows. The view combines the delivered bitmap, the card background already
 * held in the activity's bitmap, a QR of the coupon code, the card and customer names, and the
 * formatted date. On SDK S and above the save depends on the notification permission; below that
 * it depends on write storage permission. When neither granted nor needing a rationale, the view
 * and code are parked on the activity and the permission is requested.
 */
package com.synera.cards.client;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.synera.cards.client.utils.ImageBackgroundDownloader;
import com.synera.cards.client.utils.NGUTIL;
import com.synera.cards.client.utils.UTIL;

import java.util.Locale;


public final class CouponReceiptTarget extends SimpleTarget<Bitmap> {

    public final String couponCode;
    public final WebActivity activity;
    public final String description;
    /**
     * Passed to UTIL.dateCouponformate along with the current locale to produce the date line.
     */
    public final int timestamp;

    public CouponReceiptTarget(WebActivity activity, int timestamp, String description, String couponCode) {
        this.activity = activity;
        this.couponCode = couponCode;
        this.description = description;
        this.timestamp = timestamp;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        Bitmap logoOfCard = (Bitmap) resource;
        // activity.bitmap must already hold the card background when this runs; a null value
        // leaves the logo view empty.
        Bitmap backgroundCard2 = activity.bitmap;

        LayoutInflater myInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because it is only rendered to a bitmap, not shown on screen.
        View neutralView = myInflater.inflate(R.layout.coupon_used, null);

        ImageView imgLogo = neutralView.findViewById(R.id.img_card);
        TextView cardName = neutralView.findViewById(R.id.tv_card_name);
        TextView tvDate = neutralView.findViewById(R.id.tvDate);
        TextView tvDescriptionDetail = neutralView.findViewById(R.id.tv_description_detail);
        TextView tvCustomerName = neutralView.findViewById(R.id.tv_customer_name);
        ImageView imgCoupon = neutralView.findViewById(R.id.img_coupon);
        TextView tvCouponCode = neutralView.findViewById(R.id.tv_coupon_code);
        String couponCode = this.couponCode;
        ImageView qrCardView2 = neutralView.findViewById(R.id.img_qrcode);
        // "" + couponCode turns a null code into the text "null" rather than failing; 800 is
        // passed as the QR size.
        qrCardView2.setImageBitmap(NGUTIL.StringToQR("" + couponCode, 800));
        tvDescriptionDetail.setText(this.description);

        imgCoupon.setImageBitmap(logoOfCard);

        ImageBackgroundDownloader.getInstance(activity);
        imgLogo.setImageBitmap(backgroundCard2);

        cardName.setText(activity.getCardName());
        tvCouponCode.setText(couponCode);
        tvCustomerName.setText(UTIL.getUsername(activity));
        Configuration mConfig = activity.getResources().getConfiguration();
        Locale currentLocale = mConfig.locale;
        tvDate.setText(UTIL.dateCouponformate(timestamp, currentLocale));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED) {
                // The file label is "OL" plus the card id, and the message names the coupon code.
                UTIL.saveBitmapFromView(activity, activity.coordinatorView, neutralView, activity.getString(R.string.savereceipt), "OL" + activity.cardId, "Saved an image for transaction " + couponCode + "(used coupon)");
            } else if (activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                // With a rationale pending, the image is still saved and an alert also asks the
                // user to enable notifications.
                UTIL.saveBitmapFromView(activity, activity.coordinatorView, neutralView, activity.getString(R.string.savereceipt), "OL" + activity.cardId, "Saved an image for transaction " + couponCode + "(used coupon)");
                UTIL.createAlertPermission(activity.findViewById(R.id.content), "For show image please enable notification permission", activity);
            } else {
                // Keep the view so it can be saved once the permission is granted
                activity.captureView = neutralView;
                activity.transactionId = couponCode;
                // 1246 is the request code the activity sees in its permission result, where
                // captureView and transactionId are available.
                activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1246);
            }
        } else {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                UTIL.saveBitmapFromView(activity, activity.coordinatorView, neutralView, activity.getString(R.string.savereceipt), "OL" + activity.cardId, "Saved an image for transaction " + couponCode + "(used coupon)");
            } else if (activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Unlike the newer branch, a rationale here only shows the alert and saves
                // nothing.
                UTIL.createAlertPermission(activity.findViewById(R.id.content), "For save image please enable storage permission", activity);
            } else {
                // As in the newer branch, the view and code are parked on the activity until the
                // storage permission result arrives.
                activity.captureView = neutralView;
                activity.transactionId = couponCode;
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1246);
            }
        }
    }
}
