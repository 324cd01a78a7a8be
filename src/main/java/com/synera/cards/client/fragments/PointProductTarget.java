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

/**
 * Runs the product image load and the use-product loader together. The result dialog needs both,
 * so whichever finishes last shows it: ready marks the loader side, and drawable marks the image
 * side.
 */
public final class PointProductTarget extends SimpleTarget<Bitmap> implements LoaderManager.LoaderCallbacks {
    public final mPointsFragment fragment;
    public final int loaderId;
    public final String productId;
    public final String appId;
    public final Context context;
    public final String cardName;
    public final String title;
    public final String subtitle;
    public BitmapDrawable drawable;
    public boolean ready = false;
    public boolean success = true;
    public String resultId = "";
    public String rawId;
    public String formattedId;
    public AlertDialog dialog = null;

    public PointProductTarget(mPointsFragment pointsFragment, int i2, String str, String str2, Context context, String str3, String str4, String str5) {
        super();
        this.fragment = pointsFragment;
        this.productId = str;
        this.appId = str2;
        this.loaderId = i2;
        this.context = context;
        this.cardName = str3;
        this.title = str5;
        this.subtitle = str4;
        String s = Host.url_no + "client/getappimg/" + str2 + "/pointproduct/" + str + "/";
        // image_version from remote config is part of the Glide signature, so changing it makes
        // Glide skip previously cached images.
        long j2 = FirebaseRemoteConfig.getInstance().getLong("image_version");
        RequestOptions requestOptions = (RequestOptions) new RequestOptions().signature(new MediaStoreSignature("image", j2, 0));
        RequestBuilder<Bitmap> apply = Glide.with((Context) pointsFragment.activity).asBitmap().apply(requestOptions.transform(new RoundedCornersTransformation(pointsFragment.activity)));
        // Density is truncated to an int for the URL, so 2.75 gives "2".
        float f2 = pointsFragment.getResources().getDisplayMetrics().density;
        // A card row matching cardId must exist, because its first row is read without checking.
        Cursor query = pointsFragment.getContext().getContentResolver().query(CardProvider.CONTENT_URI, new String[]{"level_id", "img_update", "name", "status", "card_type", "thumb_id", "unread_feeds", "card_id", "card_description", "pin", "created", "expire_date", "nears"}, "card_id like ?", new String[]{pointsFragment.cardId}, null);
        query.moveToFirst();
        String string = query.getString(query.getColumnIndex("level_id"));
        String string2 = query.getString(query.getColumnIndex("thumb_id"));
        String string3 = query.getString(query.getColumnIndex("img_update"));
        query.close();
        String v = Host.url_no + string2 + "/" + (int) f2 + "/" + string3;
        // The level is added only when level_id is non-empty and not "0".
        if (string != null && !string.isEmpty() && !string.contentEquals("0")) {
            v = v + "?level=" + string;
        }
        // The card image ends up in mPointsFragment.cardImage through BitmapTarget.
        apply.load(v).into(new BitmapTarget(pointsFragment));
        try {
            // Blocks the calling thread for one second before the product image load starts.
            Thread.sleep(1000L);
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
        Glide.with((Context) pointsFragment.activity).asBitmap().load(s).into(this);
    }

    @Override // androidx.loader.app.LoaderManager.LoaderCallbacks
    public final Loader onCreateLoader(int i2, Bundle bundle) {
        String str;
        String str2 = this.rawId;
        if (str2 != null && !str2.isEmpty() && (str = this.formattedId) != null && !str.isEmpty()) {
            return new UsePointProductLoader(this.context, this.productId, this.appId, this.rawId, this.formattedId);
        }
        return new UsePointProductLoader(this.context, this.productId, this.appId, null, null);
    }

    @Override // androidx.loader.app.LoaderManager.LoaderCallbacks
    public final void onLoadFinished(Loader loader, Object obj) {
        Bundle bundle = (Bundle) obj;
        mPointsFragment mpointsfragment2 = this.fragment;
        // Destroying loader 3 makes the next initLoader(3) create a new loader instead of
        // redelivering this result.
        mpointsfragment2.getLoaderManager().destroyLoader(3);
        PointList pointList = mpointsfragment2.pointList;
        if (pointList != null) {
            pointList.dismisProgress();
        }
        // On success, the ID values are cleared for the next use. If the image is already loaded,
        // the dialog is shown now. Otherwise the result is stored for onResourceReady.
        if (bundle != null && bundle.getBoolean("status")) {
            this.ready = true;
            this.rawId = null;
            this.formattedId = null;
            if (this.drawable != null) {
                boolean z = bundle.getBoolean("status");
                String string = bundle.getString("id");
                BitmapDrawable bitmapDrawable = this.drawable;
                mPointsFragment.showUsedResultDialog(mpointsfragment2, this.loaderId, z, string, bitmapDrawable, this.cardName, this.subtitle, this.title);
                mpointsfragment2.refresh();
                return;
            }
            this.resultId = bundle.getString("id");
            this.success = bundle.getBoolean("status");
            return;
        }
        // "addin" asks the user for an ID. dialogCodeView is reused, so it is detached from any
        // earlier parent first, because a view can't be added to a second parent.
        if (bundle != null && bundle.getBoolean("addin")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mpointsfragment2.getContext());
            ViewGroup viewGroup = (ViewGroup) mpointsfragment2.dialogCodeView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(mpointsfragment2.dialogCodeView);
            }
            builder.setView(mpointsfragment2.dialogCodeView);
            AlertDialog create = builder.setPositiveButton("OK", new DialogDismissListener(9)).setNegativeButton("Cancel", null).create();
            this.dialog = create;
            create.show();
            // Set after show() so this listener replaces the button's default dismiss.
            this.dialog.getButton(-1).setOnClickListener(new IdSubmitClickListener(this));
            return;
        }
        // Every other outcome shows the bundle's "msg" text.
        UTIL.createAlertDialog(bundle.getString("msg"), mpointsfragment2.getActivity());
    }

    @Override // androidx.loader.app.LoaderManager.LoaderCallbacks
    public final void onLoaderReset(Loader loader) {
    }

    @Override // com.bumptech.glide.request.target.Target
    public final void onResourceReady(Bitmap bitmap, Transition transition) {
        mPointsFragment mpointsfragment = this.fragment;
        // The drawable is kept so a loader result that arrives later can still show the dialog.
        this.drawable = new BitmapDrawable(mpointsfragment.getResources(), bitmap);
        if (this.ready) {
            PointList pointList = mpointsfragment.pointList;
            if (pointList != null) {
                pointList.dismisProgress();
            }
            boolean z = this.success;
            String str = this.resultId;
            BitmapDrawable bitmapDrawable = this.drawable;
            mPointsFragment.showUsedResultDialog(mpointsfragment, this.loaderId, z, str, bitmapDrawable, this.cardName, this.subtitle, this.title);
            mpointsfragment.refresh();
        }
    }
}
