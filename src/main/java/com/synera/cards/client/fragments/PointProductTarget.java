/*
 * Runs one point-product redemption for mPointsFragment and shows the result dialog with the
 * product's image. The constructor starts two Glide loads: the card image goes to a BitmapTarget,
 * the product image to this object. Loader 3, run with this object as callbacks, performs the
 * redemption. The image and the loader result can arrive in either order. onResourceReady and
 * onLoadFinished each check the other's state (drawable, ready), and whichever finishes second
 * shows the dialog.
 */
package com.synera.cards.client.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.synera.cards.client.DialogDismissListener;
import com.synera.cards.client.loaders.UsePointProductLoader;
import com.synera.cards.client.newhome.PointList;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.UTIL;
import com.synera.cards.client.view.RoundedCornersTransformation;

public final class PointProductTarget extends SimpleTarget<Bitmap> implements LoaderManager.LoaderCallbacks {
    public final mPointsFragment fragment;
    public final int point;
    public final String productId;
    public final String appId;
    public final Context context;
    public final String rewardName;
    public final String description;
    public final String cardName;
    /**
     * Null until the product image arrives, which tells onLoadFinished to hold the result instead
     * of showing the dialog.
     */
    public BitmapDrawable drawable;
    /**
     * ready, success and resultId keep a successful loader result until the image arrives; ready
     * is set only on a true status.
     */
    public boolean ready = false;
    public boolean success = true;
    public String resultId = "";
    /**
     * rawId and formattedId are filled by IdSubmitClickListener and cleared after a success.
     * onCreateLoader sends them only when both are non-empty.
     */
    public String rawId;
    public String formattedId;
    public AlertDialog dialog = null;

    public PointProductTarget(mPointsFragment pointsFragment, int point, String productId, String appId, Context context, String rewardName, String cardName, String description) {
        super();
        this.fragment = pointsFragment;
        this.productId = productId;
        this.appId = appId;
        this.point = point;
        this.context = context;
        this.rewardName = rewardName;
        this.description = description;
        this.cardName = cardName;
        String productImageUrl = Host.url_no + "client/getappimg/" + appId + "/pointproduct/" + productId + "/";
        long imageVersion = FirebaseRemoteConfig.getInstance().getLong("image_version");
        // The remote-config image_version becomes the card image's cache signature, so raising
        // that value makes Glide fetch the image again instead of using its cache.
        RequestOptions requestOptions = (RequestOptions) new RequestOptions().signature(new MediaStoreSignature("image", imageVersion, 0));
        RequestBuilder<Bitmap> cardImageRequest = Glide.with((Context) pointsFragment.activity).asBitmap().apply(requestOptions.transform(new RoundedCornersTransformation(pointsFragment.activity)));
        float density = pointsFragment.getResources().getDisplayMetrics().density;
        // Reads the card row for the fragment's cardId and uses only level_id, thumb_id and
        // img_update. moveToFirst expects at least one row.
        Cursor query = pointsFragment.getContext().getContentResolver().query(CardProvider.CONTENT_URI, new String[]{"level_id", "img_update", "name", "status", "card_type", "thumb_id", "unread_feeds", "card_id", "card_description", "pin", "created", "expire_date", "nears"}, "card_id like ?", new String[]{pointsFragment.cardId}, null);
        query.moveToFirst();
        String levelId = query.getString(query.getColumnIndex("level_id"));
        String thumbId = query.getString(query.getColumnIndex("thumb_id"));
        String imgUpdate = query.getString(query.getColumnIndex("img_update"));
        query.close();
        // The card image URL is the thumb id, the whole-number screen density and img_update. A
        // level other than empty or "0" is added as a query. For example thumb t9, density 2.75,
        // update 5 and level 2 give Host.url_no + "t9/2/5?level=2".
        String cardImageUrl = Host.url_no + thumbId + "/" + (int) density + "/" + imgUpdate;
        if (levelId != null && !levelId.isEmpty() && !levelId.contentEquals("0")) {
            cardImageUrl = cardImageUrl + "?level=" + levelId;
        }
        cardImageRequest.load(cardImageUrl).into(new BitmapTarget(pointsFragment));
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Glide.with((Context) pointsFragment.activity).asBitmap().load(productImageUrl).into(this);
    }

    @Override // androidx.loader.app.LoaderManager.LoaderCallbacks
    public final Loader onCreateLoader(int id, Bundle bundle) {
        if (rawId != null && !rawId.isEmpty() && formattedId != null && !formattedId.isEmpty()) {
            return new UsePointProductLoader(this.context, this.productId, this.appId, this.rawId, this.formattedId);
        }
        return new UsePointProductLoader(this.context, this.productId, this.appId, null, null);
    }

    @Override // androidx.loader.app.LoaderManager.LoaderCallbacks
    public final void onLoadFinished(Loader loader, Object obj) {
        Bundle bundle = (Bundle) obj;
        // Destroys loader 3 first, so a later initLoader with id 3 builds a new loader instead of
        // reusing this finished one.
        fragment.getLoaderManager().destroyLoader(3);
        PointList pointList = fragment.pointList;
        if (pointList != null) {
            pointList.dismisProgress();
        }
        // A true status either shows the dialog now, if the image is already here, or stores the
        // result for onResourceReady.
        if (bundle != null && bundle.getBoolean("status")) {
            this.ready = true;
            this.rawId = null;
            this.formattedId = null;
            if (this.drawable != null) {
                mPointsFragment.showUsedResultDialog(fragment, this.point, bundle.getBoolean("status"), bundle.getString("id"), this.drawable, this.rewardName, this.cardName, this.description);
                fragment.refresh();
                return;
            }
            this.resultId = bundle.getString("id");
            this.success = bundle.getBoolean("status");
            return;
        }
        // With addin set, the shared dialogCodeView is detached from any earlier parent before
        // reuse, since a view can have only one parent.
        if (bundle != null && bundle.getBoolean("addin")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
            ViewGroup viewGroup = (ViewGroup) fragment.dialogCodeView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(fragment.dialogCodeView);
            }
            builder.setView(fragment.dialogCodeView);
            this.dialog = builder.setPositiveButton("OK", new DialogDismissListener(9)).setNegativeButton("Cancel", null).create();
            this.dialog.show();
            // The positive button's listener is replaced after show(), so pressing OK runs
            // validation instead of closing the dialog; IdSubmitClickListener dismisses it on
            // valid input.
            this.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new IdSubmitClickListener(this));
            return;
        }
        // Any other outcome shows the bundle's msg text in an alert.
        UTIL.createAlertDialog(bundle.getString("msg"), fragment.getActivity());
    }

    @Override // androidx.loader.app.LoaderManager.LoaderCallbacks
    public final void onLoaderReset(Loader loader) {
    }

    @Override // com.bumptech.glide.request.target.Target
    public final void onResourceReady(Bitmap bitmap, Transition transition) {
        this.drawable = new BitmapDrawable(fragment.getResources(), bitmap);
        // Only once a successful loader result has arrived; before that, onLoadFinished uses the
        // stored drawable when the result comes in.
        if (this.ready) {
            PointList pointList = fragment.pointList;
            if (pointList != null) {
                pointList.dismisProgress();
            }
            mPointsFragment.showUsedResultDialog(fragment, this.point, this.success, this.resultId, this.drawable, this.rewardName, this.cardName, this.description);
            fragment.refresh();
        }
    }
}
