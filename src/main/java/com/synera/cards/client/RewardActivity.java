/*
 * Shows the rewards a card offers and lets the user redeem one against the card's point balance.
 * onCreate reads the card id and point balance, builds the list and an off-screen code-entry
 * dialog, and starts a RewardLoader under the fixed loader id 1100. onLoadFinished switches the
 * screen between the list, empty and retry states, which the show methods set by toggling the same
 * six views. A redeem from the adapter goes through onRedeem to ConfirmDialogProduct, which checks
 * the balance before asking the user to confirm. The mLoading flag gates which loader results are
 * applied.
 */
package com.synera.cards.client;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.synera.cards.client.adapters.RewardSpinnerAdapter;
import com.synera.cards.client.adapters.RewardsAdapter;
import com.synera.cards.client.loaders.RewardLoader;
import com.synera.cards.client.models.Rewards;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.UTIL;
import com.synera.cards.client.view.ToolAppActivity;
import com.santalu.widget.MaskEditText;

import java.util.ArrayList;

public class RewardActivity extends ToolAppActivity implements LoaderManager.LoaderCallbacks<ArrayList<Rewards>>, View.OnClickListener, RewardsAdapter.RewardRedeem {

    public static final String ARG_ITEM_ID = "item_id";
    public static final String ARG_POINT = "item_point";

    /**
     * Holds the pending redemption; it is created in ConfirmDialogProduct before the confirm
     * dialog shows, because the yes listener receives only this activity.
     */
    public RewardUseCallback mDialog;

    /**
     * True only while a load started by onCreate or the reconnect button is pending;
     * onLoadFinished applies a result only when this is set.
     */
    public boolean mLoading = false;
    public String cardId;

    public ListView mLvReward;

    public RewardsAdapter rewardsAdapter;
    /**
     * Point balance of the card; a reward whose cost exceeds it is refused in
     * ConfirmDialogProduct.
     */
    public int mPoint = 0;


    public ProgressBar mPbLoading;
    public TextView mTvReason;
    public ImageView mIvNoContent;
    public TextView mTvNoContent;
    public Button mBtReconnect;


    // Receipt
    public String transactionId;
    /**
     * The receipt fields feed UTIL.saveBitmapFromView once storage permission is granted in
     * onRequestPermissionsResult.
     */
    public Bitmap bitmapToShare;
    public View contentView;
    public View receiptView;

    public EditText fDigits, sDigits, tDigits;
    public ImageView validImg;
    public View dialogView;
    public MaskEditText identity;
    public AlertDialog confirmDialog = null;
    public ProgressDialog progressDialog;
    public AlertDialog alertDialog;

    @Override
    public void onLoadFinished(Loader<ArrayList<Rewards>> loader, ArrayList<Rewards> data) {
        // Clearing the flag first makes any later delivery for the same load a no-op until a new
        // load sets it again.
        if (mLoading) {
            mLoading = false;
            if (data != null) {
                showList();
                // showList has already run, so an empty list overrides its state with the empty
                // image and text.
                if (data.size() == 0) {
                    showEmpty();
                } else {
                    // The fifth adapter argument is true only for the hard-coded card id OL171;
                    // every other card gets false.
                    if (cardId.contentEquals("OL171")) {
                        rewardsAdapter = new RewardsAdapter(this, data, this, hasSelfRedeem(), true, mPoint);
                    } else {
                        rewardsAdapter = new RewardsAdapter(this, data, this, hasSelfRedeem(), false, mPoint);
                    }
                    mLvReward.setAdapter(rewardsAdapter);
                }
            } else {
                // Null data is the failure case: all views are hidden first, then the retry image,
                // reason text and reconnect button are shown.
                mIvNoContent.setVisibility(View.GONE);
                mTvNoContent.setVisibility(View.GONE);
                mLvReward.setVisibility(View.GONE);
                mPbLoading.setVisibility(View.GONE);
                mIvNoContent.setVisibility(View.VISIBLE);
                mIvNoContent.setImageResource(R.drawable.reward_tryagain);
                mTvReason.setVisibility(View.VISIBLE);
                mBtReconnect.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * For check whether this card has self redeem or not
     */
    public final boolean hasSelfRedeem() {
        // Defaults to false, so a null cursor, no matching row or any value other than 1 all
        // report no self redeem.
        boolean isSelfRedeem = false;
        // Appending limit 1 to the sort order makes the provider return at most the first matching
        // card row.
        Cursor cursor = getContentResolver().query(CardProvider.CONTENT_URI, new String[]{
                "has_self_redeem",}, "card_id LIKE ?", new String[]{
                cardId
        }, "card_id asc limit 1");
        if (cursor != null && cursor.moveToNext()) {
            int result = cursor.getInt(0);
            if (result == 1) {
                isSelfRedeem = true;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return isSelfRedeem;
    }

    /**
     * Each of the three show methods sets all six state views, so whichever ran last fully decides
     * what is visible.
     */
    public final void showEmpty() {
        mIvNoContent.setVisibility(View.VISIBLE);
        mTvNoContent.setVisibility(View.VISIBLE);
        mIvNoContent.setImageResource(R.drawable.reward_empty);
        mLvReward.setVisibility(View.GONE);
        mPbLoading.setVisibility(View.GONE);
        mTvReason.setVisibility(View.GONE);
        mBtReconnect.setVisibility(View.GONE);
    }

    public final void showList() {
        mIvNoContent.setVisibility(View.GONE);
        mTvNoContent.setVisibility(View.GONE);
        mLvReward.setVisibility(View.VISIBLE);
        mPbLoading.setVisibility(View.GONE);
        mTvReason.setVisibility(View.GONE);
        mBtReconnect.setVisibility(View.GONE);
    }

    public final void showLoading() {
        mIvNoContent.setVisibility(View.GONE);
        mTvNoContent.setVisibility(View.GONE);
        mLvReward.setVisibility(View.GONE);
        mPbLoading.setVisibility(View.VISIBLE);
        mTvReason.setVisibility(View.GONE);
        mBtReconnect.setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Rewards>> loader) {

    }

    @Override
    public void onClick(View v) {
        // Reconnect sets mLoading again and restarts loader 1100, which drops the earlier loader
        // and its result so a fresh RewardLoader runs.
        if (v.getId() == R.id.activity_reward_reconnect) {
            showLoading();
            mLoading = true;
            getSupportLoaderManager().restartLoader(1100, null, this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the intent so a recreated activity keeps its card and balance; a
        // missing point extra defaults to 0.
        if (savedInstanceState != null) {
            cardId = savedInstanceState.getString(ARG_ITEM_ID);
            mPoint = savedInstanceState.getInt(ARG_POINT);
        } else {
            Intent intent = getIntent();
            cardId = intent.getStringExtra(ARG_ITEM_ID);
            mPoint = intent.getIntExtra(ARG_POINT, 0);
        }
        setContentView(R.layout.activity_reward);
        // inflate the code entry dialog
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent, so the dialog view stays detached until a dialog attaches it.
        dialogView = inflater.inflate(R.layout.dialog_code, null);
        identity = dialogView.findViewById(R.id.thaiid);
        fDigits = dialogView.findViewById(R.id.credit_first);
        sDigits = dialogView.findViewById(R.id.credit_second);
        tDigits = dialogView.findViewById(R.id.credit_third);
        validImg = dialogView.findViewById(R.id.ic_credit_pass);
        // Hidden but still laid out, so showing it later does not shift the dialog's layout.
        validImg.setVisibility(View.INVISIBLE);
        ThaiIdTextWatcher identityTw = new ThaiIdTextWatcher(identity);
        identity.addTextChangedListener(identityTw);
        // Each digit field gets its own CreditsTextWatcher that is also handed all three fields
        // and validImg, so one watcher can act on the others.
        CreditsTextWatcher sDigitsTw = new CreditsTextWatcher(sDigits, this, 2, false, fDigits, sDigits, tDigits, validImg);
        sDigits.addTextChangedListener(sDigitsTw);
        CreditsTextWatcher fDigitsTw = new CreditsTextWatcher(fDigits, this, 4, true, fDigits, sDigits, tDigits, validImg);
        fDigits.addTextChangedListener(fDigitsTw);
        CreditsTextWatcher tDigitsTw = new CreditsTextWatcher(tDigits, this, 4, false, fDigits, sDigits, tDigits, validImg);
        tDigits.addTextChangedListener(tDigitsTw);


        Toolbar toolbar = findViewById(R.id.mToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        contentView = findViewById(R.id.content);

        mLvReward = findViewById(R.id.list_reward);
        mPbLoading = findViewById(R.id.activity_reward_progress);
        mTvReason = findViewById(R.id.activity_reward_msg);
        mBtReconnect = findViewById(R.id.activity_reward_reconnect);
        mIvNoContent = findViewById(R.id.nocontent_image);
        mTvNoContent = findViewById(R.id.nocontent_text);
        WebView webview = (WebView) findViewById(R.id.webview);

        mBtReconnect.setOnClickListener(this);


        RewardSpinnerAdapter ava = new RewardSpinnerAdapter(this);
        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setAdapter(ava);
        spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 1));


        // With no card id the loader is never started and mLoading stays false, so the screen
        // keeps its inflated layout.
        if (null != cardId) {
            showLoading();
            mLoading = true;
            getSupportLoaderManager().initLoader(1100, null, this);
        }
    }

    @Override
    public Loader<ArrayList<Rewards>> onCreateLoader(int id, Bundle args) {
        return new RewardLoader(this, cardId);
    }


    /**
     * Builds the card thumbnail URL for the screen density, with the card level when one is set.
     */
    public static String buildThumbUrl(RewardActivity activity) {
        // Density is truncated by the int cast, so 2.75 becomes 2 and 1.5 becomes 1 in the URL
        // path.
        float density = activity.getResources().getDisplayMetrics().density;
        Cursor cursor = activity.getContentResolver().query(CardProvider.CONTENT_URI, new String[]{"level_id", "img_update", "name", "status", "card_type", "thumb_id", "unread_feeds", "card_id", "card_description", "pin", "created", "expire_date", "nears"}, "card_id like ?", new String[]{activity.cardId}, null);
        // Only the first matching card row is read; the other projected columns are fetched but
        // not used.
        cursor.moveToFirst();
        String levelId = cursor.getString(cursor.getColumnIndex("level_id"));
        String thumbId = cursor.getString(cursor.getColumnIndex("thumb_id"));
        String updateTime = cursor.getString(cursor.getColumnIndex("img_update"));
        cursor.close();
        String url = Host.url_no + thumbId + "/" + (int) density + "/" + updateTime;
        // A null, empty or 0 level gives the bare URL; level 3 gives the URL with ?level=3
        // appended.
        if (null == levelId || levelId.isEmpty() || levelId.contentEquals("0")) {
            return url;
        } else {
            return url + "?" + "level" + "=" + levelId;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // No items are added; returning true still lets the empty menu be shown.
        return true;

    }


    @Override
    public void onRedeem(Rewards mProduct, Drawable drawable) {
        // The reward's use_point is negated before the balance check, so a stored -50 arrives as a
        // cost of 50.
        ConfirmDialogProduct(mProduct.use_point * -1, mProduct.reward_id, mProduct.card_id, mProduct.remark, mProduct.name, mProduct.card_name, drawable);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Write to the bundle
        if (cardId != null) {
            // The card id is written only when set, while the point balance is always saved for
            // onCreate to restore.
            outState.putString(ARG_ITEM_ID, cardId);
        }
        outState.putInt(ARG_POINT, mPoint);
        super.onSaveInstanceState(outState);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The transition is set after finish so it applies to this activity's exit.
            finish();
            overridePendingTransition(R.anim.left_to_right_re, R.anim.left_to_right);
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1247: {
                // Only the first result is checked; if it is granted, the receipt image is saved
                // with the transaction id in its message, otherwise a popup asks for storage
                // permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted
                    UTIL.saveBitmapFromView(this, contentView, receiptView, getString(R.string.savereceipt), cardId, "Saved an image for transaction " + transactionId + "(used points)");
                } else {
                    // permission denied
                    UTIL.createAlertPopupDialog("For save image please enable storage permission", this);
                }
            }
        }
    }

    public void ConfirmDialogProduct(int point, final String reward_id, final String card_id, String remark, String rewardName, final String cardName, Drawable drawable) {
        // For example, a cost of 50 with mPoint 30 shows the not-enough-points alert and creates
        // no pending redemption.
        if (point > mPoint) {
            UTIL.createAlertDialog(getString(R.string.not_enough_point), this);
        } else {

            mDialog = new RewardUseCallback(this, point, reward_id, card_id, this, rewardName, cardName, drawable, remark);
            String message = getString(R.string.confirm_use_point_alert, point, rewardName);
            // The dialog cannot be cancelled, so it closes only through the yes or no button.
            new AlertDialog.Builder(this).setMessage(message).setCancelable(false).setPositiveButton(getString(android.R.string.yes), new RewardRetryDialogClickListener(this)).setNegativeButton(getString(android.R.string.no), new DialogDismissListener(5)).show();
        }

    }

    public void createProgress() {
        // Any exception while building or showing the dialog is swallowed, so progressDialog may
        // be set without being visible.
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.MSG_WAITING));
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
        }
    }

    public void dismisProgress() {
        // An IllegalArgumentException from dismiss is printed; any other exception is ignored.
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            } catch (Exception e) {
            }
        }
    }
}
