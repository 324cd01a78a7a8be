/*
 * Shows one card full-screen with its image, holder name, validity dates and a QR code that is
 * refreshed from a one-time-code task. onCreate restores or reads the card id, attaches a retained
 * task fragment, draws a fallback QR, builds the image URL from the online-cards provider row or a
 * direct endpoint, and greys the image when an online card's expiry has passed. requestOtp runs
 * the OTP task through the fragment, and onPostExecute renders the returned code and calls
 * scheduleRefresh, which arms a ten-second timer. onCaptureSucceed cancels the timer and calls
 * requestOtp on the UI thread. The qrImage tag holds the millisecond time of the last rendered
 * code and is shared by these methods; onPause stops the timer and onResume starts the loop again.
 */
package com.synera.cards.client;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.synera.cards.client.fragments.TaskFragment;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.task.mGetOTPTask;
import com.synera.cards.client.task.myTask;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;
import com.synera.cards.client.utils.ImageBackgroundDownloader;
import com.synera.cards.client.utils.NGUTIL;
import com.synera.cards.client.utils.UTIL;

import java.util.Timer;
import java.util.TimerTask;

public class OnlineCardImageActivity extends FragmentActivity implements myTask.TaskCallbacks<Bundle> {

    /**
     * Key under which the card id travels, both in the launching intent and in saved state.
     */
    public static final String CARDID_ARG = "cardid";
    public TaskFragment taskFragment;
    public ImageView cardImage;
    public TextView usernameText;
    public TextView dateText;
    public ImageView qrImage;
    public String cardId;
    public TextView qrIndicator;
    /**
     * Timer for the next OTP request; it is null while no refresh is armed.
     */
    public Timer refreshTimer;
    /**
     * Set only when onPause cancelled a live timer, so onResume restarts the loop only if one was
     * running.
     */
    private boolean refreshStoppedOnPause;

    public View roteView;

    /**
     * The first three rows give R, G and B the same weighted sum of the source channels (0.3 R +
     * 0.3 G + 0.33 B), so every pixel turns grey, while the fourth row keeps alpha unchanged.
     */
    public final ColorMatrixColorFilter greyFilter = new ColorMatrixColorFilter(new float[]{
            0.3f, 0.3f, 0.33f, 0, 0,
            0.3f, 0.3f, 0.33f, 0, 0,
            0.3f, 0.3f, 0.33f, 0, 0,
            0, 0, 0, 1, 0});

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so that a recreated activity reloads the same card instead of reading the intent
        // again.
        if (cardId != null) {
            outState.putString(CARDID_ARG, cardId);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_imagefull);

        // Keeps the display awake while the QR is on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Locks the orientation to whatever the device was in at launch, so the screen does not
        // rotate while open.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }

        // Saved state takes priority over the intent, matching what onSaveInstanceState writes.
        if (savedInstanceState != null) {
            cardId = savedInstanceState.getString(CARDID_ARG);

        } else {
            Intent intent = getIntent();
            cardId = intent.getStringExtra(CARDID_ARG);
        }

        FragmentManager fm = getSupportFragmentManager();
        // The fragment is looked up by its "task" tag first, so a recreated activity reuses it
        // instead of adding a second one.
        taskFragment = (TaskFragment) fm.findFragmentByTag("task");
        if (taskFragment == null) {
            taskFragment = new TaskFragment();
            fm.beginTransaction().add(taskFragment, "task").commit();
        }

        cardImage = findViewById(R.id.card);
        usernameText = findViewById(R.id.card_full_detail_username_text);
        dateText = findViewById(R.id.card_full_detail_date_text);
        qrIndicator = findViewById(R.id.card_full_qr_indicator);
        roteView = findViewById(R.id.text_rote);
        qrIndicator.setText("");
        // The indicator starts empty and tiny (5 dip); onPostExecute enlarges it to 16 dip when a
        // code arrives, and showFallbackQr shrinks it back.
        qrIndicator.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 5);

        qrImage = findViewById(R.id.card_full_qr);
        // The tag must always hold a Long, because requestOtp and onCaptureSucceed cast it back to
        // one.
        qrImage.setTag(0L);
        cardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finishAfterTransition exists only from API 21, so older devices use plain
                // finish.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }
            }
        });

        Typeface font = Typeface.createFromAsset(getAssets(), "chakrapetch.ttf");
        usernameText.setTypeface(font);
        dateText.setTypeface(font);
        updateCardInfo();

        //set fallback detail
        showFallbackQr();

        ImageBackgroundDownloader downloader = ImageBackgroundDownloader.getInstance(this);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float dict = metrics.density;

        // Picks the image resolution bucket from the screen density: 1.0 gives 1, 1.5 or 2.0 gives
        // 2, and 2.625 or 3.0 gives 3.
        int rez = 1;
        if (dict > 2)
            rez = 3;
        else if (dict > 1)
            rez = 2;


        String url = null;

        Cursor carsCursor = null;
        if (cardId != null || cardId.isEmpty()) {
            carsCursor = getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"image", "img_updated", "level", "level_id"}, "_id like ?", new String[]{cardId}, null);
        }
        if (carsCursor != null && carsCursor.getCount() > 0) {
            carsCursor.moveToFirst();
            String img = carsCursor.getString(0);
            String updated = carsCursor.getString(1);
            // Any "crop" in the stored path becomes "full", then the bucket and the update stamp
            // are appended; for example, path "cards/crop/7", rez 2 and updated "123" give
            // Host.url_no + "cards/full/7/2/123".
            url = Host.url_no + img.replace("full", "full").replace("crop", "full") + "/" + rez + "/" + updated;
            String levelgrade =  carsCursor.getString(2);
            String levelgradeId =  carsCursor.getString(3);
            // The level parameter carries the level_id column, but only when the level column is
            // non-empty.
            if (levelgrade!=null && !levelgrade.isEmpty())
                url = url + "?level=" + levelgradeId;
        } else {
            // Without a provider row the image is fetched by id with "OL" stripped, so "OL42"
            // gives Host.url_no + "client/getcardimg/42/full".
            url = Host.url_no + "client/getcardimg/" + cardId.replace("OL", "") + "/" + "full";
        }

        if (carsCursor != null) {
            carsCursor.close();
        }

        // The last argument is true only when the layout contains the text_rote view.
        downloader.loadDrawable(url, cardImage, null, 0, 0, 1, roteView != null);

        long validDate = 0;
        // Current time in seconds, the unit that expire_date is compared in below.
        long startDateTime = (System.currentTimeMillis()) / 1000;
        if (isOnline()) {
            // Only ids starting with "OL" get an expiry lookup; the limit in the sort clause keeps
            // the result to at most one row.
            Cursor cursor = getContentResolver().query(CardProvider.CONTENT_URI, new String[]{"expire_date"}, "card_id LIKE ?", new String[]{cardId}, "card_id asc limit 1");
            if (cursor.moveToNext()) {
                validDate = cursor.getLong(0);
            }
            cursor.close();
        }
        // grey out an online card that has expired
        if (isOnline() && validDate > 1 && validDate < startDateTime)
            cardImage.setColorFilter(greyFilter);

        // The first OTP request is made only after all views and the task fragment exist, because
        // requestOtp reads them.
        requestOtp();
    }

    /**
     * Online cards carry an "OL" prefix on their id; the same prefix is stripped wherever the id
     * goes into a URL or QR payload.
     */
    public boolean isOnline() {
        return cardId.startsWith("OL");
    }

    @Override
    public void onPostExecute(Bundle result) {
        // Each result bundle names its task, which separates the description refresh from the OTP
        // reply.
        String taskName = result.getString("task");
        if (taskName != null && taskName.contentEquals("onlinedescription")) {
            if (result.getBoolean("status")) {
                updateCardInfo();
            }
        } else if (taskName.contentEquals("otp")) {
            if (result.getBoolean("status")) {
                String displayCode = result.getString("displaycode");
                String verifyCode = result.getString("verifycode");
                String otp = result.getString("otp");

                String qrString = null;

                // A full "c1:" payload is built when an OTP came back or there is no display code;
                // otherwise the server's display code is used as is. For example, account "5",
                // device "d", card "OL9", verify "v" and otp "123" give "c1:5:d:9:v:123".
                if ((otp != null && !otp.isEmpty()) || displayCode.isEmpty()) {
                    qrString = "c1:" + NGUTIL.getAccountUID(this)[0] + ":" + HostSync.getUUID(this) + ":" + cardId.replace("OL", "") + ":" + verifyCode + ":" + otp;
                } else {
                    qrString = displayCode;
                }

                // An empty code falls back to the bare account id and switches the indicator to
                // the no-code color.
                if (qrString.isEmpty()) {
                    qrString = NGUTIL.getAccountUID(this)[0];
                    qrIndicator.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_code_no, null));
                } else {
                    qrIndicator.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_code_text, null));
                }

                qrImage.setImageBitmap(NGUTIL.StringToQR(qrString, 800));
                qrIndicator.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                if ((otp != null && !otp.isEmpty())) {
                    // With an OTP the indicator shows the account id zero-padded to eight digits,
                    // so "4521" becomes "00004521"; this needs the id to parse as an int.
                    String shorten = String.format("%08d", Integer.parseInt(NGUTIL.getAccountUID(this)[0]));
                    qrIndicator.setText(shorten);
                } else {
                    qrIndicator.setText(displayCode);
                }
                scheduleRefresh();
            }
            // This call runs whether or not the status was true, so a failed reply also stamps the
            // tag and arms the ten-second timer.
            scheduleRefresh();
        }


    }

    /**
     * Runs the OTP task for the current card through the task fragment, which must already be
     * attached.
     */
    public final void requestOtp() {
        mGetOTPTask task = new mGetOTPTask(this, this);
        Bundle param = new Bundle();
        param.putString("CardID", cardId);

        long now = System.currentTimeMillis();
        if (qrImage != null) {
            // If the last rendered code is older than 30 seconds, the fallback replaces it before
            // the new request goes out; tag 0, set by showFallbackQr, always counts as stale.
            if ((Long) qrImage.getTag() < now - 30000) // 30 s
            {
                showFallbackQr();
            }
            // Nothing is requested when qrImage is null.
            if (taskFragment != null) {
                taskFragment.exec(param, task);
            }
        }
    }

    /**
     * Fills the name and date lines from the local card provider; onPostExecute calls it again
     * when the "onlinedescription" task succeeds.
     */
    public final void updateCardInfo() {
        // default text
        String user_full_name = UTIL.getUsername(this);
        usernameText.setText(user_full_name);

        String startDate;
        String endDate;

        if (roteView != null) {
            // Registers a layout listener on text_rote only when the layout has that view.
            roteView.getViewTreeObserver().addOnGlobalLayoutListener(new ActivityGlobalLayoutListener(this, 2));
        }

        //update date
        ContentResolver resolver = this.getContentResolver();
        CardDates cardDates = null;
        Cursor cur = null;
        if (cardId != null) {
            cur = resolver.query(CardProvider.CONTENT_URI, new String[]{"created", "expire_date", "sscreated"}, "card_id like ? ", new String[]{cardId}, null);
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                cardDates = new CardDates(0);
                int start = cur.getInt(cur.getColumnIndex("created"));
                // A nonzero sscreated replaces created as the start date.
                int ssstart = cur.getInt(cur.getColumnIndex("sscreated"));
                if (ssstart != 0)
                    start = ssstart;
                int end = cur.getInt(cur.getColumnIndex("expire_date"));
                cardDates.expireDate = end;
                cardDates.startDate = start;
            }
            if (cur != null) {
                cur.close();
            }
        }
        // The date line shows only when a row was found and expire_date is above 1; 0 or 1 hide
        // it.
        if (cardDates != null && cardDates.expireDate > 1) {
            startDate = UTIL.dateSortformate(cardDates.startDate, this.getResources().getConfiguration().locale);
            endDate = UTIL.dateSortformate(cardDates.expireDate, this.getResources().getConfiguration().locale);
            dateText.setText(startDate + " - " + endDate);
            dateText.setVisibility(View.VISIBLE);
        } else {
            dateText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgressUpdate(Bundle progress) {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onAttatchAgain() {

    }

    @Override
    public void onAllFinished() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.left_to_right_re, R.anim.left_to_right);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a live timer sets the flag, so a pause with no refresh armed does not trigger a
        // request on resume.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
            refreshStoppedOnPause = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the refresh that was stopped when the screen paused.
        if (refreshStoppedOnPause) {
            refreshStoppedOnPause = false;
            // Restarting goes through requestOtp, which draws the fallback first if the last code
            // is more than 30 seconds old.
            requestOtp();
        }
    }

    /**
     * Draws a "c0:" QR from the account id, the device id and the card id without "OL" (for
     * example "c0:5:d:9") with a red indicator, and holds it until an OTP reply replaces it.
     */
    public final void showFallbackQr() {
        try {
            long now = 0;
            String accountUid = NGUTIL.getAccountUID(this)[0];
            String deviceId = HostSync.getUUID(this);

            String temp1 = "c0:" + accountUid + ":" + deviceId + ":" + cardId.replace("OL", "");
            qrImage.setImageBitmap(NGUTIL.StringToQR(temp1, 800));

            // Tag 0 marks this QR as the fallback, so requestOtp's 30-second test always finds it
            // stale.
            qrImage.setTag(now);
            qrIndicator.setBackgroundColor(Color.rgb(255, 70, 70));
            qrIndicator.setText("");
            qrIndicator.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stamps the tag with the render time and cancels any armed timer, so only one refresh is ever
     * pending; the new task fires after 10 seconds.
     */
    public final void scheduleRefresh() {

        qrImage.setTag(System.currentTimeMillis());
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerDispatchTask(this, 0), 10000);
    }

    /** The refresh timer ran out: a new OTP is requested on the UI thread. */
    public void onCaptureSucceed() {
        long now = System.currentTimeMillis();
        long timestamp = (long) qrImage.getTag();
        // The fallback is drawn here only when the tag is not older than the current millisecond.
        if ((now - timestamp) < 1) {
            showFallbackQr();
        }
        // Resetting the timer and requesting a new code both run on the UI thread, because
        // requestOtp touches qrImage and the fragment.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                }
                // Clearing the field leaves no timer armed until the next reply calls
                // scheduleRefresh.
                refreshTimer = null;
                requestOtp();
            }
        });
    }
}
