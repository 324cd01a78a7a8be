/*
 * Shows one coupon of a card, including live passes that have a start time and a duration, and
 * lets the holder redeem it through a QR code or a confirm dialog. onCreate checks the sign-in
 * token and any deep link, then takes feedId, sourceId and cardId from saved state, extras or the
 * link. It draws the locally stored coupon row when one exists and then asks the server for fresh
 * detail through the retained TaskFragment. Task results come back to onPostExecute, which
 * switches on the Bundle's task name and drives refreshDetails, loadCouponInfo and the layout
 * helpers. loadCouponInfo sets the shared flags isLive, isUsed, isUpcoming, used and expiredFlag,
 * and confirmUse, updateQrLayout and updateCouponStatus read the state it leaves behind.
 */
package com.synera.cards.client;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.synera.cards.client.adapters.CouponUsageAdapter;
import com.synera.cards.client.fragments.TaskFragment;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.task.getCouponDetailTask;
import com.synera.cards.client.task.mAddPointTicketTask;
import com.synera.cards.client.task.mGetCouponOTPTask;
import com.synera.cards.client.task.mSubscribePrivateTask;
import com.synera.cards.client.task.myTask;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;
import com.synera.cards.client.utils.ImageBackgroundDownloader;
import com.synera.cards.client.utils.NGUTIL;
import com.synera.cards.client.utils.UTIL;
import com.synera.cards.client.view.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.PeriodFormat;
import org.joda.time.format.PeriodFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponActivity extends BaseAppActivity implements myTask.TaskCallbacks<Bundle>, DialogInterface.OnClickListener {

    /**
     * Keys shared by launch extras and saved state. COUPON_ARG, CARD_ARG and SOURCE_ARG are
     * written in onSaveInstanceState and read back in onCreate. SHOW_USAGE only comes from the
     * launch Intent, and refreshDetails acts on its value "show" once.
     */
    public static final String SHOW_USAGE = "showusage";
    public static final String COUPON_ARG = "feedid";
    public static final String CARD_ARG = "cardid";
    public static final String SOURCE_ARG = "sourceid";
    public static final String USE_TIME_ARG = "usetime";
    /**
     * Static, so one progress dialog reference is shared by every instance of this activity.
     * createProgress only opens a new dialog when none is showing, and onDestroy drops the
     * reference.
     */
    public static ProgressDialog progressDialog = null;
    public CouponActivity activity;
    public AlertDialog alertDialog;
    public Uri dataUri = null;
    public String feedId = null;
    public String cardId = null;
    public String sourceId = null;
    public String transactionId;
    public TaskFragment taskFragment;
    public String detail = null;
    public String usageFlag = null;
    public String cardName = null;
    protected int testint;
    public String imageUrl;
    public boolean showProgress = false;
    /**
     * isLive is set when a coupon row has a non-negative live_begin. isUsed means the live pass
     * window is open now, and isUpcoming means it has not started yet. loadCouponInfo sets isLive
     * and isUpcoming only to true, and sets isUsed to true or false.
     */
    public boolean isLive = false;
    public boolean isUsed = false;
    public boolean isUpcoming = false;
    /**
     * liveStart and liveEnd are epoch seconds. durationDisplay is the word-based period text that
     * loadCouponInfo builds for confirmUse and refreshDetails.
     */
    public String durationDisplay = "";
    public long liveStart = 0;
    public long liveEnd = 0;
    public String passCode = "";
    public Intent launchIntent;
    public int testpublic;
    public TextView totalText, availableText, durationText, expireText, validDateText, limitText, usableDate, usableDateLabel, receivedLabel, availableLabel, durationLabel, expiredLabel;
    public TextView detailText, couponCount, usageTitle;
    public Button verifyButton, reconnectButton;
    public View dataLayout,dataLayout1, progressView, contentView, durationBlock,reconnectPane, liveButton;
    public View receiptView;
    public ContentResolver contentResolver;
    public ImageView feedImage, statusIcon, liveQr, couponShadow, couponQr;
    public TextView progressMessage, livePass;
    public Bitmap receiptBitmap;
    public RecyclerView usageList;
    public AlertDialog activeDialog;
    /**
     * Boxed, so both stay null until loadCouponInfo reads a row. confirmUse unboxes both, so that
     * read must have happened first. used follows the row's status "U", and the UseCoupon reply
     * also sets it after a redemption.
     */
    public Boolean used;
    public Boolean expiredFlag;
    public CouponCountdownTimer countDownTimer;
    public final static ColorMatrixColorFilter grayscaleFilter;

    static {
        // The first three rows give the R, G and B outputs as the same weighted sum of the input
        // channels, which turns the image gray. The last row passes alpha through unchanged.
        // loadThumbnail applies this filter to faded coupons.
        final float[] grayscaleFloat = new float[]{
                0.3f, 0.3f, 0.33f, 0, 0,
                0.3f, 0.3f, 0.33f, 0, 0,
                0.3f, 0.3f, 0.33f, 0, 0,
                0, 0, 0, 1, 0};
        grayscaleFilter = new ColorMatrixColorFilter(grayscaleFloat);

    }

    /**
     * Returns the drawable's own bitmap when it is a BitmapDrawable that holds one. Otherwise it
     * draws the drawable into a new ARGB_8888 bitmap of its intrinsic size, with bounds set to the
     * whole canvas. Drawables such as plain colors report no intrinsic size, so they fall to the
     * 1x1 case.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Compares the current time in epoch seconds with secondTime. A coupon whose expiry equals the
     * current second is not yet expired, and an expiry of 0 or below always counts as expired.
     */
    public static boolean isExpired(long secondTime){

        Date date = new Date();
        long second = date.getTime()/1000;

        return second > secondTime;
    }

    /**
     * Runs in three stages. A login deep link is handled first and always returns early. The token
     * is then checked, and the coupon ids are resolved from saved state, extras or a coupon link.
     * Finally the views are bound and the local row or the server is used to fill them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        // The token is read before the deep-link handling but only checked afterwards. A missing
        // token, or one shorter than five characters, counts as signed out.
        String tokey = HostSync.getToken(this);
        launchIntent = getIntent();
        if(launchIntent != null) {
            this.dataUri = launchIntent.getData();


            if (dataUri != null) {
                Log.d("mymy uri", dataUri.toString().replace("LI:","LI/"));



                dataUri = Uri.parse(dataUri.toString().replace("LI:","LI/"));

                // A login link never shows a coupon, because the code returns from onCreate in
                // every branch of this block. With no account of the app's type the user goes
                // straight to login.
                if (dataUri.getHost().contentEquals("LI")) {

                    AccountManager mAccountManager = AccountManager.get(this);
                    Account[] account = mAccountManager.getAccountsByType(getResources().getString(R.string.account_type));

                    if (account.length > 0) {

                        // When UTIL.isShop is true, every account is removed and only the first
                        // removal gets a CouponAccountCallback. Its mode is 1 when a card id is
                        // stored and 0 otherwise. When isShop is false, the card list opens
                        // instead and nothing is removed.
                        if (UTIL.isShop(this)) {

                            if (UTIL.getCardID(this) != null) {

                                if (account.length > 0) {



                                    // LoginManager.logOut clears the Facebook login in addition to
                                    // the accounts removed below.
                                    LoginManager.getInstance().logOut();
                                    for (int i = 0; i < account.length; i++) {

                                        if (i == 0) {
                                            mAccountManager.removeAccount(account[i], this, new CouponAccountCallback(this,1), null);
                                        } else {

                                            mAccountManager.removeAccount(account[i], this, null, null);

                                        }
                                    }


                                } else {

                                    onCardSelected();

                                }
                            } else {

                                if (account.length > 0) {


                                    LoginManager.getInstance().logOut();

                                    for (int i = 0; i < account.length; i++) {

                                        if (i == 0) {
                                            mAccountManager.removeAccount(account[i], this, new CouponAccountCallback(this,0), null);
                                        } else {

                                            mAccountManager.removeAccount(account[i], this, null, null);

                                        }
                                    }


                                } else {
                                    goToLogin();

                                }
                            }
                        } else {

                            startActivity(new Intent(this, MycardsActivity.class));
                            finish();

                        }

                        return;

                    } else {

                        goToLogin();
                        return;

                    }
                }
            }

        }

            // Only links that are not login links reach this point. A user who is not signed in
            // gets an alert and the welcome screen, and the rest of the setup is skipped.
            if (tokey == null || tokey.length() < 5) {

                UTIL.createAlertPopupDialog("You are not signed in.", this);

                Intent welcomeIntent = new Intent(this, WelcomeActivity.class);
                startActivity(welcomeIntent);
                finish();

            } else {

                contentResolver = getContentResolver();
                FragmentManager fm = getSupportFragmentManager();

                taskFragment = (TaskFragment) fm.findFragmentByTag("task");

                // If the Fragment is non-null, then it is currently being
                // retained across a configuration change.
                if (taskFragment == null) {
                    taskFragment = new TaskFragment();
                    fm.beginTransaction().add(taskFragment, "task").commit();
                }

                setContentView(R.layout.activity_coupon);
                Toolbar toolBar = (Toolbar) findViewById(R.id.mToolbar);
                setSupportActionBar(toolBar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);



                Log.d("init qr", "yoyo inint"+feedId);

                // Ids come from saved state first, then from the launch extras, then from a deep
                // link. The deep-link path is only tried when the extras carry no coupon id.
                if (feedId == null) {
                    if (savedInstanceState != null) {
                        feedId = savedInstanceState.getString(COUPON_ARG);
                        sourceId = savedInstanceState.getString(SOURCE_ARG);
                        cardId = savedInstanceState.getString(CARD_ARG);

                    } else {
                        Log.d("init qr", "yoyo inint2");

                        launchIntent = getIntent();

                        feedId = launchIntent.getStringExtra(COUPON_ARG);
                        sourceId = launchIntent.getStringExtra(SOURCE_ARG);
                        cardId = launchIntent.getStringExtra("cardid");

                        if (feedId == null) {

                            Log.d("init qr", "yoyo inint3");

                            // for deeplink from qr
                            Uri deepVal = launchIntent.getData();

                            if (deepVal != null) {

                                String defaultScheme = getString(R.string.default_scheme);
                                String dat;

                                dat = deepVal.toString().replace("ldcd://", "");
                                if(dat.startsWith(defaultScheme)){

                                    dat = dat.replace(defaultScheme, "").replace("://", "");
                                }
                                // A link with at most one character left after the scheme carries
                                // no coupon data. It opens the web card page when UTIL.isShop is
                                // true and the card list otherwise.
                                if(dat.length() <= 1) {

                                    if (UTIL.isShop(this)) {

                                        onCardSelected();

                                    } else {

                                        gotoMycardsActivity();

                                    }
                                } else {

                                    // The marker token is added when it is missing. After
                                    // splitting on ':', the kind code is then always at index 1
                                    // and its fields start at index 2. Links with too few fields
                                    // make the index lookups throw ArrayIndexOutOfBoundsException.
                                    if (!dat.contains("ybatqbpneq")) {
                                        dat = "ybatqbpneq:" + dat;
                                    }
                                    Log.d("init qr", "yoyo inint31");
                                    String[] inputary = dat.split(":");
                                    Log.d("init qr", "yoyo inint4:" + inputary[1]);

                                    // UC only fills the ids and then falls through to the normal
                                    // coupon lookup below. Integer.valueOf normalises the numbers,
                                    // and the first character of the card field is dropped. So
                                    // card field x015 and source field 007 give cardId OL15 and
                                    // sourceId 7, and non-numeric text throws
                                    // NumberFormatException.
                                    if (inputary[1].equals("UC")) {

                                        Log.d("init qr", "yoyo inint40");
                                        sourceId = String.valueOf(Integer.valueOf(inputary[3]));
                                        cardId = "OL"+String.valueOf(Integer.valueOf(inputary[2].substring(1)));

                                    } else if (inputary[1].equals("TK")) {

                                        // TK sends the serial to the add-point task with no card
                                        // id. The addpointticket case of onPostExecute handles the
                                        // reply.
                                        String serial = inputary[2];

                                        mAddPointTicketTask mTask = new mAddPointTicketTask(this, this);
                                        Bundle params = new Bundle();
                                        params.putString("serial", serial);
                                        params.putString("cardId", null);

                                        if (taskFragment != null) {
                                            taskFragment.exec(params, mTask);
                                        }

                                    } else if (inputary[1].equals("MC")) {

                                        Log.d("init qr", "yoyo inint41");
                                        // MC opens the card information page for OL plus the
                                        // number, marks it as reached from a link and not as the
                                        // user's own card, then closes this screen.
                                        int cardVal = Integer.valueOf(inputary[2].substring(1));

                                        Intent infoIntent = new Intent(this, InformationActivity.class);
                                        infoIntent.putExtra(InformationActivity.ARG_CARD_ID, "OL" + cardVal);
                                        infoIntent.putExtra(InformationActivity.ARG_SELF, false);
                                        infoIntent.putExtra(InformationActivity.ARG_FROMURL, true);
                                        startActivity(infoIntent);
                                        finish();



                                    } else if (inputary[1].equals("PC")) {

                                        Log.d("init qr", "yoyo inint42");

                                        // PC takes the one-time code from field 5 and stores the
                                        // card id through UTIL.setCardID before the subscribe task
                                        // runs. The privatecardsub case of onPostExecute handles
                                        // the reply.
                                        String cardCodeStr = "OL" + Integer.valueOf(inputary[2].substring(1));
                                        String otpStr = inputary[5];

                                        mSubscribePrivateTask mTask = new mSubscribePrivateTask(this, this);
                                        Bundle params = new Bundle();
                                        params.putString("CardID", cardCodeStr);
                                        params.putString("otp", otpStr);

                                        UTIL.setCardID(this, cardCodeStr);

                                        if (taskFragment != null) {
                                            taskFragment.exec(params, mTask);
                                        }

                                    } else if (inputary[1].equals("UD")) {

                                        // UD and SO both open WebActivity with a card number
                                        // without OL and a detail id, using view 6 and view 3
                                        // respectively. When a WebActivity instance is already
                                        // alive, updateParam hands it the same values. Only UD
                                        // sets CreditsActivity.isBuySuccess and keeps field 2 as
                                        // sent. SO drops its first character and normalises the
                                        // number.
                                        CreditsActivity.isBuySuccess = true;
                                        Log.d("init qr", "yoyo inint43");
                                        String cardUDStr = "OL" + Integer.valueOf(inputary[2].substring(1));
                                        String uuStr = inputary[3];
                                        Intent intent_more;


                                        intent_more = new Intent(this, WebActivity.class);

                                        intent_more.putExtra("extra.id", cardUDStr.replace("OL",""));
                                        intent_more.putExtra("extra.view", 6);
                                        intent_more.putExtra("extra.detail_id", uuStr);

                                        if (WebActivity.currentInstance != null) {

                                            WebActivity.currentInstance.updateParam(cardUDStr.replace("OL",""), uuStr, 6);
                                        }

                                        startActivity(intent_more);
                                        finish();


                                    } else if (inputary[1].equals("SO")) {

                                        String intList = String.valueOf(Integer.valueOf(inputary[2].substring(1)));
                                        String detailList = String.valueOf(inputary[3]);
                                        Intent intent_more;


                                        intent_more = new Intent(this, WebActivity.class);

                                        intent_more.putExtra("extra.id", intList);
                                        intent_more.putExtra("extra.view", 3);
                                        intent_more.putExtra("extra.detail_id", detailList);

                                        if (WebActivity.currentInstance != null) {

                                            WebActivity.currentInstance.updateParam(intList, detailList, 3);
                                        }

                                        startActivity(intent_more);
                                        finish();
                                    }
                                }
                            }




                        }


                    }

                }

                // The SHOW_USAGE extra is only read when usageFlag is not set yet. refreshDetails
                // clears it after acting on "show", so that value takes effect once.
                if (usageFlag == null) {

                    Log.d("mymy inittial showusate", "yoyot");

                    usageFlag = getIntent().getStringExtra(SHOW_USAGE);
                }

                dataLayout = findViewById(R.id.coupon_data_layout);
                dataLayout1 = findViewById(R.id.coupon_data_layout1);
                usableDate = (TextView) findViewById(R.id.usable_date);
                usableDateLabel = (TextView) findViewById(R.id.usable_date_label);
                limitText = (TextView) findViewById(R.id.limit);

                reconnectPane = findViewById(R.id.reconnect_pane);
                feedImage = (ImageView) findViewById(R.id.item_feed_image);
                statusIcon = (ImageView) findViewById(R.id.iv_coupon_status);
                couponShadow = (ImageView) findViewById(R.id.item_coupon_shadow);
                contentView = findViewById(R.id.content);

                validDateText = (TextView) findViewById(R.id.item_feed_validdate);
                totalText = (TextView) findViewById(R.id.item_total_text);
                availableText = (TextView) findViewById(R.id.item_available_text);
                availableLabel = (TextView) findViewById(R.id.tv_available_label);
                couponCount = (TextView) findViewById(R.id.coupon_count);
                receivedLabel = (TextView) findViewById(R.id.tv_received_label);
                expireText = (TextView) findViewById(R.id.item_feed_expire);
                expiredLabel = (TextView) findViewById(R.id.tv_expired_label);
                durationText = (TextView) findViewById(R.id.item_feed_duration);
                durationLabel = (TextView) findViewById(R.id.tv_duration_label);
                durationBlock = findViewById(R.id.tv_duration_block);

                usageList = (RecyclerView) findViewById(R.id.list_usage_history);

                usageTitle = (TextView) findViewById(R.id.usage_title);


                detailText = (TextView) findViewById(R.id.item_coupon_detail);
                verifyButton = (Button) findViewById(R.id.item_feed_button_verify);

                liveButton = findViewById(R.id.item_feed_button_live);

                progressView = findViewById(R.id.activity_coupon_progress);
                progressMessage = (TextView) findViewById(R.id.activity_coupon_msg);

                couponQr = (ImageView)findViewById(R.id.qr_coupon);

                liveQr = (ImageView) findViewById(R.id.qr_live);
                livePass = (TextView) findViewById(R.id.live_pass);

                reconnectButton = (Button) findViewById(R.id.activity_coupon_reconnect);
                // Mode 0 of CouponClickListener goes on the reconnect button, which is shown after
                // a failed load that has no local row to fall back on.
                reconnectButton.setOnClickListener(new CouponClickListener(this, 0));
                // Checks the local coupon table before any network call. With a known feedId, any
                // matching row counts. With only a sourceId, rows that are expired or whose status
                // is not A are skipped, and the first active row supplies feedId. Both queries use
                // LIKE, so % or _ in an id act as wildcards.
                Cursor cursor = null;
                boolean entryExist = false;
                if (feedId != null) {
                    cursor = contentResolver.query(CardProvider.CONTENT_FEEDSCOUPON_URI, new String[]{"feed_id", "expired", "status"}, "feed_id like ? ", new String[]{feedId}, null);
                } else if (sourceId != null) {
                    cursor = contentResolver.query(CardProvider.CONTENT_FEEDSCOUPON_URI, new String[]{"feed_id", "expired", "status"}, "source_id like ? ", new String[]{sourceId}, null);
                }
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        if (feedId == null) {

                            long expired = cursor.getLong(cursor.getColumnIndex("expired"));
                            String status = cursor.getString(cursor.getColumnIndex("status"));
                            if (isExpired(expired) || !status.contentEquals("A")) {
                                continue;
                            }
                            feedId = cursor.getString(cursor.getColumnIndex("feed_id"));

                        }
                        entryExist = true;
                        break;
                    }
                }
                if (cursor != null) {
                    cursor.close();

                }
                // A stored row is drawn at once and refreshed in the background.
                // refreshDetails(false) keeps a UC deep link from asking for confirmation until
                // the server reply arrives. Without a stored row, the loading view stays up while
                // the detail is fetched.
                if (entryExist) {
                    getSupportActionBar().setTitle(R.string.coupon_name);
                    refreshDetails(false);
                    loadCouponFeedTask(true);


                } else {


                    loadCouponFeedTask(false);
                }
            }



    }


    @Override
    public void onDestroy() {

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        progressDialog = null;

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the same slide-back animation pair that the home button uses.
        overridePendingTransition(R.anim.left_to_right_re, R.anim.left_to_right);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports app activation to Facebook app events each time the screen resumes, using the id
        // held in resources.
        AppEventsLogger.activateApp(getApplication(), getString(R.string.facebook_adid));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Ids are saved only when a coupon id is known. onCreate reads them back only while feedId
        // is still null, which it is on each new instance.
        if (feedId != null) {
            outState.putString(COUPON_ARG, feedId);
            outState.putString(CARD_ARG, cardId);
            outState.putString(SOURCE_ARG, sourceId);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int id = item.getItemId();


        switch (id) {
            // Home finishes with the same reverse animation as back, and the item is still passed
            // on to the superclass.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.left_to_right_re, R.anim.left_to_right);
                break;


            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCancelled() {
        // A cancelled task closes the progress dialog but leaves the views as they were.
        dismisProgress();
    }

    @Override
    public void onPreExecute() {

        if (feedImage != null) {

            drawableToBitmap(feedImage.getDrawable());

            createProgress();
        }
    }

    /**
     * Hides the coupon card and shows the progress view inside the reconnect pane, with the
     * reconnect button hidden. hideLoading reverses each of these steps and also shows
     * contentView.
     */
    public final void showLoading() {


        Log.d("mymy", "showprogress");

        dataLayout.setVisibility(View.GONE);
        couponShadow.setVisibility(View.GONE);
        feedImage.setVisibility(View.GONE);
        statusIcon.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        progressMessage.setVisibility(View.VISIBLE);
        reconnectButton.setVisibility(View.GONE);
        reconnectPane.setVisibility(View.VISIBLE);
    }

    public final void hideLoading() {

        Log.d("mymy", "hidprogress");

        contentView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        progressMessage.setVisibility(View.GONE);
        reconnectButton.setVisibility(View.GONE);
        dataLayout.setVisibility(View.VISIBLE);
        couponShadow.setVisibility(View.VISIBLE);
        feedImage.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.VISIBLE);
        reconnectPane.setVisibility(View.GONE);
    }

    @Override
    public void onProgressUpdate(Bundle value) {

    }

    @Override
    public void onPostExecute(Bundle res) {

        String taskName = res.getString("task");


        // On success, resolveFeedId searches the local table again, and only a coupon it finds is
        // drawn. The reply's data entry, when present, is a JSON array of usage records with keys
        // code, used, received, expired, status and usage_status. An entry missing any of these
        // throws JSONException, which is logged and leaves the history list unchanged.
        if (taskName.contentEquals("getcoupondetail")) {

            if (res.getBoolean("status")) {

                if(resolveFeedId()){
                    hideLoading();
                    dismisProgress();
                    refreshDetails(true);
                    showAllDetails();

                    String dataHistory = res.getString("data");


                    try {
                        if (dataHistory != null) {

                            JSONArray json_history = new JSONArray(dataHistory);

                            int len_history = json_history.length();

                            if (len_history > 0) {

                                ArrayList<UsageHistory> history = new ArrayList<>(len_history);

                                for (int i = 0; i < len_history; i++) {

                                    UsageHistory dest = new UsageHistory();
                                    JSONObject src = json_history.getJSONObject(i);
                                    dest.code = src.getString("code");
                                    dest.time = src.getInt("used");
                                    dest.received = src.getInt("received");
                                    dest.expired = src.getInt("expired");
                                    dest.status = src.getString("status");
                                    dest.usage_status = src.getString("usage_status") ;
                                    history.add(dest);
                                }

                                showUsageHistory(history);

                            }
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }




                } else {

                    // The server call succeeded but no local row matches the ids, so the screen
                    // closes after the alert.
                    UTIL.createAlertPopupDialog("Not have this coupon",this);
                    dismisProgress();
                    hideLoading();
                    finish();


                }

            } else {

                dismisProgress();
                hideLoading();

                // Code 252 shows the server's MSG text and closes the screen. Any other failure
                // falls back to the local row when resolveFeedId finds one, so the coupon is still
                // shown. With no local row, the network error alert and the reconnect pane appear.
                int code = res.getInt("code");
                if (code == 252) {

                    String mgs = res.getString("MSG");
                    UTIL.createAlertPopupDialog(mgs,this);
                    finish();

                } else {

                    if(resolveFeedId()){
                        hideLoading();
                        refreshDetails(true);
                        showAllDetails();

                    } else {


                        UTIL.createAlertDialog(getString(R.string.MSG_NETWORK_ERROR), this);


                        // Resets the message for the next attempt and hides both the progress and
                        // the content views, so only the reconnect button remains visible.
                        progressMessage.setText(getString(R.string.loading));

                        dataLayout.setVisibility(View.GONE);
                        dataLayout1.setVisibility(View.GONE);
                        couponShadow.setVisibility(View.GONE);
                        feedImage.setVisibility(View.GONE);
                        statusIcon.setVisibility(View.GONE);
                        progressView.setVisibility(View.GONE);
                        progressMessage.setVisibility(View.GONE);
                        reconnectButton.setVisibility(View.VISIBLE);
                        reconnectPane.setVisibility(View.VISIBLE);

                    }
                }

            }
        } else if (taskName.contentEquals("addpointticket")) {
            if (res.getBoolean("status")) {

                // getCardName supplies the card name from the local table or the online list. The
                // "new" value from the reply fills the success text, and loadSubscribeSuccess then
                // triggers a card refresh and broadcast.
                String card_id = res.getString("card_id");
                String message;

                String cardName = getCardName(card_id);
                message = getString(R.string.add_point_success_alert, res.get("new"), cardName);

                UTIL.createAlertDialog(message, this,new MultiActionDialogListener(1, CouponActivity.this,card_id));

                loadSubscribeSuccess();

            } else {

                // Passing this as the listener sends the dialog button to onClick, which closes
                // the screen.
                UTIL.createAlertDialog(res.getString("msg"), this, this);



            }
        }else if (taskName.contentEquals("couponotp")) {

            // The one-time code is drawn into couponQr only when isUsed is false. An active live
            // pass keeps its own QR in liveQr, which updateQrLayout and showUsageHistory fill.
            dismisProgress();
            hideLoading();

            if (res.getBoolean("status")) {

                String otp = res.getString("otp");

                if(!isUsed){

                    showQrCode(couponQr,otp);
                }

            }

        } else if (taskName.contentEquals("UseCoupon") || taskName.contentEquals("UseCouponNoQr")) {

            dismisProgress();
            hideLoading();
            showProgress = false;

            boolean status = res.getBoolean("status");
            String message = res.getString("msg");
            String transaction_id = res.getString("transaction_id");


            // Code 200 means the redemption went through. loadCouponInfo reads the row again, and
            // the local count is lowered by one. For example avaiable 3 becomes 2, while avaiable
            // 1 becomes 0, which marks the row U and turns used true. Exceptions from the update
            // are caught, and the screen carries on.
            if (res.getInt("code") == 200) {

                Margins margins = loadCouponInfo();
                this.used = (margins.bottom - 1) <= 0;


                try {

                    String selection = "feed_id=" + feedId;
                    ContentValues value = new ContentValues();
                    if ((margins.bottom - 1) <= 0) {
                        value.put("status", "U");
                    }
                    value.put("avaiable", margins.bottom - 1);
                    contentResolver.update(CardProvider.CONTENT_FEEDSCOUPON_URI, value, selection, null);

                } catch (Exception e) {

                }


                // imageUrl is only set once loadThumbnail has run. The card thumbnail is fetched
                // as a bitmap with rounded corners and handed to CouponPhotoTarget, together with
                // the reply's status and transaction id. The image_version value from remote
                // config is used as the MediaStoreSignature date, so raising it gives Glide a new
                // cache key and a fresh download.
                if (imageUrl != null) {
                    String glideUrl;
                    RequestOptions requestOptions;

                    long lastImageVersion;

                    requestOptions = new RequestOptions();

                    lastImageVersion = FirebaseRemoteConfig.getInstance().getLong("image_version");

                    requestOptions = requestOptions.signature(new MediaStoreSignature("image", lastImageVersion, 0));
                    requestOptions = requestOptions.transform(new RoundedCornersTransformation(this));

                    glideUrl = buildThumbUrl();

                    Glide.with(this)
                            .asBitmap()
                            .apply(requestOptions)
                            .load(glideUrl)
                            .into(new CouponPhotoTarget(this, this, status, transaction_id));

                }


                // Other screens are notified through the updatecoupon broadcast. The detail is
                // then fetched again in the background so the screen reflects the server's new
                // state.
                UTIL.broadcastAction(activity, "updatecoupon");

                loadCouponFeedTask(true);


            } else {

                // Any code other than 200 shows the server message in a dialog that cannot be
                // cancelled. A generic error text is used when the reply has no message.
                AlertDialog.Builder couponUseDialog = new AlertDialog.Builder(this);
                dismisProgress();
                hideLoading();
                couponUseDialog
                        .setMessage(message == null ? getString(R.string.activity_coupon_alert_error_using_coupon) : message).setCancelable(false).setPositiveButton(getResources().getString(R.string.ok), new DialogDismissListener(1));
                AlertDialog alertDialog = couponUseDialog.create();

                alertDialog.show();


            }


        } else if (taskName.contentEquals("privatecardsub")) {

            AlertDialog dlg;
            AlertDialog.Builder builder;

            String resmsg = res.getString("msg");
            // Success and failure both show the server message. Only the CouponDialogListener mode
            // differs: 0 on success and 1 otherwise.
            if (res.getInt("code") == 200) {
                builder = new AlertDialog.Builder(this);
                builder.setMessage(resmsg).setCancelable(false).setPositiveButton(getResources().getString(R.string.ok), new CouponDialogListener(this, 0));

                dlg = builder.create();
                dlg.show();

            } else {
                builder = new AlertDialog.Builder(this);
                builder.setMessage(resmsg).setCancelable(false).setPositiveButton(getResources().getString(R.string.ok), new CouponDialogListener(this, 1));

                dlg = builder.create();
                dlg.show();

            }


        }
    }

    /**
     * Asks for confirmation before redeeming. confirm and transactionId go to
     * CouponUseDialogListener unchanged; for a scanned or linked UC code, transactionId is the
     * code text itself. used and expiredFlag must already have been filled by loadCouponInfo,
     * because both are unboxed here.
     */
    public final void confirmUse( int confirm, String transactionId) {



        if (!used && !expiredFlag) {
            CouponUseDialogListener couponUseDialogListener = new CouponUseDialogListener(this, confirm, transactionId);


            AlertDialog.Builder couponUseDialog = new AlertDialog.Builder(this);
            String message = getResources().getString(R.string.activity_coupon_alert_confirm_using_coupon);


            if(isLive){

                // Live passes use a message that includes durationDisplay from loadCouponInfo.
                // Both messages are parsed as HTML before display.
                message = getResources().getString(R.string.activity_coupon_alert_confirm_using_live,durationDisplay);
            }


            // Any earlier confirmation that is still showing is dismissed first, so repeated scans
            // or links do not stack two dialogs.
            if (activeDialog != null && activeDialog.isShowing()) {
                activeDialog.dismiss();

            }
            activeDialog = couponUseDialog
                    .setMessage(Html.fromHtml(message))

                    .setPositiveButton(getResources().getString(R.string.yes), couponUseDialogListener).setNegativeButton(getResources().getString(R.string.no), couponUseDialogListener).show();

        } else {


            // Used takes precedence over expired when the message is chosen. The OK button goes to
            // CouponDialogListener mode 2.
            String message = used ? getResources().getString(R.string.activity_coupon_alert_no_coupon) : getResources().getString(R.string.activity_coupon_alert_coupon_expired);
            AlertDialog.Builder couponUseDialog = new AlertDialog.Builder(this);
            couponUseDialog
                    .setMessage(message).setCancelable(false).setPositiveButton("OK",new CouponDialogListener(this, 2));
            AlertDialog alertDialog = couponUseDialog.create();

            alertDialog.show();

        }

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        finish();

    }

    /**
     * not use
     */
    @Override
    public void onAttatchAgain() {

    }

    /**
     * not use
     */
    @Override
    public void onAllFinished() {

    }



    /**
     * Replaces the list contents with a new adapter and shows the history section. For an active
     * live pass, each record with usage status L, in any case, sets the reference text and the
     * live QR from its code minus the first character. When several records match, the last one
     * wins.
     */
    public final void showUsageHistory(final ArrayList<UsageHistory> usageHistory) {


        usageList.removeAllViewsInLayout();
        usageList.setVisibility(View.VISIBLE);
        usageTitle.setVisibility(View.VISIBLE);
        usageList.setLayoutManager(new LinearLayoutManager(this));

        usageList.setAdapter(new CouponUsageAdapter(this,usageHistory));


        for(UsageHistory dest : usageHistory){
            if (isUsed) {

                if(dest.usage_status.equalsIgnoreCase("L")){

                    livePass.setText("Ref:"+dest.code);

                    String qrCouponCode = dest.code ;


                    qrCouponCode = qrCouponCode.substring(1);
                    showQrCode(liveQr,qrCouponCode);

                }


            }
        }



    }

    /**
     * Only acts when the activity was opened by a link. The URI path minus its leading slash
     * becomes the user name for LoginActivity. Without a link it does nothing, and the onCreate
     * callers return right after anyway.
     */
    public final void goToLogin() {

        if (dataUri != null) {


            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra(LoginActivity.ARG_USERNAME, dataUri.getPath().substring(1));
            startActivity(intent);

            finish();


        }
    }


    /**
     * Shows the verifying-coupon dialog only when the activity is not finishing, showProgress is
     * true and no shared dialog is already showing.
     */
    public void createProgress() {

        if (!isFinishing()) {

            if (showProgress && (progressDialog == null || !progressDialog.isShowing())) {
                progressDialog = ProgressDialog.show(activity, "", getResources().getString(R.string.activity_coupon_progress_verifing_the_coupon));
            }
        }

    }

    /**
     * Does nothing while the activity is finishing. An IllegalArgumentException from dismiss,
     * which Android raises when the dialog's window is no longer attached, is logged instead of
     * crashing the screen.
     */
    public void dismisProgress() {
        if (!isFinishing()) {

            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the card list from the application context and closes this screen.
     */
    public void gotoMycardsActivity() {

        Intent intent = new Intent(getApplicationContext(), MycardsActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Builds the card image URL from the local card row for cardId. It joins the thumb id, the
     * screen density truncated to an integer and the image update stamp, and adds a level query
     * when the level is set and not 0. For example density 2.75, thumb t1, update 99 and level 2
     * give Host.url_no followed by t1/2/99?level=2. A row for cardId must exist, because
     * moveToFirst is not checked.
     */
    public final String buildThumbUrl() {

        float scale = getResources().getDisplayMetrics().density;
        ContentResolver resolver = this.getContentResolver();
        Cursor cursor = resolver.query(CardProvider.CONTENT_URI, new String[]{"level_id", "img_update", "name", "status", "card_type", "thumb_id", "unread_feeds", "card_id", "card_description", "pin", "created", "expire_date", "nears"}, "card_id like ?", new String[]{this.cardId}, null);
        String card_level, img_update, thumb_url, result = "";
        cursor.moveToFirst();
        card_level = cursor.getString(cursor.getColumnIndex("level_id"));
        thumb_url = cursor.getString(cursor.getColumnIndex("thumb_id"));
        img_update = cursor.getString(cursor.getColumnIndex("img_update"));
        cursor.close();

        result = Host.url_no + thumb_url + "/" + (int) (scale) + "/" + img_update;

        if (card_level != null && !card_level.isEmpty() && !card_level.contentEquals("0")) {
            result += "?level=" + card_level;
        }
        return result;
    }

    /**
     * Reads type_coupon from the first card row matching cardId, or returns 0 when there is none.
     * Callers treat values below 3 as no cashier QR and 0 or 3 as no use button. They treat 1 or
     * 4, against every other value, as the two button modes.
     */
    public final int getCouponType() {

        int type=0;

        Cursor temp = this.contentResolver.query(CardProvider.CONTENT_URI, new String[]{"type_coupon"}, "card_id like ? ", new String[]{cardId}, null);

        if (temp != null && temp.getCount() > 0) {

            temp.moveToNext();
            type=temp.getInt(0);
        }

        if (temp != null) {
            temp.close();
        }

        return type;
    }

    /**
     * With a live pass active, draws the live QR with number 0 and stops without asking for a
     * code. Otherwise a placeholder with number 0 fills couponQr, and the live QR is hidden.
     */
    public void loadQrTask(String couponId) {

        if (isUsed) {

            showQrCode(liveQr, "0");
            liveQr.setVisibility(View.VISIBLE);
            return;
        }

        showQrCode(couponQr, "0");
        liveQr.setVisibility(View.GONE);

        // The cashier QR carries the coupon's one-time code; "couponotp" redraws it.
        Bundle params = new Bundle();
        params.putString(mGetCouponOTPTask.ARG_CARDID, cardId);
        params.putString(mGetCouponOTPTask.ARG_FEEDID, couponId);
        // The request is only sent once the retained fragment exists.
        if (taskFragment != null) {
            taskFragment.exec(params, new mGetCouponOTPTask(this, this));
        }
    }

    /**
     * Notifies observers that the online card list changed. When an account of the app's type
     * exists, it asks for an expedited, forced sync of the first one. It then broadcasts the
     * update-card action with the authority as category.
     */
    public void loadSubscribeSuccess() {

        String action = getString(R.string.action_update_card);
        getContentResolver().notifyChange(CardProvider.CONTENT_CARDSONLINE_URI, null);

        Account[] accounts = AccountManager.get(this).getAccountsByType(getResources().getString(R.string.account_type));
        if (accounts.length > 0) {

            // ask the sync adapter to refresh the cards right away
            Bundle settings = new Bundle();
            settings.putBoolean("expedited", true);
            settings.putBoolean("force", true);
            ContentResolver.requestSync(accounts[0], getResources().getString(R.string.account_authority), settings);
        }

        Intent intent = new Intent();
        intent.setAction(action);
        intent.addCategory(getString(R.string.account_authority));
        sendBroadcast(intent);
    }

    /**
     * Reads the row for feedId and fills the coupon's texts, icons and QR state, as well as the
     * shared flags. It returns null when feedId is null or no row matches. Otherwise it returns
     * Margins with left as the expiry, top as the begin date, bottom as the available count and
     * right as the total, all taken from the row.
     */
    public final Margins loadCouponInfo() {

        Margins margins = null;
        Cursor cursor = null;

        if (feedId != null) {


            cursor = this.contentResolver.query(CardProvider.CONTENT_FEEDSCOUPON_URI, new String[]{"created", "expired", "image_url", "detail", "status", "source_id", "used", "limited", "useflag", "limit_no", "begin_date", "total", "avaiable", "duration", "duration_type", "pass_code", "live_begin","received"}, "feed_id like ? ", new String[]{feedId}, null);

            if (cursor != null && cursor.getCount() > 0) {


                cursor.moveToFirst();
                margins = new Margins();

                sourceId = cursor.getString(cursor.getColumnIndex("source_id"));

                detail = cursor.getString(cursor.getColumnIndex("detail"));

                // cardName is looked up from cardId and not from the row, so cardId must be set
                // for a name to be found.
                cardName = getCardName(cardId);

                long live_begin = cursor.getLong(cursor.getColumnIndex("live_begin"));
                long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                String durationType = cursor.getString(cursor.getColumnIndex("duration_type"));
                passCode = cursor.getString(cursor.getColumnIndex("pass_code"));


                // The received, expired and begin_date values are epoch seconds, read as int.
                int cr = cursor.getInt(cursor.getColumnIndex("received"));
                int ex = cursor.getInt(cursor.getColumnIndex("expired"));
                int upd = cursor.getInt(cursor.getColumnIndex("begin_date"));
                int total = cursor.getInt(cursor.getColumnIndex("total"));
                int av = cursor.getInt(cursor.getColumnIndex("avaiable"));
                int usedMax = cursor.getInt(cursor.getColumnIndex("limited"));
                // The limited column is treated as a flag, true only for the value 1.
                boolean limited = (usedMax == 1);

                String detail_coupon = detail;

                // Newlines become <br /> before HTML parsing, because HTML collapses plain
                // newlines. Linkify then turns web addresses, email addresses, phone numbers and
                // map addresses into links.
                detail_coupon = detail_coupon.replace("\n","<br />");
                SpannableString spanned;
                spanned = new SpannableString(Html.fromHtml(detail_coupon));
                Linkify.addLinks(spanned,Linkify.ALL);
                Html.toHtml(spanned);
                detailText.setText(spanned);


                //check couponUsed
                String status = cursor.getString(cursor.getColumnIndex("status"));
                // used is true only for status U. An active live pass resets it to false further
                // down.
                this.used = status.equals("U");


                // A negative live_begin marks an ordinary coupon. Zero or more makes it a live
                // pass, and each live pass ends with a loadQrTask call.
                if(!(live_begin < 0)){
                    isLive = true;


                    long timeRn = System.currentTimeMillis()/1000;
                    liveStart = live_begin;
                    //calculate period

                    Period period;
                    // For duration type S, duration is in seconds, and the end is the start plus
                    // the duration. When the duration is over 3600000, the period is shown in
                    // years and days. Otherwise it is shown in days, hours and minutes, so 5400
                    // seconds reads as 1 hour and 30 minutes in the default locale.
                    if(durationType.contentEquals("S")) {

                        liveEnd = live_begin + duration;
                        if(duration > 3600000) {
                            period = new Period(live_begin * 1000, liveEnd * 1000, PeriodType.days()).normalizedStandard(PeriodType.yearDay());
                        } else {
                            period = new Period(live_begin * 1000, liveEnd * 1000, PeriodType.hours()).normalizedStandard(PeriodType.dayTime().withMillisRemoved().withSecondsRemoved());
                        }
                        PeriodFormatter periodFormatter = PeriodFormat.wordBased(Locale.getDefault());

                        durationDisplay = periodFormatter.print(period);

                    } else {

                        // Any other type counts whole calendar days, and the pass ends at 23:59:00
                        // local time on its last day. For example a start on Monday at 10:00 with
                        // duration 3 ends on Wednesday at 23:59. The shown period is always
                        // duration days, whatever the time of day.
                        Date startTime = new Date(live_begin);
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(live_begin*1000);
                        cal.add(Calendar.DATE, (int) duration -1);

                        cal.set(Calendar.HOUR_OF_DAY,23);
                        cal.set(Calendar.MINUTE,59);
                        cal.set(Calendar.SECOND,0);
                        cal.set(Calendar.MILLISECOND,0);


                        Date endTime = cal.getTime();


                        liveEnd = endTime.getTime()/1000;

                        Log.d("mymy","yoyo");

                        period = new Period(live_begin * 1000, (live_begin + (duration * 24 * 3600)) * 1000, PeriodType.days()).normalizedStandard(PeriodType.yearDay());

                        PeriodFormatter periodFormatter = PeriodFormat.wordBased(Locale.getDefault());

                        durationDisplay = periodFormatter.print(period);

                    }

                    // A live_begin of exactly 0 leaves the pass neither upcoming nor active.
                    // Otherwise a start in the future makes it upcoming. A start in the past with
                    // the end still ahead makes it active, which sets isUsed, clears used and
                    // switches to the live QR layout.
                    if(live_begin != 0) {

                        if (live_begin > timeRn) {

                            isUpcoming = true;
                        } else {

                            if (timeRn < liveEnd) {

                                isUsed = true;
                                used = false;
                                updateQrLayout(true);
                            } else {

                                isUsed = false;
                            }

                        }

                    }

                    loadQrTask(feedId);

                }

                // expiredFlag starts as false on every read, and only the expired branch below
                // sets it to true.
                expiredFlag = false;



                // useflag is a weekday mask with Monday as bit 1 and Sunday as bit 64, as the
                // default branch shows. 31 is Monday to Friday, 96 is Saturday and Sunday, and 127
                // is all seven days, and each has its own text. Any other mask lists its days in
                // order, so 5 gives Monday and Wednesday. A mask of 0 hides the usable-day row.
                int useFlag = cursor.getInt(cursor.getColumnIndex("useflag"));
                if (useFlag != 0) {

                    String txtDay;

                    switch (useFlag) {

                        case 31:
                            txtDay = getString(R.string.date_weekday);
                            break;
                        case 96:
                            txtDay = getString(R.string.date_weekend);
                            break;
                        case 127:
                            txtDay = getString(R.string.date_everyday);
                            break;

                        default:
                            txtDay = "";

                            if ((useFlag & 1) == 1) {
                                txtDay += getString(R.string.days_mon);
                            }

                            if ((useFlag & 2) == 2) {
                                txtDay += getString(R.string.days_tue);
                            }
                            if ((useFlag & 4) == 4) {
                                txtDay += getString(R.string.days_wed);
                            }
                            if ((useFlag & 8) == 8) {
                                txtDay += getString(R.string.days_thu);
                            }
                            if ((useFlag & 16) == 16) {
                                txtDay += getString(R.string.days_fri);
                            }
                            if ((useFlag & 32) == 32) {
                                txtDay += getString(R.string.days_sat);
                            }
                            if ((useFlag & 64) == 64) {
                                txtDay += getString(R.string.days_sun);
                            }
                            break;
                    }


                    usableDate.setText(txtDay);
                    usableDate.setVisibility(View.VISIBLE);
                    usableDateLabel.setVisibility(View.VISIBLE);

                } else {

                    usableDate.setVisibility(View.GONE);
                    usableDateLabel.setVisibility(View.GONE);

                }


                // limit_no 0 shows the no-limit text. Any other number is formatted into the limit
                // string.
                int limit = cursor.getInt(cursor.getColumnIndex("limit_no"));
                if (limit == 0) {


                    limitText.setText(getString(R.string.limit_nolimit));

                } else {


                    limitText.setText(getString(R.string.limit_limit, String.valueOf(limit)));

                }

                // Maps Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7, onto the mask
                // bits. Monday 2 gives (2+5)%7 = 0 and flag 1, and Sunday 1 gives 6 and flag 64. A
                // useflag of 0 matches no day, so such a coupon counts as day limited on every day
                // and its cashier QR is hidden.
                int todayFlag = (int) (Math.pow(2, (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7));
                boolean today = (useFlag & todayFlag) == todayFlag;
                boolean dayLimited = !today;
                if (!today) {

                    updateQrLayout(true);

                }

                if (limited) {

                    availableText.setTextColor(Color.RED);
                    availableLabel.setTextColor(Color.RED);
                } else {

                    availableText.setTextColor(Color.argb(255, 117, 117, 117));
                    availableLabel.setTextColor(Color.argb(255, 117, 117, 117));
                }

                // The branches choose one marker and QR state in priority order: live pass active
                // or upcoming, limited, expiring within seven days, used, expired, then the normal
                // case. Only the expiring and normal branches set up the use button. The limited,
                // used and expired branches load the thumbnail in grayscale.
                if (isUsed || isUpcoming) {



                    loadThumbnail(cursor.getString(cursor.getColumnIndex("image_url")), false);
                    updateQrLayout(true);

                    statusIcon.setVisibility(View.GONE);
                    statusIcon.setImageBitmap(null);


                } else if (!used && limited) {

                    statusIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_marker_limited_coupon, null));

                    loadThumbnail(cursor.getString(cursor.getColumnIndex("image_url")), true);
                    updateQrLayout(true);

                } else if (System.currentTimeMillis()/1000 > (ex - 86400 * 7) && !isExpired(ex) && !used) {

                    statusIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_marker_expiring_coupon, null));

                    loadThumbnail(cursor.getString(cursor.getColumnIndex("image_url")), false);
                    setupVerifyButton();
                    loadQrTask(feedId);


                } else if (used) {


                    statusIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_marker_used_coupon, null));

                    loadThumbnail(cursor.getString(cursor.getColumnIndex("image_url")), true);
                    updateQrLayout(true);
                } else if (isExpired(ex)) {

                    expiredFlag = true;

                    statusIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_marker_expired_coupon, null));

                    loadThumbnail(cursor.getString(cursor.getColumnIndex("image_url")), true);
                    updateQrLayout(true);
                }else {
                    // In the normal case the new marker shows for 24 hours after the received
                    // time. The cashier QR and its one-time code appear only for coupon types 3
                    // and above.
                    if (System.currentTimeMillis()/1000 < (cr + (24 * 3600)) && !used) {

                        statusIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_marker_new_coupon, null));
                    } else {

                        statusIcon.setVisibility(View.GONE);
                        statusIcon.setImageBitmap(null);
                    }

                    loadThumbnail(cursor.getString(cursor.getColumnIndex("image_url")), false);
                    setupVerifyButton();

                    if(getCouponType() >= 3) {

                        updateQrLayout(false);
                        loadQrTask(feedId);

                    }else {

                        updateQrLayout(true);

                        }

                }


                // The third argument repeats the seven-day expiring test, and the fifth is
                // dayLimited. The last argument is whether begin_date has been reached, which
                // updateCouponStatus treats as the coupon's usable period having started.
                updateCouponStatus(expiredFlag, used, System.currentTimeMillis()/1000 > (ex - 86400 * 7) && !isExpired(ex), limited, dayLimited, System.currentTimeMillis()/1000 >= upd);
                // without an expiry date a coupon runs one year (365.25 days) from when it was received
                margins.left = (cr > 0 && ex <= 0) ? (cr + 31557600) : ex;
                margins.top = upd;
                margins.bottom = av;
                margins.right = total;
            }


        }

        if (cursor != null) {
            cursor.close();
        }

        return margins;
    }

    /**
     * Looks the id up by card_id in the local card table. When that gives no row or an empty name,
     * it looks the id up by _id in the online list. It returns an empty string when neither table
     * has the id.
     */
    public final String getCardName(String id) {

        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(CardProvider.CONTENT_URI, new String[]{"name"}, " card_id like ? ", new String[]{id}, null);

        String name;
        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();
            name = cursor.getString(0);
            cursor.close();
        } else {

            name = "";
            if (cursor != null) {
                cursor.close();
            }
        }

        // fall back to the online card list
        if (name.isEmpty()) {

            Cursor onlineCursor = resolver.query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"name"}, " _id like ? ", new String[]{id}, null);
            if (onlineCursor != null && onlineCursor.getCount() > 0) {

                onlineCursor.moveToFirst();
                String onlineName = onlineCursor.getString(0);
                onlineCursor.close();
                return onlineName;
            }
            if (onlineCursor != null) {
                onlineCursor.close();
            }
        }

        return name;
    }

    /**
     * Decides which coupon row to show after a server reply and reports whether one exists. With a
     * sourceId and no feedId, it takes the first active, unexpired row. Failing that, it takes the
     * newest other row by created, so an expired row created at 100 and a used row created at 200
     * give the one at 200. When feedId is already known, the first matching row is enough.
     */
    public final boolean resolveFeedId() {

        String latestFeedId = null;
        Cursor cursor;

        if (sourceId != null) {

            cursor = contentResolver.query(CardProvider.CONTENT_FEEDSCOUPON_URI, new String[]{"feed_id", "expired", "status", "created", "begin_date"}, "source_id like ? ", new String[]{sourceId}, null);
        } else if (feedId != null) {

            cursor = contentResolver.query(CardProvider.CONTENT_FEEDSCOUPON_URI, new String[]{"feed_id", "expired", "status", "created", "begin_date"}, "feed_id like ? ", new String[]{feedId}, null);
        } else {

            cursor = null;
        }

        boolean found = false;
        if (cursor != null) {

            cursor.getCount();
            long latestCreated = 0;

            while (cursor.moveToNext()) {
                if (feedId == null) {

                    long expired = cursor.getLong(cursor.getColumnIndex("expired"));
                    String status = cursor.getString(cursor.getColumnIndex("status"));
                    if (isExpired(expired) || !status.contentEquals("A")) {

                        // remember the newest coupon in case no active one is left
                        long created = cursor.getLong(cursor.getColumnIndex("created"));
                        if (created > latestCreated) {
                            latestFeedId = cursor.getString(cursor.getColumnIndex("feed_id"));
                            latestCreated = created;
                        }
                        continue;
                    }
                    feedId = cursor.getString(cursor.getColumnIndex("feed_id"));
                }
                found = true;
                break;
            }

            if (!found && latestFeedId != null) {

                feedId = latestFeedId;
                found = true;
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return found;
    }

    /**
     * Enables the use button with its normal text, then applies the type rules. Types below 3 hide
     * the cashier QR, and types 0 and 3 hide the button. Types 1 and 4 attach click mode 1, and
     * every other type attaches mode 2.
     */
    public final void setupVerifyButton() {

        verifyButton.setEnabled(true);
        verifyButton.setText(R.string.activity_use_coupon);

        int type = getCouponType();

        if(type<3){

            updateQrLayout(true);
        }

        if (type == 0 || type == 3) {

            verifyButton.setVisibility(View.GONE);
        }else {

            verifyButton.setVisibility(View.VISIBLE);
            UTIL.setButtonBackground(verifyButton, ResourcesCompat.getDrawable(getResources(), R.drawable.btn_item_default, null));
            if (type == 1 || type == 4) {
                verifyButton.setOnClickListener(new CouponClickListener(this, 1));
            } else {
                verifyButton.setOnClickListener(new CouponClickListener(this, 2));
            }
        }


    }

    /**
     * Asks the server for the coupon detail. The coupon id sent is feedId, or sourceId when no
     * feed id is known, or an empty string when neither is set. A foreground call shows the
     * loading view first. No request is sent when cardId is null, so that view then stays up.
     */
    public void loadCouponFeedTask( boolean background) {

        if (!background) {

            showLoading();
        }

        Bundle params;
        String feedId = null;
        if (this.feedId != null) {
            feedId = this.feedId;
        } else {
            if (this.sourceId != null) {
                feedId = this.sourceId;
            } else {
                feedId = "";
            }
        }

        if (this.cardId != null) {
            params = new Bundle();
            params.putString("card_id", cardId);
            params.putString("coupon_id", feedId);

            getCouponDetailTask mTask = new getCouponDetailTask(this, this);
            if (taskFragment != null) {

                taskFragment.exec(params, mTask);
            }

        }
    }


    /**
     * Opens the web card page with view 0 for the card stored through UTIL.getCardID, with OL
     * removed, and closes this screen.
     */
    public void onCardSelected() {

        String cardID = UTIL.getCardID(this);

        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("extra.id", cardID.replace("OL",""));
        intent.putExtra("extra.view", 0);

        startActivity(intent);

        finish();
    }

    /**
     * When the first requested permission is granted, the receipt views are saved as an image
     * labelled with transactionId. A denial shows an alert, and an empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {

        // storage permission for saving the receipt image
        if (requestCode == 1247) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UTIL.saveBitmapFromView(this, contentView, receiptView, getString(R.string.savereceipt), cardId, "Saved an image for transaction " + transactionId + "(used coupon)");
                } else {

                    UTIL.createAlertPopupDialog("For save image please enable storage permission", this);

                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        if(data != null) {

            Bundle bundle = data.getExtras();

            if (bundle != null) {

                String test = bundle.getString("result");

                if (test.startsWith("ldcd://ybatqbpneq:UC")) {

                    test = test.replace("ldcd://", "");

                    String[] inputary = test.split(":");

                    if (String.valueOf(Integer.valueOf(inputary[3])).contentEquals(sourceId)) {

                        confirmUse( 1, test);

                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.activity_coupon_alert_incorrect_coupon), Toast.LENGTH_SHORT).show();

                    }
                } else {

                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.activity_coupon_alert_incorrect_coupon), Toast.LENGTH_SHORT).show();

                }
            }
        }

    }

    /**
     * Builds the image URL with the session token and device uuid as query parameters and keeps it
     * in imageUrl, which the UseCoupon reply checks. The grayscale filter fades the image, and a
     * filter color of 0 clears it. The downloader gets the screen width in pixels and twice that
     * value, and shows a loading drawable meanwhile.
     */
    public final void loadThumbnail(String thumbUrl, boolean grayscale ) {


        ImageBackgroundDownloader mDownloader = ImageBackgroundDownloader.getInstance(this);
        String url = String.format(Host.url_no + "%s?token=%s&uuid=%s", thumbUrl, HostSync.getToken(this), HostSync.getUUID(this));
        imageUrl = url;
        if (grayscale) {
            feedImage.setColorFilter(grayscaleFilter);
        } else {
            feedImage.setColorFilter(0);
        }



        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        Drawable emptyImg = ResourcesCompat.getDrawable(getResources(), R.drawable.card_thumbnail_loading, null);


        mDownloader.loadDrawable(url, feedImage ,emptyImg, metrics.widthPixels, metrics.widthPixels * 2, 0);
    }
    /**
     * Encodes cp, followed by colon-separated fields, into an 800-pixel QR. The fields are the
     * account id, the first four uuid characters, the card number without OL, sourceId, feedId and
     * couponNumber. For example account u9, uuid abcd12, cardId OL15, sourceId 7, feedId 301 and
     * number 0 give cp:u9:abcd:15:7:301:0. A null sourceId or feedId appears as the text null.
     */
    public final void showQrCode(ImageView qrView, String couponNumber) {




        String[] account = NGUTIL.getAccountUID(this);
        String uuid = HostSync.getUUID(this).substring(0, 4);

        String qrCouponCode = "cp:" + account[0] + ":" + uuid + ":";

        String shopId = cardId.replace("OL","");


        qrCouponCode += shopId+ ":" + sourceId + ":" + feedId + ":" + couponNumber;



        int QRsizeWidth = 800;



        Bitmap bitmap = NGUTIL.StringToQR(qrCouponCode, QRsizeWidth);
        qrView.setImageBitmap(bitmap);


    }

    /**
     * With a live pass active, the live layout is shown whatever hideall says: the live QR built
     * from passCode, the reference text and the live button. Otherwise the use button is shown,
     * and hideall decides whether couponQr and the second data layout appear.
     */
    public final void updateQrLayout(boolean hideall) {


        if (isUsed) {

            liveQr.setVisibility(View.VISIBLE);
            verifyButton.setVisibility(View.GONE);
            liveButton.setVisibility(View.VISIBLE);

            couponQr.setVisibility(View.GONE);
            dataLayout1.setVisibility(View.GONE);
            livePass.setVisibility(View.VISIBLE);
            livePass.setText("Ref:"+passCode);

            String qrCouponCode = passCode;


            showQrCode(liveQr,qrCouponCode);

        } else {

            verifyButton.setVisibility(View.VISIBLE);
            liveButton.setVisibility(View.GONE);
            livePass.setVisibility(View.GONE);
            liveQr.setVisibility(View.GONE);
            if(!hideall) {

                couponQr.setVisibility(View.VISIBLE);
                dataLayout1.setVisibility(View.VISIBLE);
            } else {

                couponQr.setVisibility(View.GONE);
                dataLayout1.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Sets the use button for a coupon that cannot be redeemed now, or for an active pass. An
     * active pass shows the live button instead. An upcoming pass gets a disabled gray button with
     * a countdown when the start is less than a day away, so 3 hours ahead gives 10,800,000 ms;
     * otherwise the button shows the start date. In other cases the first matching reason wins in
     * the order used, expired, limited, day limited, not yet started, and the click listener is
     * removed.
     */
    public final void updateVerifyButton(boolean expired, boolean used, boolean limited, boolean dayLimited, boolean periodLimited) {

        if(isUsed){

            liveButton.setVisibility(View.VISIBLE);
            verifyButton.setVisibility(View.GONE);

        } else if (isUpcoming) {

            liveButton.setVisibility(View.GONE);
            verifyButton.setEnabled(false);
            verifyButton.setVisibility(View.VISIBLE);


            UTIL.setButtonBackground(verifyButton, ResourcesCompat.getDrawable(getResources(), R.drawable.btn_item_gray, null));

            long timecou = System.currentTimeMillis()/1000;

            if(liveStart - 86400 < timecou  ) {
                // Any previous countdown is cancelled, so only one timer updates the button.
                if (countDownTimer != null)
                    countDownTimer.cancel();
                countDownTimer = new CouponCountdownTimer(this, (liveStart - timecou) * 1000);
                countDownTimer.start();

            } else {

                verifyButton.setText(String.format(getString(R.string.live_start_label),UTIL.dateCouponformate((int) liveStart, Locale.getDefault())));

            }




        } else {

            liveButton.setVisibility(View.GONE);
            verifyButton.setEnabled(false);
            verifyButton.setVisibility(View.VISIBLE);
            UTIL.setButtonBackground(verifyButton, ResourcesCompat.getDrawable(getResources(), R.drawable.btn_item_gray, null));
            if (used) {
                verifyButton.setText(getResources().getString(R.string.activity_coupon_used));
            } else if (expired) {
                verifyButton.setText(getResources().getString(R.string.activity_coupon_expired));
            } else if (limited) {
                verifyButton.setText(getResources().getString(R.string.activity_coupon_limited));
            } else if (dayLimited) {
                verifyButton.setText(getResources().getString(R.string.activity_coupon_daylimited));
            } else if (!periodLimited) {
                verifyButton.setText(getResources().getString(R.string.activity_coupon_periodlimited));
            }
            verifyButton.setOnClickListener(null);
        }


    }

    /**
     * Colors the date texts and hands off to updateVerifyButton. Active or upcoming passes hide
     * the expiry row, and only upcoming ones update the button there. Other coupons gray out when
     * used and get the disabled button when limited or day limited. Day limiting also turns the
     * usable-day text red.
     */
    public final void updateCouponStatus(boolean expiredFlag, boolean used, boolean singleReason, boolean limitedCondition, boolean todayCondition, boolean periodCondition) {


        if (isUsed || isUpcoming) {

            expiredLabel.setVisibility(View.GONE);
            expireText.setVisibility(View.GONE);

            if(isUpcoming) {

                updateVerifyButton(expiredFlag, used, limitedCondition, todayCondition, periodCondition);
            }

        } else {

            if(isLive){

                validDateText.setTextColor(Color.argb(255, 117, 117, 117));
                receivedLabel.setTextColor(Color.argb(255, 117, 117, 117));
            }

            if (used) {


                expireText.setVisibility(View.VISIBLE);
                expiredLabel.setVisibility(View.VISIBLE);

                validDateText.setTextColor(Color.argb(255, 117, 117, 117));
                receivedLabel.setTextColor(Color.argb(255, 117, 117, 117));

                feedImage.setImageDrawable(UTIL.convertToGrayscale(feedImage.getDrawable()));
                updateVerifyButton(expiredFlag, used, limitedCondition, todayCondition, periodCondition);

            } else {
                if (limitedCondition) {

                    updateVerifyButton(expiredFlag, used, limitedCondition, todayCondition, periodCondition);

                } else if (todayCondition) {

                    updateVerifyButton(expiredFlag, used, limitedCondition, todayCondition, periodCondition);

                }

                expireText.setVisibility(View.VISIBLE);
                expiredLabel.setVisibility(View.VISIBLE);

            }


            if (todayCondition) {

                usableDate.setTextColor(Color.RED);
                usableDateLabel.setTextColor(Color.RED);
            } else {

                usableDate.setTextColor(Color.argb(255, 117, 117, 117));
                usableDateLabel.setTextColor(Color.argb(255, 117, 117, 117));
            }
        }

        // For coupons that are neither expired nor active passes, a coupon before its begin date
        // gets the disabled button and the rest is skipped. Otherwise the texts turn gray, and the
        // expiry turns orange when it is within seven days. Expired coupons and active passes get
        // red expiry and duration texts, and their image turns gray unless the pass is active.
        if (!expiredFlag && !isUsed) {

            if(!periodCondition){

                updateVerifyButton(expiredFlag, used, limitedCondition, todayCondition, periodCondition);
                return;
            }

            durationText.setTextColor(Color.argb(255, 117, 117, 117));
            if (!used) {

                validDateText.setTextColor(Color.argb(255, 117, 117, 117));
                receivedLabel.setTextColor(Color.argb(255, 117, 117, 117));
                if (singleReason) {

                    expireText.setTextColor(Color.argb(255, 255, 102, 0));
                    expiredLabel.setTextColor(Color.argb(255, 255, 102, 0));
                } else {
                    expireText.setTextColor(Color.argb(255, 117, 117, 117));
                    expiredLabel.setTextColor(Color.argb(255, 117, 117, 117));
                }

            }
        } else {

            validDateText.setTextColor(Color.argb(255, 117, 117, 117));
            receivedLabel.setTextColor(Color.argb(255, 117, 117, 117));
            expireText.setTextColor(Color.RED);
            durationText.setTextColor(Color.RED);
            expiredLabel.setTextColor(Color.RED);
            if(!isUsed) {

                feedImage.setImageDrawable(UTIL.convertToGrayscale(feedImage.getDrawable()));
            }
            updateVerifyButton(expiredFlag, used, limitedCondition, todayCondition, periodCondition);
        }
    }

    /**
     * Redraws the coupon from the local row through loadCouponInfo, then applies the live pass
     * texts and the deep link or show-usage handling. hasConfirm lets a UC link open the use
     * confirmation. onCreate passes false for the first draw from the local row, and the detail
     * reply passes true.
     */
    public final void refreshDetails(boolean hasConfirm) {

        String usageCode = null;


        Margins margins = loadCouponInfo();
        if (margins != null) {


            validDateText.setText(UTIL.dateCouponformate(margins.top, getResources().getConfiguration().locale));
            expireText.setText( UTIL.dateCouponformate(margins.left, getResources().getConfiguration().locale));


            availableText.setText(UTIL.numberFormat(this, margins.bottom));

            // The count badge is hidden for 0 or 1 left. It shows the exact number from 2 to 9,
            // and 9+ from 10 upward.
            if (margins.bottom <= 1) {
                couponCount.setVisibility(View.GONE);
            } else {

                couponCount.setVisibility(View.VISIBLE);

                if (margins.bottom < 10) {
                    couponCount.setText(String.valueOf(margins.bottom));

                } else {
                    couponCount.setText(Html.fromHtml("9+"));
                }
            }


            totalText.setText(UTIL.numberFormat(this, margins.right));

        }

        // Active or upcoming passes show the start time in the valid-date slot, in red while
        // upcoming. The duration reads "until" the end time while the pass is active and shows the
        // period text otherwise. Ordinary coupons hide the duration block.
        if(isLive) {

            if(isUsed || isUpcoming) {

                if(isUpcoming) {

                    validDateText.setTextColor(Color.RED);
                } else {

                    validDateText.setTextColor(Color.argb(255, 117, 117, 117));
                }
                validDateText.setText( UTIL.dateCouponformate((int)liveStart, getResources().getConfiguration().locale));
            }

            durationLabel.setText(getString(R.string.pass_duration));


            if (isUsed) {

                durationText.setText(getString(R.string.pass_util)+" "+UTIL.dateCouponformate((int) liveEnd, Locale.getDefault()));

            } else{

                durationText.setText(durationDisplay);
            }


        } else {

            durationBlock.setVisibility(View.GONE);
        }


        if (launchIntent != null) {

            Uri intentUri = launchIntent.getData();


            if (intentUri != null) {
                String test = intentUri.toString().replace("ldcd://", "");
                Log.d("query qr", "deep link");
                String[] inputary = test.split(":");


                // A UC link redeems the active coupon of that source number. The last matching row
                // with status A supplies feedId and replaces the one chosen earlier. If none is
                // left, the no-coupon dialog appears and confirmation is skipped.
                if (inputary[1].equals("UC")) {

                    String couponId = null;

                    Cursor cursor = getContentResolver().query(CardProvider.CONTENT_FEEDSCOUPON_URI, new String[]{"feed_id"}, "source_id like ? AND status like ?", new String[]{String.valueOf(Integer.valueOf(inputary[3])), "A"}, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            couponId = cursor.getString(0);
                        }
                        cursor.close();
                    }
                    this.feedId = couponId;
                    if (this.feedId == null) {

                        String message = getResources().getString(R.string.activity_coupon_alert_no_coupon);
                        String okText = getResources().getString(R.string.ok);

                        AlertDialog.Builder couponUseDialog = new AlertDialog.Builder(this);
                        couponUseDialog
                                .setMessage(message).setCancelable(false).setPositiveButton(okText,new CouponDialogListener(this, 3));
                        AlertDialog alertDialog = couponUseDialog.create();

                        alertDialog.show();
                        return;


                    } else {

                        usageCode = test;

                    }
                }
            } else {

                // The "show" value of SHOW_USAGE is handled once and then cleared. A live pass is
                // reloaded with the loading view. Any other coupon is drawn as used, with the used
                // marker, a gray image and a disabled used button.
                if (usageFlag != null) {
                    if (usageFlag.contentEquals("show")) {

                        usageFlag = null;


                        if (isLive) {

                            loadCouponFeedTask(false);
                        } else {
                            statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_marker_used_coupon));
                            feedImage.setImageDrawable(UTIL.convertToGrayscale(feedImage.getDrawable()));

                            long checkTime = System.currentTimeMillis();
                            updateCouponStatus(false, true, false, false, false, false);
                        }
                    }
                }
            }
        }

        // The confirmation uses the link text itself as the transaction id.
        if (usageCode != null && hasConfirm) {

            confirmUse( 1, usageCode);
        }
    }

    /**
     * Makes the same visibility changes as hideLoading. It runs after a detail reply has been
     * drawn into the views.
     */
    public final void showAllDetails() {

        Log.d("mymy", "showalldetail");

        contentView.setVisibility(View.VISIBLE);
        dataLayout.setVisibility(View.VISIBLE);
        couponShadow.setVisibility(View.VISIBLE);
        feedImage.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        progressMessage.setVisibility(View.GONE);
        reconnectButton.setVisibility(View.GONE);
        reconnectPane.setVisibility(View.GONE);
    }

    /**
     * One usage record from the detail reply. time holds the JSON used value, and received and
     * expired are read as ints. A usage_status of L marks the entry whose code showUsageHistory
     * puts into the live QR.
     */
    public class UsageHistory {

        public String code;
        public int time;
        public int received;
        public int expired;
        public String status;
        public String usage_status;

    }


}
