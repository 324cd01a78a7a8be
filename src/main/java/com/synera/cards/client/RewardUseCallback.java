/*
 * Drives a reward redemption, acting both as loader callbacks that run the point-use request and
 * as a Glide target that receives the card thumbnail before the receipt is shown. On success,
 * onLoadFinished keeps the result bundle and starts the image load. When the result asks for an
 * add-in choice, it opens a confirmation dialog instead; otherwise it shows the returned error
 * message. Then onResourceReady, or onLoadFailed with a null image, builds the receipt view, saves
 * it or asks for storage permission, and shows a dialog with the redemption code and QR image.
 * resultBundle carries state between the two halves and must be set before the image load starts.
 */
package com.synera.cards.client;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.synera.cards.client.loaders.UsePointProductLoader;
import com.synera.cards.client.utils.NGUTIL;
import com.synera.cards.client.utils.UTIL;
import com.synera.cards.client.view.RoundedCornersTransformation;

import java.util.Locale;


public final class RewardUseCallback extends SimpleTarget implements LoaderManager.LoaderCallbacks {

    public final RewardActivity activity;
    public final int amount;
    public final String productId;
    public final String merchantId;
    /**
     * Both references are RewardActivity: activity is used for UI and loader management, while
     * rewardContext is the context given to the loader, Glide and alerts.
     */
    public final RewardActivity rewardContext;
    public final String rewardName;
    public final String cardName;
    public final Drawable rewardImage;
    public final String rewardDescription;

    /**
     * Optional product and variant for the next loader. Both must be non-empty to be passed on,
     * and onLoadFinished clears them so each choice applies to one request only.
     */
    public String pendingProductId;
    public String pendingVariant;
    public Bundle resultBundle;

    public RewardUseCallback(RewardActivity rewardActivity, int amount, String productId, String merchantId, RewardActivity context, String rewardName, String cardName, Drawable rewardImage, String rewardDescription) {
        this.activity = rewardActivity;
        this.productId = productId;
        this.merchantId = merchantId;
        this.amount = amount;
        this.rewardContext = context;
        this.rewardName = rewardName;
        this.rewardDescription = rewardDescription;
        this.cardName = cardName;
        this.rewardImage = rewardImage;
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        // If either value is null or empty, the loader runs with neither.
        if (pendingProductId != null && !pendingProductId.isEmpty() && pendingVariant != null && !pendingVariant.isEmpty())
            return new UsePointProductLoader(this.rewardContext, this.productId, this.merchantId, pendingProductId, pendingVariant);
        else
            return new UsePointProductLoader(this.rewardContext, this.productId, this.merchantId, null, null);
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        Bundle bundle = (Bundle) data;
        // Destroying loader 3 here means a later initLoader with that id starts a new load instead
        // of handing back this cached result.
        activity.getSupportLoaderManager().destroyLoader(3);
        activity.dismisProgress();
        pendingProductId = null;
        pendingVariant = null;
        if (bundle != null && bundle.getBoolean("status")) {
            // getImageview
            Context context = this.rewardContext;

            RewardActivity.buildThumbUrl(activity);
            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // The image_version value from Remote Config goes into the Glide signature, so
            // changing it makes Glide ignore thumbnails cached under the old value.
            long v = mFirebaseRemoteConfig.getLong("image_version");
            RequestOptions options = new RequestOptions().signature(new MediaStoreSignature("image", v, 0)).transform(new RoundedCornersTransformation(rewardContext));

            // Glide may deliver a cached bitmap synchronously, so the result must be stored first
            resultBundle = bundle;
            Glide.with(context)
                    .asBitmap()
                    .apply(options)
                    .load(RewardActivity.buildThumbUrl(activity))
                    .into(this);

            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        } else if (bundle != null && bundle.getBoolean("addin")) {

            // An add-in result opens a confirmation dialog built around the activity's shared
            // dialogView.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            ViewGroup parent = (ViewGroup) activity.dialogView.getParent();
            // Fix for exception: The specified child already has a parent. You must call removeView() on the child's parent first
            if (parent != null) parent.removeView(activity.dialogView);
            builder.setView(activity.dialogView);
            // The positive button's listener is replaced right after show(), because getButton
            // returns null before show. A listener set directly on the button also stops the
            // dialog from dismissing itself when tapped.
            activity.confirmDialog = builder.setPositiveButton("OK", new DialogDismissListener(4))
                    .setNegativeButton("Cancel", null)
                    .show();
            activity.confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new RewardSubmitClickListener(this.activity));

        } else {

            // Neither status nor addin is true, so the msg text from the result is shown.
            UTIL.createAlertDialog(bundle.getString("msg"), rewardContext);
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {

    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // A failed thumbnail still completes the flow, passing a null bitmap that the receipt
        // skips.
        onResourceReady(null, null);
    }

    @Override
    public final void onResourceReady(Object resource, Transition transition) {
        activity.bitmapToShare = (Bitmap) resource;
        activity.dismisProgress();
        // status and id come from the loader result saved before the image load, and id is the
        // redemption code shown as text and as a QR image.
        boolean state = resultBundle.getBoolean("status");
        String CMCODE = resultBundle.getString("id");

        long epochtime = System.currentTimeMillis();
        // Seconds since the epoch, cut to int and formatted in the current locale as the receipt
        // date.
        int ts = (int) (epochtime / 1000L);
        if (state) {
            activity.getResources().getString(R.string.activity_coupon_alert_use_point_successful_title);

            String ok_msg = activity.getResources().getString(R.string.activity_coupon_alert_use_point_successful_msg);
            UTIL.broadcastAction(activity, "updatepoint");
            LayoutInflater inflater = android.view.LayoutInflater.from(activity);
            View coupon_layout = inflater.inflate(R.layout.reward_used, null);
            ((ImageView) coupon_layout.findViewById(R.id.img_reward)).setImageDrawable(rewardImage);
            ImageView imageView = ((ImageView) coupon_layout.findViewById(R.id.img_card));
            TextView rewardNameTextView = ((TextView) coupon_layout.findViewById(R.id.reward_name));
            TextView successTextView = ((TextView) coupon_layout.findViewById(R.id.tv_use_coupon_success));
            TextView cardNameTextView = (TextView) coupon_layout.findViewById(R.id.card_name);
            TextView rewardCodeTextView = ((TextView) coupon_layout.findViewById(R.id.reward_code));
            TextView rewardUserTextView = (TextView) coupon_layout.findViewById(R.id.reward_username);
            TextView rewardDateTextView = ((TextView) coupon_layout.findViewById(R.id.coupon_date));
            TextView descriptionTextView = ((TextView) coupon_layout.findViewById(R.id.tv_description_detail));

            descriptionTextView.setText(rewardDescription);
            successTextView.setText(String.format(activity.getString(R.string.used_reward_successfully), amount));
            // Create the QR CODE Bitmap
            ImageView qrCode = ((ImageView) coupon_layout.findViewById(R.id.img_qrcode));

            Bitmap qrCodeImage = NGUTIL.StringToQR("" + CMCODE, 800);
            qrCode.setImageBitmap(qrCodeImage);

            Bitmap b = activity.bitmapToShare;
            if (b != null) {

                imageView.setImageBitmap(b);
                Log.d("cardimage ", imageView.getWidth() + ";" + imageView.getHeight());
            }

            rewardNameTextView.setText(rewardName);
            cardNameTextView.setText(cardName);
            rewardCodeTextView.setText(CMCODE);

            final String username = UTIL.getUsername(activity);
            rewardUserTextView.setText(username);
            Locale locale = activity.getResources().getConfiguration().locale;
            rewardDateTextView.setText(UTIL.dateCouponformate(ts, locale));

            // Only with the permission granted is the receipt saved right away.
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                final String s = "Saved an image for transaction ", T = "(used points)";
                UTIL.saveBitmapFromView(activity, activity.contentView, coupon_layout, activity.getString(R.string.savereceipt), activity.cardId, s + CMCODE + T);
            } else {
                if (
                        activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // If the user has already denied the permission, an explanation alert is shown
                    // instead and the receipt is not saved now.
                    UTIL.createAlertPermission(activity.findViewById(R.id.content), "For save image please enable storage permission", activity);
                } else {
                    // The receipt view and code are kept on the activity before the request,
                    // because the permission answer arrives later in a separate callback carrying
                    // request code 1247.
                    activity.receiptView = coupon_layout;
                    activity.transactionId = CMCODE;
                    activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1247);

                }

            }

            final String code;
            // Builds an HTML code line for the success message when a code exists, and a single
            // space otherwise.
            if (CMCODE != null) code = "<br>\n" + "<p><b>Code: </b><b>" + CMCODE + "<b></p>";
            else code = " ";
            String ex = String.format(ok_msg, code);

            String done = activity.getResources().getString(R.string.done);

        } else {
            String fail_title = activity.getResources().getString(R.string.activity_coupon_alert_use_coupon_fail_title);
            String fail_msg = activity.getResources().getString(R.string.activity_coupon_alert_use_coupon_fail_msg);
            String cancel = activity.getResources().getString(R.string.cancel);
        }
        // From here on the code runs for both outcomes. It shows a non-cancelable dialog with a
        // transparent window background, containing the amount text, the code label and, when a
        // code exists, its QR image.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
        mBuilder.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View mView = inflater.inflate(R.layout.dialog_custom_alert_layout, null);
        ImageView i = (ImageView) mView.findViewById(R.id.image_alert_qrcode);
        mBuilder.setView(mView);

        if (CMCODE != null) {
            Bitmap qrCodeImage = NGUTIL.StringToQR(CMCODE, 800);
            i.setImageBitmap(qrCodeImage);
        }


        activity.alertDialog = mBuilder.create();
        // The window is read after create() so its background is set before show().
        activity.alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.alertDialog.show();
        TextView tv = (TextView) activity.alertDialog.findViewById(R.id.tv_were_success);
        String fillda = String.format(activity.getText(R.string.used_point_successfully).toString(), amount);
        tv.setText(fillda);
        TextView usecodeTv = (TextView) activity.alertDialog.findViewById(R.id.tv_coupon_code_use);
        // Without a code, the code label is left empty.
        usecodeTv.setText(CMCODE != null ? "Code: " + CMCODE : "");
        Button bt = (Button) activity.alertDialog.findViewById(R.id.bt_done);
        bt.setOnClickListener(new ActivityActionClickListener(activity, 3));
    }
}
