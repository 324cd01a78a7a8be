/*
 * Shows the home screen of one card: it reads the card's rows from the card provider by CardID,
 * which comes from the intent or saved state. onCreate decides whether the local rows are complete
 * enough to build the views or an online description must be fetched first. createAllView builds
 * useTabs, the list of TAB_* types that drives both the bottom navigation and the ViewPager
 * adapter, and idToPosition maps a TAB_* id to its page. Background tasks report through
 * onPostExecute and the description listener, which re-query the two cached cursors and refresh
 * the fragment of the matching tab. Scanned QR codes, menu actions and broadcasts arrive through
 * onActivityResult, onOptionsItemSelected and a receiver registered in onResume.
 */
package com.synera.cards.client;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.synera.cards.client.adapters.CardHomePagerAdapter;
import com.synera.cards.client.fragments.AppFragment;
import com.synera.cards.client.fragments.HomeFragment;
import com.synera.cards.client.fragments.InformationFragment;
import com.synera.cards.client.fragments.WebFragment;
import com.synera.cards.client.fragments.mCommentFragment;
import com.synera.cards.client.fragments.mFeedFragment;
import com.synera.cards.client.fragments.mHelpdeskFragment;
import com.synera.cards.client.fragments.mPointsFragment;
import com.synera.cards.client.interfaces.CardInformationInterface;
import com.synera.cards.client.models.OnlineCard;
import com.synera.cards.client.models.ResultResponse;
import com.synera.cards.client.newhome.CouponList;
import com.synera.cards.client.newhome.CreditList;
import com.synera.cards.client.newhome.HelpdeskList;
import com.synera.cards.client.newhome.PointList;
import com.synera.cards.client.newhome.ShopList;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.receiver.PaymentReceiver;
import com.synera.cards.client.task.deleteTask;
import com.synera.cards.client.task.getOnlineDescriptionTask;
import com.synera.cards.client.task.mAddPointTicketTask;
import com.synera.cards.client.task.mSubscribePrivateTask;
import com.synera.cards.client.task.mSubscribeTicketTask;
import com.synera.cards.client.task.myTask;
import com.synera.cards.client.task.subscribeTask;
import com.synera.cards.client.utils.DrawerUtils;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.HostSync;
import com.synera.cards.client.utils.ImageBackgroundDownloader;
import com.synera.cards.client.utils.KeyboardUtils;
import com.synera.cards.client.utils.UTIL;
import com.synera.cards.client.view.HomeScrollingBehavior;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * Implements the callbacks of the information fragment, the generic task runner, the delete,
 * description and subscribe tasks, and the card information interface, so every background result
 * for this card ends up in this one object.
 */
public class CardHomeActivity extends BaseAppActivity implements CardInformationInterface, InformationFragment.OnStatusListener, myTask.TaskCallbacks<Bundle>, deleteTask.OnDeleteListener, getOnlineDescriptionTask.OnlineDescriptionListener, subscribeTask.OnSubscribeListener {

    /**
     * Static, so it is shared by every instance; watingSMS stores the SMS number here.
     */
    public static String
            Card_Name;
    public static String ARG_CARD_STATUS = "onlinestatus";
    /**
     * Static: onCreate sets it to the shown CardID and onDestroy sets it back to null, so it names
     * the card whose home screen is currently alive.
     */
    public static String lockCardId;
    /**
     * Each TAB_* value is both a tab type id and an index into tabIcons and tabTitles, so the
     * three must keep the same order and the same length of 11.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_FEED = 1;
    public static final int TAB_NOTE = 2;
    public static final int TAB_COUPON = 3;
    public static final int TAB_POINT = 4;
    public static final int TAB_CREDIT = 5;
    public static final int TAB_ORDER = 6;
    public static final int TAB_BENEFIT = 7;
    public static final int TAB_HELPDESK = 8;
    public static final int TAB_INFORMATION = 9;
    public static final int TAB_QR = 10;
    /**
     * Intent and saved-state key for currentTab, which holds a TAB_* id rather than a pager
     * position; a fresh start without it defaults to 1, the feed tab.
     */
    public static final String TAB_ARG = "tab_id";

    /**
     * Intent keys read in onCreate; only CHECK_FLAG, NOTAB_ARG, CARDID_ARG, ARG_CARD_STATUS and
     * TAB_ARG are also written back by onSaveInstanceState.
     */
    public static final String VERIFY_ARG = "argverify";
    public static final String NOTAB_ARG = "notab_flag";
    public static final String QR_ARG = "qrarg";
    public static final String CHECK_FLAG = "chcekflagarg";
    public static final String CONFIRM_ARG = "confirm";
    public static final String REMARK_ARG = "remark";
    public static final String TID_ARG = "tid";

    public static final String CARDID_ARG = "card_id";

    public static final String CUSTOM_NAME = "custom_name";

    static {
        // Runs once when the class loads, before any layout of this activity inflates vector icons
        // such as the tab icons.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Filled from string resources in onCreate and added to the receiver filter in onResume.
     */
    public String ACTION_UPDATE_CARD;
    public String ACTION_LOGOUT;
    public HostSync hostSync;

    /**
     * Filled by generateUseTab; an entry's index is both its pager position and its
     * bottom-navigation item id.
     */
    public final ArrayList<CardRecord> useTabs = new ArrayList<>();

    public CollapsingToolbarLayout collapsingToolbar;

    public ActionBar actionBar;

    /**
     * Shows a dialog whose message includes codeSend and whose password-style input collects the
     * SMS code; OK hands url, cardId, token and codeSend to the payment click listener, and Cancel
     * goes to the shared dialog listener with code 1.
     */
    @Override
    public void confirmSMS(String url, String cardId, String codeSend, String token) {

        String title;
        String message;
        String positiveLabel;
        String negativeLabel;

        AlertDialog.Builder builder;

        title = getString(R.string.MSG_SMS_CONFIRM_TITLE);
        message = getString(R.string.MSG_SMS_CONFIRM_MSG, codeSend);
        positiveLabel = getString(R.string.ok);
        negativeLabel = getString(R.string.cancel);

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        builder = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setView(input)
                .setPositiveButton(positiveLabel, new CardHomePaymentDialogClickListener(this, url, cardId, token, codeSend))
                .setNegativeButton(negativeLabel, new CardHomeDialogListener(this, 1));

        builder.show();
    }

    /**
     * Waits for the payment SMS: stores the expected code in ConfirmCode and the number in the
     * static Card_Name, then registers a new PaymentReceiver for the SMS broadcast.
     */
    @Override
    public void watingSMS(String url, String smsNumber, String code) {
        UTIL.setOnetimeTimer(this);
        Card_Name = smsNumber;
        // Unregistering the previous receiver first keeps a single payment receiver registered
        // when this is called more than once.
        if (paymentReceiver != null) unregisterReceiver(paymentReceiver);
        paymentReceiver = new PaymentReceiver();
        ConfirmCode = code;
        IntentFilter smsFilter = new IntentFilter();
        smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // The highest priority a filter can take, so among ordered receivers of this broadcast
        // this one is placed first.
        smsFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(paymentReceiver, smsFilter); // Register for SMS receipt
    }

    /**
     * Collapses the app bar found by id; the layout must contain R.id.appbarlayout or this throws.
     */
    public void collapseToolbar() {
        AppBarLayout mAppBarLayout = (AppBarLayout) findViewById(R.id.appbarlayout);
        mAppBarLayout.setExpanded(false);
    }

    /**
     * Starts the welcome screen, signs the user out through UTIL and closes this card screen.
     */
    public void Logout() {
        startActivity(new Intent(this, WelcomeActivity.class));
        UTIL.callFacebookLogout(this);
        finish();
    }

    @Override
    public boolean getSelf() {
        return true;
    }

    /**
     * Reads plastic_code from the online card row whose _id matches CardID; gives null when there
     * is no row or the provider returns no cursor.
     */
    @Override
    public String plastic() {
        String plastic = null;
        Cursor cursor = getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"plastic_code"}, "_id like ? ", new String[]{CardID}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                plastic = cursor.getString(0);
            } //end if move 1st
            cursor.close();
        }
        return plastic;
    }

    /**
     * Same lookup as plastic, for referer_code.
     */
    @Override
    public String referer() {
        String referer = null;
        Cursor cursor = getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"referer_code"}, "_id like ? ", new String[]{CardID}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                referer = cursor.getString(0);
            } //end if move 1st
            cursor.close();
        }
        return referer;
    }

    /**
     * True only when has_referer in the card table is exactly 1; any other value, no row, or a
     * null cursor gives false.
     */
    @Override
    public boolean canUseReferer() {
        boolean canUse = false;
        Cursor cursor = getContentResolver().query(CardProvider.CONTENT_URI, new String[]{"has_referer"}, "card_id like ? ", new String[]{CardID}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if (cursor.getInt(0) == 1)
                    canUse = true;
            } //end if move 1st
            cursor.close();
        }
        return canUse;
    }

    /**
     * Same rule as canUseReferer, for has_plastic; onActivityResult uses it to decide whether a
     * scanned code may be bound as a plastic card.
     */
    @Override
    public boolean canUsePlastic() {
        boolean canUse = false;
        Cursor cursor = getContentResolver().query(CardProvider.CONTENT_URI, new String[]{"has_plastic"}, "card_id like ? ", new String[]{CardID}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if (cursor.getInt(0) == 1)
                    canUse = true;
            } //end if move 1st
            cursor.close();
        }
        return canUse;
    }

    /**
     * hasHome, hasFeed and hasInformation follow isOnline and hasNote is its opposite, so an
     * online card gets home, feed and information tabs and a local card only the note tab.
     */
    public boolean hasHome() {
        return isOnline();
    }

    public boolean hasFeed() {
        return isOnline();
    }

    public boolean hasNote() {
        return !isOnline();
    }

    public boolean hasInformation() {
        return isOnline();
    }

    /**
     * hasCoupon, hasShop, hasCredit and hasPoint each read one flag column through checkHasApp.
     */
    public boolean hasCoupon() {
        return checkHasApp("has_coupon");
    }

    /**
     * Always false, so no benefit tab can be built from this check.
     */
    public boolean hasBenefit() {
        return false;
    }

    public boolean hasShop() {
        return checkHasApp("has_shop");
    }

    public boolean hasCredit() {
        return checkHasApp("has_credits");
    }

    public boolean hasPoint() {
        return checkHasApp("has_point");
    }

    public boolean checkQR(String code) {
        if (code.startsWith("ldcd://")) {
            String tmp = "ybatqbpneq:";
            String eCode = code.replace(tmp, "");
            String pString[] = eCode.split(":");
            if (pString.length < 3) return false;
            int rCardID = Integer.parseInt(pString[2].substring(1));
            if (CardID.contentEquals("OL" + rCardID)) return true;
            else return false;
        } else {
            return false;
        }
    }

    /**
     * The argument is used as the column name to read; the result is true only for an online card
     * whose column value is 1, and a local card returns false without querying.
     */
    public boolean checkHasApp(String sql) {
        boolean haveApp = false;
        if (isOnline()) {
            // The sort string carries a limit clause, and only the first row is read in any case.
            Cursor cCard = contentResolver.query(CardProvider.CONTENT_URI, new String[]{sql}, "card_id LIKE ?", new String[]{CardID}, "card_id asc limit 1");
            if (cCard.moveToNext()) {
                haveApp = cCard.getInt(0) == 1;
            }
            cCard.close();
        }
        if (isOnline() && haveApp) {
            return true;
        } else
            return false;
    }

    /**
     * Same rule as checkHasApp for has_helpdesk, with null checks on the cursor; a local card
     * gives false.
     */
    public boolean hasHelpdesk() {
        boolean haveApp = false;
        if (isOnline()) {
            Cursor cCard = contentResolver.query(CardProvider.CONTENT_URI, new String[]{"has_helpdesk"}, "card_id LIKE ?", new String[]{CardID}, "card_id asc limit 1");
            if (cCard != null && cCard.moveToNext()) {
                haveApp = cCard.getInt(0) == 1;
            }
            if (cCard != null) cCard.close();
        }
        return haveApp;
    }

    /**
     * True when the online card row has a non-null, non-empty level; no row or a null cursor gives
     * false.
     */
    @Override
    public boolean hasLevel() {
        Cursor cursor = getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"level"}, "_id like ? ", new String[]{CardID}, null);
        String level = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                level = cursor.getString(0);
            }
            cursor.close();
        }
        return (level != null && !level.isEmpty()) ? true : false;
    }

    /**
     * Returns the raw level string of the online card row, or null when there is none.
     */
    @Override
    public String Level() {
        String level = null;
        Cursor cursor = getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"level"}, "_id like ? ", new String[]{CardID}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                level = cursor.getString(0);
            }
            cursor.close();
        }
        return level;
    }

    /**
     * Remembered so that onCreateOptionsMenu can apply it when the menu is created after
     * showhideLocationMenu was called.
     */
    public boolean locationVisible = false;
    public MenuItem locationMenuItem;

    /**
     * Stores the wish and applies it at once if the menu item already exists; otherwise it takes
     * effect when the menu is created.
     */
    public void showhideLocationMenu(boolean visible) {
        locationVisible = visible;
        if (locationMenuItem != null) {
            locationMenuItem.setVisible(locationVisible);
        }
    }

    public static String getLockCardId() {
        return lockCardId;
    }

    /**
     * Uses Double.parseDouble, so forms such as "1e3", "NaN" and text with surrounding spaces
     * count as numeric; the argument must not be null, since only NumberFormatException is caught.
     */
    public static boolean isNumeric(String str) {
        try {
            double d = Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    public static void setLockCardId(String lockCardId) {
        CardHomeActivity.lockCardId = lockCardId;
    }

    @Override
    public void UndoItem(String feedId, String str) {
    }

    /**
     * Sets the star to intstar and, only when it differs from starState, writes the pin to the
     * card row and broadcasts a card update. The icon and starState change only when the menu item
     * exists. Example: onCreate may load an epoch value E into starState; onCreateOptionsMenu then
     * calls ToggleStar(E), which writes nothing but shows the active icon and sets starState to 1.
     */
    public void ToggleStar(int intstar) {
        boolean flag = false;
        // Compared before starState is changed, so flag tells whether the requested state is new.
        if (intstar != starState) flag = true;
        if (starMenu != null) {
            if (intstar == 0) {
                starState = 0;
                starMenu.setIcon(R.drawable.ic_star_menu);
            } else {
                starState = 1;
                starMenu.setIcon(R.drawable.ic_star_active);
            }
        }
        if (flag) {
            ContentValues values = new ContentValues();
            // Seconds since the epoch, narrowed to int.
            int epoch = (int) (System.currentTimeMillis() / 1000);
            // Unpinning stores pin 0 with flag "U"; pinning stores the current time as pin with
            // flag "P"; both set changed to the same time.
            if (intstar == 0) {
                values.put("pin", 0);
                values.put("flag", "U");
            } else {
                values.put("pin", epoch);
                values.put("flag", "P");
            }
            values.put("changed", epoch);
            contentResolver.update(CardProvider.CONTENT_URI, values, "card_id like ?", new String[]{CardID});
            // Broadcast with the account authority category, the same filter onResume registers,
            // so this screen's own receiver also gets the update.
            Intent i = new Intent();
            i.setAction(getString(R.string.action_update_card));
            i.addCategory(getString(R.string.account_authority));
            sendBroadcast(i);
        }

    }

    /**
     * Marks a feed deleted after a feed or comment task reports removal; a comment removal also
     * marks the comment row and refreshes both the note and feed tabs, and any other task name is
     * ignored.
     */
    @Override
    public void RemoveItem(String str, String feedId) {

        if (str.contentEquals(mFeedFragment.TASK_NAME)) {
            markFeedDeleted(feedId, CardProvider.CONTENT_FEEDS_URI);
            updateAppsFragment(TAB_FEED);
        } else if (str.contentEquals(mCommentFragment.TASK_NAME)) {
            markFeedDeleted(feedId, CardProvider.CONTENT_FEEDS_URI);
            markFeedDeleted(feedId, CardProvider.CONTENT_FEEDSCOMMENT_URI);
            updateAppsFragment(TAB_NOTE);
            updateAppsFragment(TAB_FEED);
        }
    }

    /**
     * Soft delete: rows matching feedId get status "D" instead of being removed.
     */
    public final void markFeedDeleted(String feedId, Uri contentUri) {
        ContentValues values = new ContentValues();
        values.put("status", "D");
        contentResolver.update(contentUri, values,
                "feed_id like ?", new String[]{feedId});
    }

    public boolean isSubscribe() {
        return true;
    }

    /**
     * A card id beginning with "OL" is an online card; any other id is a local card.
     */
    public boolean isOnline() {
        return CardID.startsWith("OL");
    }

    public AppBarLayout getAppbar() {
        return ((AppBarLayout) findViewById(R.id.appbarlayout));
    }

    /**
     * Filled by watingSMS with the code the SMS is expected to carry.
     */
    public String ConfirmCode = null;
    public boolean noTabFlag = false;

    public boolean verifyFlag = false;
    /**
     * Parsed from the CONFIRM_ARG extra in onCreate and handed out once by wantConfirm, which then
     * clears it.
     */
    public Integer pointConfirm = null;
    public String tid = null;
    public String remark = null;

    /**
     * Returns the code passed in the QR_ARG extra on a fresh start; it is not saved across
     * recreation.
     */
    public String hasQR() {
        return qrCode;
    }

    /**
     * Appends a tab only when condition holds; icon and label come from tabIcons and tabTitles at
     * the tabType index, so tabTitles must already be filled by onCreate.
     */
    public void addUseTab(boolean condition, int tabType) {
        if (condition) {
            CardRecord cr = new CardRecord();
            cr.menuId = tabIcons[tabType];
            cr.type = tabType;
            cr.label = tabTitles[tabType];
            useTabs.add(cr);
        }
    }

    /**
     * Compares expire_date, in epoch seconds, with the current time: expire_date 1000 against a
     * current time of 2000 means expired. A value of 0, a missing row and any local card all count
     * as not expired.
     */
    public final boolean isCardExpired() {
        long currentEpoch = System.currentTimeMillis() / 1000;
        long expireDate = 0;
        if (isOnline()) {
            Cursor cCard = contentResolver.query(CardProvider.CONTENT_URI, new String[]{"expire_date"}, "card_id LIKE ?", new String[]{CardID}, "card_id asc limit 1");
            if (cCard.moveToNext()) {
                expireDate = cCard.getLong(0);
                cCard.close();
            }
        }
        if (isOnline() && expireDate > 0 && expireDate < currentEpoch) {
            return true;
        } else {
            return false;
        }
    }

    protected boolean isFullScreen = true;

    /**
     * Starts the description task unless a description has already loaded; the refresh tag comes
     * back to loadDescriptionSuccess or loadDescriptionFail, which branch on it.
     */
    public final void loadDescription(String refresh) {
        if (!descriptionLoaded)
            new getOnlineDescriptionTask(this, CardID, true, refresh).execute(0);
    }

    public void moveHome() {
        if (viewPager != null) viewPager.setCurrentItem(idToPosition(TAB_HOME), true);
    }

    /**
     * Pushes the current page onto tabStack before moving, so the page the user came from is kept.
     */
    public void moveTOID(int Id) {
        if (viewPager != null) {
            Integer mLastPosition = viewPager.getCurrentItem();
            tabStack.push(mLastPosition);
            viewPager.setCurrentItem(idToPosition(Id), true);
        }
    }

    /**
     * Indexed by TAB_* ids; TAB_BENEFIT and TAB_INFORMATION share the same info icon.
     */
    public final int[] tabIcons = {
            R.drawable.ic_home,
            R.drawable.ic_feed,
            R.drawable.ic_note,
            R.drawable.ic_coupon,
            R.drawable.ic_point,
            R.drawable.ic_credit,
            R.drawable.ic_order,
            R.drawable.ic_info,
            R.drawable.ic_helpdesk,
            R.drawable.ic_info,
            R.drawable.ic_qrscan
    };

    /**
     * A failed refresh started from the information tab only stops its spinner; any other tag
     * means the first load failed, so an alert is shown and the screen closes.
     */
    @Override
    public void loadDescriptionFail(String url, String refresh, ResultResponse response) {
        if (refresh.contentEquals("fragmentrefresh")) {
            InformationFragment fragment = findFragmentByPosition(idToPosition(TAB_INFORMATION), InformationFragment.class);
            if (fragment != null) fragment.setProgressIndicator(false);
        } else {
            UTIL.createAlertPopupDialog("Cannot load this card", this);
            finish();
        }
    }

    /**
     * Opens the full image screen for this card once the "fullimage" task has finished.
     */
    public void loadImageSuccess() {
        Intent intent = new Intent(this, ImageFullActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString(CARDID_ARG, CardID);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    /**
     * Raw pin value after onCreate, 0 or 1 once ToggleStar has normalised it.
     */
    public int starState = 0;
    public ContentResolver contentResolver;
    /**
     * Cached one-row cursors kept open between refreshes and closed in onDestroy;
     * getOnlineCardString and getCardString read from them.
     */
    public Cursor onlineCursor = null;
    public Cursor cardCursor = null;
    /**
     * Set by loadDescriptionSuccess; loadDescription does nothing once it is true.
     */
    public boolean descriptionLoaded = false;
    /**
     * Read from the intent or saved state and returned by getStatus.
     */
    public int cardStatus = 0;
    public String qrCode;

    /**
     * Closes the previous cursor before querying again and leaves the new one on its first row;
     * with no matching row the cursor stays past the end and reads through getOnlineCardString
     * give null.
     */
    public final void refreshOnlineCursor() {
        if (onlineCursor != null) onlineCursor.close();
        onlineCursor = contentResolver.query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"subscribed", "price", "publish", "name"}, "_id LIKE ?", new String[]{CardID}, "_id asc limit 1");
        onlineCursor.moveToNext();
    }

    /**
     * Same pattern as refreshOnlineCursor over the card table, holding name, cat_id,
     * card_description and thumb_id.
     */
    public final void refreshCardCursor() {
        if (cardCursor != null) cardCursor.close();
        cardCursor = contentResolver.query(CardProvider.CONTENT_URI, new String[]{"name", "cat_id", "card_description", "thumb_id"}, "card_id LIKE ?", new String[]{CardID}, "card_id asc limit 1");
        cardCursor.moveToNext();
    }

    /**
     * Reads from the cursor kept by refreshOnlineCursor, which holds only subscribed, price, publish
     * and name. Any other column, an empty cursor or a null cursor gives null after printing the
     * stack trace.
     */
    public String getOnlineCardString(String str) {
        String result = null;
        try {
            result = onlineCursor.getString(onlineCursor.getColumnIndex(str));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Reads one of the four columns cached by refreshCardCursor; any other column, an empty cursor
     * or a null cursor gives null after the stack trace is printed.
     */
    public String getCardString(String str) {
        String result = null;
        try {
            result = cardCursor.getString(cardCursor.getColumnIndex(str));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Prefers the local card name and falls back to the online card name; null when neither row
     * exists.
     */
    @Override
    public String getCardName() {
        String cardName = getCardString("name");
        if (cardName == null) {
            cardName = getOnlineCardString("name");
        }
        return cardName;
    }

    @Override
    public void onAllFinished() {
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onProgressUpdate(Bundle progress) {

    }

    public ImageBackgroundDownloader imageDownloader;

    /**
     * Stays null until createAllView runs, so several callbacks test it to tell whether the pages
     * have been built yet.
     */
    protected CardHomePagerAdapter mAdapter;
    /**
     * The {@link ViewPager} that will host the section contents.
     */
    public ViewPager viewPager;

    /**
     * Handles three request codes: 10220 from the edit screen started in onOptionsItemSelected,
     * 13320 from the QR scanner started by startQrScan or the permission result, and 100.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The cover is reloaded for request 10220 whatever the result code.
        if (requestCode == 10220) {
            if (imageDownloader != null)
                imageDownloader.loadDrawable(getCardCoverImageUrl(), coverImage, ResourcesCompat.getDrawable(getResources(), R.drawable.ic_cover_waiting, null), 0, 0);
        }

        // A successful edit whose extras carry "finish" set to true closes this screen too.
        if (requestCode == 10220
                && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                Boolean finish = extras.getBoolean("finish");
                if (finish) finish();
            }
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                String picURL = extras.getString("url");
                UTIL.setUsername(this, picURL.split("/")[7]);
                if (drawerUtils != null) drawerUtils.setDrawerAccount();
            }
        } else if (requestCode == 13320 && resultCode == RESULT_OK && (data != null)) {
            Bundle extras = data.getExtras();

            if (extras != null) {
                // Rewrites the app's default scheme to "ldcd", so every branch below tests a
                // single scheme.
                String temp = extras.getString("result").replace(getString(R.string.default_scheme), "ldcd");
                // A non-null "code" extra always starts an add-point ticket task, besides whatever
                // the scanned text triggers below.
                String serial = extras.getString("code");
                if (serial != null) {
                    mAddPointTicketTask task = new mAddPointTicketTask(this, this);
                    Bundle bundle = new Bundle();
                    bundle.putString("serial", serial);
                    bundle.putString("cardId", CardID);
                    task.execute(bundle);
                }
                // Any parse error in the branches below, such as a short split or a non-numeric
                // id, ends in the "Wrong QR" alert.
                try {
                    if (!temp.isEmpty()) {
                        if (temp.startsWith("ldcd://BP") && canUsePlastic()) {
                            String[] qrString = temp.split(":");
                            int card_id = Integer.valueOf(qrString[2].substring(1));
                            String code = qrString[3];
                            Intent cardHomeIntent = new Intent(this, BindPlasticActivity.class);
                            Bundle bundle = new Bundle();
                            if (CardID.contentEquals("OL" + card_id)) {
                                bundle.putString("card_id", "OL" + card_id);
                                bundle.putString("code", code);
                                cardHomeIntent.putExtras(bundle);
                                startActivity(cardHomeIntent);
                            } else {
                                UTIL.createAlertDialog("Invalid Card", activityRef);
                            }
                        } else if (temp.startsWith("ldcd://UP")) {
                            if (checkQR(temp)) {
                                int position = idToPosition(TAB_POINT);
                                Intent points = new Intent(this, PointList.class);
                                points.putExtra("card_id", CardID);
                                points.putExtra("arg_use_qr", temp);
                                startActivity(points);
                            } else {
                                UTIL.createAlertDialog("Invalid Card", activityRef);
                            }
                        } else if (temp.startsWith("ldcd://ybatqbpneq:UC") || temp.startsWith("ldcd://UC")) {
                            String qrCode;
                            if (!temp.contains("ybatqbpneq"))
                                qrCode = temp.replace("ldcd://UC", "ldcd://ybatqbpneq:UC");
                            else
                                qrCode = temp;
                            if (checkQR(qrCode)) {
                                Intent couponDetailIntent = new Intent(this, CouponActivity.class);
                                int mFlags = couponDetailIntent.getFlags();
                                // The coupon screen is started with NO_HISTORY, so it does not
                                // stay on the back stack once the user leaves it.
                                mFlags |= Intent.FLAG_ACTIVITY_NO_HISTORY;
                                couponDetailIntent.setFlags(mFlags);
                                couponDetailIntent.setData(Uri.parse(qrCode));
                                startActivity(couponDetailIntent);
                            } else {
                                UTIL.createAlertDialog("Invalid Card", activityRef);
                            }
                        } else if (temp.startsWith("ldcd://UD")) {
                            if (checkQR(temp)) {
                                String[] qrString = temp.split(":");
                                int card_id = Integer.valueOf(qrString[2].substring(1));
                                String code = qrString[3];
                                Intent creditIntent = new Intent(activityRef, CreditsActivity.class);
                                creditIntent.putExtra("cardid", "OL" + card_id);
                                creditIntent.putExtra("cdid", code);
                                creditIntent.putExtra("code", temp);
                                activityRef.startActivity(creditIntent);
                            } else {
                                UTIL.createAlertDialog("Invalid Card", activityRef);
                            }
                        } else if (temp.startsWith("ldcd://ybatqbpneq:MC") || temp.startsWith("ldcd://MC")) {
                            String qrString;
                            if (!temp.contains("ybatqbpneq"))
                                qrString = temp.replace("ldcd://MC", "ldcd://ybatqbpneq:MC");
                            else
                                qrString = temp;
                            String[] qrCode = qrString.replace("ldcd://", "").split(":");
                            int card_id = Integer.valueOf(qrCode[2].substring(1));
                            if (CardID.contentEquals("OL" + String.valueOf(card_id))) {
                                openCardImage();
                            } else {
                                UTIL.createAlertDialog("Invalid Card", activityRef);
                            }
                        } else if (temp.startsWith("ldcd://ybatqbpneq:PC") || temp.startsWith("ldcd://PC:")) {
                            if (!temp.contains("ybatqbpneq")) temp = temp.replace("ldcd://PC", "ldcd://ybatqbpneq:PC");
                            temp = temp.replace("ldcd://", "");
                            String[] qrCode = temp.split(":");
                            String OnlineCardID = "OL" + Integer.valueOf(qrCode[2].substring(1));
                            if (CardID.contentEquals(OnlineCardID)) {
                                String otpPass = qrCode[5];
                                String level = qrCode[3];
                                mSubscribePrivateTask mPrivate = new mSubscribePrivateTask(this, this);
                                Bundle b = new Bundle();
                                b.putString("CardID", OnlineCardID);
                                b.putString("otp", otpPass);
                                b.putString("level", level);
                                mPrivate.execute(b);
                            } else {
                                UTIL.createAlertDialog("Invalid Card", activityRef);
                            }
                        } else if (temp.startsWith("ldcd://ybatqbpneq:GO") || temp.startsWith("ldcd://GO:")) {
                            // GO codes are ignored on this screen
                        } else if (temp.startsWith("MT")) {
                            String order = temp.split(":")[1];
                            mSubscribeTicketTask task2 = new mSubscribeTicketTask(this, this);
                            Bundle bundle = new Bundle();
                            bundle.putString("serial", order);
                            task2.execute(bundle);
                        } else if (temp.startsWith("TK")) {
                            String ticketNumber = temp.split(":")[1];
                            mAddPointTicketTask task2 = new mAddPointTicketTask(this, this);
                            Bundle bundle = new Bundle();
                            bundle.putString("serial", ticketNumber);
                            bundle.putString("cardId", CardID);
                            task2.execute(bundle);
                        } else if (canUsePlastic()) {
                            Intent cardHomeIntent = new Intent(this, BindPlasticActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("card_id", CardID);
                            bundle.putString("code", temp.trim());
                            cardHomeIntent.putExtras(bundle);
                            startActivity(cardHomeIntent);
                        } else {
                            // In a shop build, the app's own install link only gets a notice; any
                            // other text is kept in pendingQr and the user is asked whether to
                            // open it, with "yes" handled by the dialog listener with code 0.
                            if (UTIL.isShop(this) == true) {
                                if (temp.equalsIgnoreCase(Host.url_app + UTIL.getAppID(this))) {
                                    UTIL.createAlertDialog("You have already installed the app!", activityRef);
                                } else {
                                    pendingQr = temp;
                                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
                                    mBuilder.setTitle("QR Code");
                                    mBuilder.setMessage(temp + "\n\nDo you want to open it?");
                                    mBuilder.setPositiveButton(getResources().getString(R.string.yes), new CardHomeDialogListener(this, 0));
                                    mBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogDismissListener(0));
                                    mBuilder.show();
                                }
                            } else UTIL.createAlertDialog("Wrong QR", activityRef);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ex.getMessage();
                    UTIL.createAlertDialog("Wrong QR", activityRef);
                }
            }
        }
        // Passes every result on to the base activity after handling it here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds the scanned text between the confirmation dialog and its "yes" listener.
     */
    public String pendingQr = "";

    /**
     * Badge view added on the second bottom item by setupTabs.
     */
    public View badgeView;

    public ImageView coverImage;

    /**
     * The order of steps matters: tabTitles must exist before any tab is added, activityRef before
     * listeners use it, and CardID before the cursors are queried or isOnline is called.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        long startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);

        // Initialise Firebase Remote Config
        FirebaseRemoteConfig.getInstance();

        // Shared downloader instance used for the cover and background images.
        imageDownloader = ImageBackgroundDownloader.getInstance(this);

        contentResolver = getContentResolver();
        // Same order as the TAB_* ids; TAB_BENEFIT reuses the coupons title.
        tabTitles = new String[]{
                getResources().getString(R.string.tab_home),
                getResources().getString(R.string.tab_feed),
                getResources().getString(R.string.tab_notes),
                getResources().getString(R.string.tab_coupons),
                getResources().getString(R.string.tab_point),
                getResources().getString(R.string.tab_credit),
                getResources().getString(R.string.tab_order),
                getResources().getString(R.string.tab_coupons),
                getResources().getString(R.string.tab_helpdesk),
                getResources().getString(R.string.tab_info),
                getResources().getString(R.string.action_qr)
        };

        // Set before any listener built below is created, since listeners and dialogs use it as
        // their context.
        activityRef = this;

        ACTION_UPDATE_CARD = getResources().getString(R.string.action_update_card);
        ACTION_LOGOUT = getResources().getString(R.string.action_logout);

        // Lets the layout draw behind the system bars; the insets listener attached to the
        // coordinator below deals with the space they take.
        if (isFullScreen) getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        startTime = System.currentTimeMillis();
        setContentView(R.layout.activity_testandroidtab);
        header = findViewById(R.id.home_header);

        startTime = System.currentTimeMillis();
        final Toolbar toolbar = (Toolbar) findViewById(R.id.mToolbar);

        if (isFullScreen) {
            // In full-screen mode touches on the toolbar go to the card touch listener with code
            // 0.
            toolbar.setOnTouchListener(new CardTouchListener(this, 0));
        }
        View coordinator = findViewById(R.id.coordinatorlayout);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        setSupportActionBar(toolbar);

        ViewCompat.setOnApplyWindowInsetsListener(coordinator, new PhotoTapListener(this));
        startTime = System.currentTimeMillis();
        actionBar = getSupportActionBar();

        // A fresh start reads every extra; a restore reads only five saved values, so verifyFlag,
        // qrCode, pointConfirm, remark and tid keep their defaults after recreation.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            CardID = intent.getStringExtra(CardHomeActivity.CARDID_ARG);
            noTabFlag = intent.getBooleanExtra(NOTAB_ARG, false);
            cardStatus = intent.getIntExtra(ARG_CARD_STATUS, 0);
            currentTab = intent.getIntExtra(TAB_ARG, 1);
            verifyFlag = intent.getBooleanExtra(VERIFY_ARG, false);
            qrCode = intent.getStringExtra(QR_ARG);
            String mConfirm = intent.getStringExtra(CONFIRM_ARG);
            remark = intent.getStringExtra(REMARK_ARG);
            tid = intent.getStringExtra(TID_ARG);
            // CONFIRM_ARG must be numeric text when present, or Integer.valueOf throws.
            if (mConfirm != null) pointConfirm = Integer.valueOf(mConfirm);
        } else {
            // Only a restore can set this; a fresh start leaves it false.
            checkFlagArg = savedInstanceState.getBoolean(CHECK_FLAG, false);
            noTabFlag = savedInstanceState.getBoolean(NOTAB_ARG, false);
            CardID = savedInstanceState.getString(CardHomeActivity.CARDID_ARG);
            cardStatus = savedInstanceState.getInt(ARG_CARD_STATUS);
            currentTab = savedInstanceState.getInt(TAB_ARG);
        }


        // Both cursors must be loaded before the completeness check below reads their counts.
        refreshCardCursor();
        refreshOnlineCursor();

        // Local data counts as complete when an online card has exactly one row in both the card
        // and online tables, or a local card has one row in the card table.
        boolean flag = false;
        if (isOnline() && cardCursor != null && cardCursor.getCount() == 1 && onlineCursor != null && onlineCursor.getCount() == 1) {
            flag = true;
        } else if (!isOnline() && cardCursor != null && cardCursor.getCount() == 1) {
            flag = true;
        }

        setLockCardId(CardID);
        // The pin column holds 0 or the pin time in epoch seconds, so starState may be larger than
        // 1 until the menu is created and ToggleStar normalises it.
        Cursor mCursor = contentResolver.query(CardProvider.CONTENT_URI, new String[]{"pin"}, "card_id LIKE ?", new String[]{CardID}, null);
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToPosition(0);
            starState = mCursor.getInt(mCursor.getColumnIndex("pin"));
            mCursor.close();
        } else {
            if (mCursor != null) mCursor.close();
            starState = 0;
        }

        // First matching case wins: expired goes to the information screen and closes; complete
        // data builds the views, and also opens the card image when verifying; otherwise the
        // description is fetched with tag "verify", "checkflag" or "loadauto". Example: a restore
        // with checkFlagArg true and no rows reaches "loadauto".
        boolean expired = isCardExpired();
        if (expired) {
            Intent intent = new Intent(this, InformationActivity.class);
            intent.putExtra(InformationActivity.ARG_CARD_ID, CardID);
            startActivity(intent);
            finish();
        } else if (flag && verifyFlag && !expired) {
            refreshOnlineCursor();
            createAllView();
            openCardImage();
        } else if (flag) {
            refreshOnlineCursor();
            createAllView();
        } else if (verifyFlag) {
            loadDescription("verify");
        } else if (!checkFlagArg && !flag) {
            loadDescription("checkflag");
        } else if (!flag) {
            loadDescription("loadauto");
        }
        // Only shop builds shown full screen get the navigation drawer and the profile alert.
        if (UTIL.isShop(this) && isFullScreen) {
            drawerUtils = new DrawerUtils(this);
            LayoutInflater vi = LayoutInflater.from(this);
            drawerUtils.setUpShopMenu(vi);
            checkProfileAlert();
        }
    }

    public boolean checkFlagArg = false;

    /**
     * Shows an indefinite snackbar that stays until its OK action, handled by the action listener
     * with code 2, or hideAlert dismisses it; nothing is shown when the layout lacks
     * myCoordinatorLayout.
     */
    public void showAlert() {
        View cordinator = findViewById(R.id.myCoordinatorLayout);
        if (cordinator != null) {
            snackbar = Snackbar.make(findViewById(R.id.myCoordinatorLayout), R.string.prevent, Snackbar.LENGTH_INDEFINITE);
            snackbar.setActionTextColor(ResourcesCompat.getColor(getResources(), R.color.white_opaque, null));
            snackbar.setAction(android.R.string.ok, new CardHomeActionClickListener(this, 2));
            View sbView = snackbar.getView();
            // Zero padding and bottom gravity keep the bar flush with the bottom edge of the
            // coordinator.
            sbView.setPadding(0, 0, 0, 0);


            CoordinatorLayout.LayoutParams paramsCoordinator = (CoordinatorLayout.LayoutParams) sbView.getLayoutParams();
            paramsCoordinator.gravity = Gravity.BOTTOM;
            sbView.setLayoutParams(paramsCoordinator);

            snackbar.show();
        }
    }

    /**
     * This same activity, used as the context of dialogs and intents started from helper code.
     */
    public CardHomeActivity activityRef;

    public void hideAlert() {

        if (snackbar != null) {
            if (snackbar.isShown()) snackbar.dismiss();
        }
    }

    /**
     * The menu is inflated only in full-screen mode; the star mirrors starState, the location item
     * follows locationVisible, edit is hidden for online cards, QR is hidden, and the star is
     * hidden in shop builds.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu createmenu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        if (isFullScreen) {
            getMenuInflater().inflate(R.menu.detailcard, createmenu);
            starMenu = createmenu.findItem(R.id.action_star);
            // Applies the stored pin to the icon and, as starState already holds that value,
            // normally writes nothing.
            ToggleStar(starState);

            MenuItem edit = createmenu.findItem(R.id.action_edit);
            locationMenuItem = createmenu.findItem(R.id.action_location);
            showhideLocationMenu(locationVisible);

            if (isOnline()) {
                edit.setVisible(false);
            }


            MenuItem qr = createmenu.findItem(R.id.action_qr);
            MenuItem star = createmenu.findItem(R.id.action_star);


            if (isSubscribe()) {
                if (UTIL.isShop(this)) {
                    star.setVisible(false);
                    qr.setVisible(false);
                } else {
                    star.setVisible(true);
                    qr.setVisible(false);
                }
                if (!isFullScreen) {
                    star.setVisible(false);
                }
            } else {
                star.setVisible(false);
            }
        }
        return super.onCreateOptionsMenu(createmenu);
    }

    /**
     * Home opens the drawer when there is one, otherwise closes the screen with the slide-back
     * animation; edit is started with request 10220, so onActivityResult reloads the cover; the
     * star flips between 0 and 1.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (drawerUtils != null) {
                    drawerUtils.drawerItemSelected(item);
                    return true;
                }
                finish();
                overridePendingTransition(R.anim.left_to_right_re, R.anim.left_to_right);
                return true;
            case R.id.action_edit:
                Intent editIntent = new Intent(this, PhotoCardEdit.class);
                Bundle editBundle = new Bundle();
                editBundle.putString(CARDID_ARG, CardID);
                editIntent.putExtras(editBundle);
                startActivityForResult(editIntent, 10220);
                break;
            case R.id.action_qr:
                startQrScan();
                break;
            case R.id.action_star:
                if (starState == 1) {
                    ToggleStar(0);
                } else {
                    ToggleStar(1);
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the card screen after the card has been deleted.
     */
    @Override
    public void onDeleteSuccess(String str) {
        finish();
    }

    /**
     * Records the subscription through a fresh HostSync, then opens the url in the web screen.
     */
    @Override
    public void loadSubscribeSuccess(String url, String cardId) {

        new HostSync(this, Host.url_no).mockSubscribeOnlineCard(url);
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("extra.id", url);
        startActivity(intent);
    }

    /**
     * The mhide column overrides hide: with mhide 0 the card is hidden when hide is 1; otherwise
     * it is hidden only when mhide is 2. No row or a null cursor gives true.
     */
    @Override
    public boolean getHide() {
        boolean hide = true;
        Cursor cursor = getContentResolver().query(CardProvider.CONTENT_URI, new String[]{"hide", "mhide"}, "card_id like ? ", new String[]{CardID}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int option = cursor.getInt(1);
                hide = (option == 0 ? cursor.getInt(0) == 1 : cursor.getInt(1) == 2);
            } //end if move 1st
            cursor.close();
        }
        return hide;
    }

    /**
     * Writes mhide so that getHide returns flag: 0 when the stored hide already equals flag,
     * otherwise 2 to hide or 1 to show. Example: hide 1 and flag false give mhide 1, and getHide
     * then returns false.
     */
    @Override
    public void setHide(boolean flag) {
        Cursor cursor = getContentResolver().query(CardProvider.CONTENT_URI, new String[]{"hide"}, "card_id like ? ", new String[]{CardID}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int hide = cursor.getInt(0);
                int value = flag ? 2 : 1;
                ContentValues info = new ContentValues();
                info.put("mhide", (hide == 1) != flag ? value : 0);
                getContentResolver().update(CardProvider.CONTENT_URI, info, "card_id like ? ", new String[]{CardID});

            } //end if move 1st
            cursor.close();
        }
    }

    @Override
    public Cursor getInformation() {
        return null;
    }

    @Override
    public int getStatus() {
        return cardStatus;
    }

    @Override
    public void onAttatchAgain() {

    }

    /**
     * Saves state only once a card id is known; these are the same keys onCreate reads on a
     * restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (CardID != null) {
            outState.putString(CardHomeActivity.CARDID_ARG, CardID);
            outState.putInt(ARG_CARD_STATUS, cardStatus);
            outState.putInt(TAB_ARG, currentTab);
            outState.putBoolean(CHECK_FLAG, checkFlagArg);
            outState.putBoolean(NOTAB_ARG, noTabFlag);
        }

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);
    }

    /**
     * Invalidating the menu makes onCreateOptionsMenu run again, so the star and location item
     * reflect the current state each time the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(getApplication());
        supportInvalidateOptionsMenu();
        if (drawerUtils != null) drawerUtils.setDrawerAccount();

        IntentFilter filter = new IntentFilter();
        filter.addAction("updatehelpdesk");
        filter.addAction("updatecoupon");
        filter.addAction("updatepoint");
        filter.addAction("updatecredit");
        filter.addAction("updateinformation");
        filter.addAction("dismiss_point");
        filter.addAction("confirm_point");
        filter.addAction("update_profile");
        // Card update and logout actions are added next to the fixed action names; all share the
        // account authority category that ToggleStar's broadcast also carries.
        filter.addAction(ACTION_UPDATE_CARD);
        filter.addAction(ACTION_LOGOUT);
        filter.addCategory(getString(R.string.account_authority));

        // The receiver of an earlier onResume is replaced, not added to.
        if (cardReceiver != null) unregisterReceiver(cardReceiver);
        cardReceiver = new CardHomeBroadcastReceiver(this);
        registerReceiver(cardReceiver, filter);
    }

    // Tab title
    public String[] tabTitles;

    /**
     * Holds a TAB_* id, not a pager position; idToPosition converts it.
     */
    public int currentTab = 0;
    public MenuItem starMenu;
    public PaymentReceiver paymentReceiver;

    public DrawerUtils drawerUtils;

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The drawer exists only in shop builds shown full screen.
        if (drawerUtils != null) drawerUtils.onPostCreate();
    }

    /**
     * Builds the tabs and pager once the card data is ready; generateUseTab must run before
     * setupTabs and the adapter, since both read useTabs. Any exception is printed and leaves the
     * screen partly built.
     */
    public void createAllView() {
        try {
            View progress = findViewById(R.id.activity_home_progress);
            progress.setVisibility(View.GONE);
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                // Tints the back arrow with the accent colour.
                Drawable upArrow = ContextCompat.getDrawable(activityRef, R.drawable.abc_ic_ab_back_material);
                upArrow.setColorFilter(ContextCompat.getColor(activityRef, R.color.accent), PorterDuff.Mode.SRC_ATOP);
                getSupportActionBar().setHomeAsUpIndicator(upArrow);
            }

            // Created here, so methods using hostSync need createAllView to have run.
            hostSync = new HostSync(this, Host.url_no);

            generateUseTab();
            setupTabs();

            //will enable barbehavior.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) findViewById(R.id.create_bar).getLayoutParams();
            params.setBehavior(new HomeScrollingBehavior());

            viewPager = (ViewPager) findViewById(R.id.home_viewpager);
            KeyboardUtils utils = new KeyboardUtils(this, viewPager);
            utils.enable();

            // Create the adapter that will return a fragment for each tab.
            mAdapter = new CardHomePagerAdapter(getSupportFragmentManager(), this, CardID);
            if (isOnline()) {
                // An online card's last tab is QR, which gets no page: online tabs HOME, FEED,
                // INFORMATION, QR give 3 pages, while a local card's single NOTE tab gives 1.
                mAdapter.setCursor(useTabs.size() - 1);
            } else {
                mAdapter.setCursor(useTabs.size());
            }
            // Set up the ViewPager with the sections adapter.
            viewPager.setAdapter(mAdapter);
            // Keeps one page on each side of the current page alive.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setCurrentItem(idToPosition(currentTab));
            TabPageChangeListener listener = new TabPageChangeListener(this);
            viewPager.addOnPageChangeListener(listener);

            // With noTabFlag the pager swallows touches, so pages cannot be swiped, and the bottom
            // bar is hidden.
            if (noTabFlag) {
                viewPager.setOnTouchListener(new TouchConsumer());
                BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_bar);
                bottomNavigationView.setVisibility(View.GONE);
            }

            View contentBlock = findViewById(R.id.home_content_block);
            contentLayout = contentBlock;
            // Layout-change and global-layout listeners on the content block react to its size
            // changes.
            contentBlock.addOnLayoutChangeListener(new CardHomeLayoutListener(this));
            ViewTreeObserver observer = contentBlock.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ActivityGlobalLayoutListener(this, 0));
            viewPager.setVisibility(View.VISIBLE);
            actionBar.setTitle(getCardName());
            activityRef = this;
            coverImage = (ImageView) findViewById(R.id.iv_cover);
            if (isFullScreen) {
                View cover = (View) findViewById(R.id.v_cover_click);
                cover.setOnClickListener(new CardHomeActionClickListener(this, 1));
            }

            if (imageDownloader != null)
                imageDownloader.loadDrawable(getCardCoverImageUrl(), coverImage, ResourcesCompat.getDrawable(getResources(), R.drawable.ic_cover_waiting, null), 0, 0);
            ImageView background = findViewById(R.id.home_background);
            if (background != null) {
                if (imageDownloader != null)
                    imageDownloader.loadDrawable(getCardBackground(), background, ResourcesCompat.getDrawable(getResources(), R.drawable.home_bg_android, null), 0, 0);
            }
            progress.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Online cards use the built "cover" url; local cards take the first image row, default image
     * first and then by img_order. Without one, the card's thumb_id is used with "crop" replaced
     * by "full" and the token and uuid appended.
     */
    @Override
    public String getCardCoverImageUrl() {
        String uri = null;
        if (isOnline()) {
            uri = buildImageUrl("cover");
        } else {
            Cursor cursor = contentResolver.query(CardProvider.CONTENT_IMAGES_URI, new String[]{"img_url"}, "card_id like ? ", new String[]{CardID}, "defaultOrder desc, img_order asc");
            if (cursor != null && cursor.moveToNext()) {
                uri = cursor.getString(cursor.getColumnIndex("img_url"));
            }
            if (cursor != null) cursor.close();
        }
        try {
            if (uri == null) {
                Cursor cardCursor = contentResolver.query(CardProvider.CONTENT_URI, new String[]{"thumb_id"}, "card_id LIKE ?", new String[]{CardID}, null);
                if (cardCursor != null && cardCursor.moveToNext()) {
                    try {
                        uri = Host.url_no + cardCursor.getString(cardCursor.getColumnIndex("thumb_id")).replace("crop", "full");
                        uri += "&token=" + hostSync.getToken();
                        uri += "&uuid=" + hostSync.getUUID();
                        cardCursor.close();
                    } catch (NullPointerException e) {
                        uri = "error";
                        if (CardID.startsWith("TMP")) {
                            contentResolver.delete(CardProvider.CONTENT_IMAGES_URI, " card_id like ?", new String[]{CardID});
                            contentResolver.delete(CardProvider.CONTENT_URI, " card_id like ?", new String[]{CardID});
                            UTIL.broadcastAction(activityRef, UTIL.getString(activityRef, R.string.action_update_card));
                            finish();
                        }
                        cardCursor.close();
                    }
                } else if (cardCursor != null) cardCursor.close();
            }
        } catch (Exception ex) {
            contentResolver.delete(CardProvider.CONTENT_URI, "card_id like ?", new String[]{CardID});
            contentResolver.delete(CardProvider.CONTENT_IMAGES_URI, "card_id like ?", new String[]{CardID});
            UTIL.broadcastAction(activityRef, UTIL.getString(activityRef, R.string.action_update_card));
            finish();
        }
        return uri;
    }

    public String getCardBackground() {
        return buildImageUrl("background");
    }

    /**
     * Only online cards have an icon url; local cards give null.
     */
    @Override
    public String getCardIconUrl() {
        if (isOnline()) return buildImageUrl("icon");
        return null;
    }

    /**
     * Picks an image scale from the screen density: above 3 gives 4, above 2 gives 3, above 1
     * gives 2, otherwise 1, so density 2.75 gives 3. With an online row the url is url_nos plus
     * the image path with "full" or "crop" replaced by type, then the scale and img_updated, plus
     * "?level=" and level_id when the level name is non-empty. Example: "img/full/9" with type
     * "cover", scale 3 and img_updated "u" gives "img/cover/9/3/u".
     */
    public final String buildImageUrl(String type) {
        float density;
        DisplayMetrics metrics;
        int px = 1;
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        if (density > 3) {
            px = 4;
        } else if (density > 2) {
            px = 3;
        } else if (density > 1) {
            px = 2;
        }

        String uri = null;
        Cursor imgCursor = getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"image", "img_updated", "level", "level_id"}, "_id like ?", new String[]{CardID}, null);
        if (imgCursor != null && imgCursor.getCount() > 0) {
            imgCursor.moveToFirst();
            uri = Host.url_nos + imgCursor.getString(0).replace("full", type).replace("crop", type) + "/" + px + "/" + imgCursor.getString(1);
            String levelName = imgCursor.getString(2);
            String levelID = imgCursor.getString(3);
            if (levelName != null && !levelName.isEmpty()) uri += "?level=" + levelID;
            imgCursor.close();
        } else {
            if (imgCursor != null) imgCursor.close();
            // Without an online row the url is built from the card id without "OL", the type and
            // the scale.
            uri = Host.url_no + "client/getcardimg/" + CardID.replace("OL", "") + "/" + type + "/" + px + "/";
        }
        return uri;
    }

    /**
     * Uses reflection to clear the private mShiftingMode field of the menu view so labels stay
     * visible, then turns off shifting on each item; if the field is not found, the exception
     * skips the item loop as well and nothing changes.
     */
    public void disableShiftMode(BottomNavigationView view) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                //noinspection RestrictedApi
                item.setShifting(false);
                // set once again checked value, so view will be updated
                //noinspection RestrictedApi
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Checked items use the accent colour and the others grey. With more than 5 tabs the first 4
     * go on the bar and the rest into a popup behind the dot button; with 7 tabs, positions 0 to 3
     * are on the bar and 4 to 6 in the popup. Every item id is its index in useTabs.
     */
    public final void setupTabs() {
        final int size = useTabs.size();
        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_bar);

        bottomNavigationView.setItemIconTintList(
                new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_checked},
                                new int[]{-android.R.attr.state_checked}
                        },
                        new int[]{
                                ResourcesCompat.getColor(getResources(), R.color.accent, null),
                                Color.parseColor("#929292")
                        }
                )
        );

        bottomNavigationView.setItemTextColor(new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_checked}
                },
                new int[]{
                        ResourcesCompat.getColor(getResources(), R.color.accent, null),
                        Color.parseColor("#929292")
                }));
        bottomNavigationView.setOnNavigationItemSelectedListener(new CardHomeNavListener(this));
        Menu menu = bottomNavigationView.getMenu();
        menu.clear();
        dotMenuButton = findViewById(R.id.dotmenu);
        dotPopupMenu = new PopupMenu(this, dotMenuButton);
        Menu hiddenMenu = dotPopupMenu.getMenu();
        if (size <= 5) {
            dotMenuButton.setVisibility(View.GONE);
        } else {
            hiddenMenu.clear();
            dotPopupMenu.setOnMenuItemClickListener(new CardHomeMenuItemClickListener(this));
            dotMenuButton.setOnClickListener(new CardHomeActionClickListener(this, 0));
        }
        for (int i = 0; i < size; i++) {
            CardRecord cr = useTabs.get(i);
            if (size > 5 && i >= 4) {
                MenuItem item = hiddenMenu.add(0, i, 0, cr.label);
                item.setIcon(cr.menuId);
            } else {
                MenuItem item = menu.add(0, i, 0, cr.label);
                item.setIcon(cr.menuId);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        }
        disableShiftMode(bottomNavigationView);
        // A single tab needs no bar; otherwise a hidden badge is attached to the second bar item,
        // position 1.
        if (useTabs.size() < 2) {
            bottomNavigationView.setVisibility(View.GONE);
        } else {
            BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
            BottomNavigationItemView newFeedTab = (BottomNavigationItemView) menuView.getChildAt(1);
            if (newFeedTab != null) {
                View notificationBadge = LayoutInflater.from(activityRef).inflate(R.layout.notification_badge, bottomNavigationView, false);
                notificationBadge.setVisibility(View.GONE);
                newFeedTab.addView(notificationBadge);
                badgeView = notificationBadge;
            }
        }
        // Coupon, order, credit, point and helpdesk start their own list screens instead of
        // selecting a page; other tabs select the bar item whose id is their position, and -1
        // means this card has no such tab.
        switch (currentTab) {
            case TAB_COUPON:
                Intent couponlist = new Intent(this, CouponList.class);
                couponlist.putExtra("card_id", CardID);
                startActivity(couponlist);
                break;
            case TAB_ORDER:
                Intent intent = new Intent(this, ShopList.class);
                intent.putExtra("card_arg", CardID);
                startActivity(intent);
                break;
            case TAB_CREDIT:
                Intent credit = new Intent(this, CreditList.class);
                credit.putExtra("card_id", CardID);
                startActivity(credit);
                break;
            case TAB_POINT:
                Intent point = new Intent(this, PointList.class);
                point.putExtra("card_id", CardID);
                startActivity(point);
                break;
            case TAB_HELPDESK:
                Intent helpdesk = new Intent(this, HelpdeskList.class);
                helpdesk.putExtra(CARDID_ARG, CardID);
                startActivity(helpdesk);
                break;
            default:
                int tabIndex = idToPosition(currentTab);
                if (tabIndex == -1) {
                    UTIL.createAlertPopupDialog("You are not member of this card.", this);
                } else {
                    bottomNavigationView.setSelectedItemId(tabIndex);
                }
        }

        hideUnreadBadge();
    }

    public PopupMenu dotPopupMenu = null;
    public ImageButton dotMenuButton;

    public final void hideUnreadBadge() {
        Cursor cCard = contentResolver.query(CardProvider.CONTENT_URI, new String[]{"unread_feeds"}, "card_id LIKE ?", new String[]{CardID}, "card_id asc limit 1");
        int unreadFeeds = 0;
        if (cCard != null && cCard.moveToNext()) {
            unreadFeeds = cCard.getInt(0);
        }
        if (cCard != null) cCard.close();
        if (badgeView != null) badgeView.setVisibility(View.GONE);

    }

    /**
     * Returns null when the card has no tab of that type, when the page has not been created, or
     * when it is another fragment class.
     */
    public AppFragment getAppsFragment(int type) {
        AppFragment fragment = null;
        int position = idToPosition(type);
        if (position >= 0) {
            fragment = findFragmentByPosition(position, AppFragment.class);
        }
        return fragment;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public Snackbar snackbar;
    public CardHomeBroadcastReceiver cardReceiver;
    protected String CardID = null;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Clears the static lock id and releases both receivers and both cached cursors before the
     * base class is destroyed.
     */
    @Override
    public void onDestroy() {
        setLockCardId(null);
        if (cardReceiver != null) {
            unregisterReceiver(cardReceiver);
            cardReceiver = null;
        }
        if (paymentReceiver != null) unregisterReceiver(paymentReceiver);
        if (onlineCursor != null) {
            onlineCursor.close();
            onlineCursor = null;
        }
        if (cardCursor != null) {
            cardCursor.close();
            cardCursor = null;
        }
        super.onDestroy();
    }

    /**
     * Refreshes the feed page if the card has one and its fragment exists; otherwise nothing
     * happens.
     */
    public void updateHome() {
        int position = idToPosition(TAB_FEED);
        try {
            mFeedFragment fragment = findFragmentByPosition(position, mFeedFragment.class);
            if (position >= 0) {
                if (fragment != null) fragment.onRefresh();
            }
        } catch (ClassCastException ex) {
        }
    }

    public void updateLike() {
        int position = idToPosition(TAB_FEED);
        try {
            mFeedFragment fragment = findFragmentByPosition(position, mFeedFragment.class);
            if (position >= 0) {
                if (fragment != null) fragment.updateLikeCursor();
            }
        } catch (ClassCastException ex) {
        }
    }

    /**
     * Refreshes the page of the given tab type, if it exists and is an AppFragment.
     */
    public void updateAppsFragment(int id) {
        int position = idToPosition(id);
        try {
            AppFragment fragment = findFragmentByPosition(position, AppFragment.class);
            if (position >= 0) {
                if (fragment != null) fragment.refresh();
            }
        } catch (ClassCastException ex) {

        }
    }

    /**
     * Refreshes the point page, whether it is a points fragment or a web fragment.
     */
    public void updatePoint() {
        int position = idToPosition(TAB_POINT);
        try {
            mPointsFragment fragment = findFragmentByPosition(position, mPointsFragment.class);
            if (position >= 0) {
                if (fragment != null) fragment.refresh();
            }
        } catch (ClassCastException ex) {
            WebFragment fragment = findFragmentByPosition(position, WebFragment.class);
            if (position >= 0) {
                if (fragment != null) fragment.refresh();
            }
        }
    }

    /**
     * Inverse of idToPosition; position must be a valid index into useTabs.
     */
    public int idToTab(int position) {
        return (useTabs.get(position)).type;
    }

    /**
     * For an online card, returns the index of the first tab of that type, or -1 when there is
     * none: with tabs HOME, FEED, INFORMATION, QR, TAB_INFORMATION gives 2 and TAB_POINT gives -1.
     * A local card has a single page, so every id maps to 0.
     */
    public int idToPosition(int id) {
        int index = 0;
        if (isOnline()) {
            while (index < useTabs.size()) {
                CardRecord cardHomeTab = useTabs.get(index);
                if (cardHomeTab.type == id) {
                    return index;
                }
                index++;
            }
            return -1;
        }
        return 0;
    }

    @Override
    public void dismisProgress() {

    }

    /**
     * One-shot: returns the verify flag and clears it, so a second call gives false.
     */
    @Override
    public boolean wantVerify() {
        boolean temp = verifyFlag;
        if (verifyFlag) verifyFlag = false;
        return temp;
    }

    /**
     * One-shot: returns remark, tid and point in a bundle and clears pointConfirm, so later calls
     * give null.
     */
    @Override
    public Bundle wantConfirm() {
        if (pointConfirm != null) {
            Bundle temp = new Bundle();
            temp.putString("remark", remark);
            temp.putString("tid", tid);
            temp.putInt("point", pointConfirm);
            pointConfirm = null;
            return temp;
        }
        return null;
    }

    @Override
    public void showConsent(String contentHtml) {
    }

    @Override
    public void createProgress() {
    }


    /**
     * Dispatches task results by the "task" name and the "status" flag and ignores them once the
     * screen is finishing. A success re-queries both cached cursors first, so later getters see
     * the new rows.
     */
    @Override
    public void onPostExecute(Bundle b) {
        String result = b.getString("task");
        boolean taskSuccess = b.getBoolean("status");

        if (!isFinishing()) {
            if (taskSuccess) {

                refreshCardCursor();
                refreshOnlineCursor();

                if (result.contentEquals("getfeeds")) {

                    handleTaskProgress(result, b.getInt("apps"));

                    // For feeds, "apps" selects the page: 0 refreshes the feed, 1 the note and
                    // feed pages, and 2 the coupons; 0 and 2 also store paging data through
                    // applyPageResult.
                    int amount = b.getInt("apps");
                    if (amount == 0) {
                        updateAppsFragment(TAB_FEED);
                        applyPageResult(TAB_FEED, b);
                    } else if (amount == 1) {
                        updateAppsFragment(TAB_NOTE);
                        updateAppsFragment(TAB_FEED);
                    } else if (amount == 2) {
                        updateAppsFragment(TAB_COUPON);
                        applyPageResult(TAB_COUPON, b);
                    }
                } else if (result.contentEquals("getcoupons")) {
                    hideTabProgress(TAB_COUPON);
                    updateAppsFragment(TAB_COUPON);
                    applyPageResult(TAB_COUPON, b);
                } else if (result.contentEquals("msg")) {
                    handleTaskProgress(result, null);
                    updateAppsFragment(TAB_HELPDESK);
                    mHelpdeskFragment mFragment = (mHelpdeskFragment) getAppsFragment(TAB_HELPDESK);
                    if (mFragment != null) {
                        if (mFragment.to == 0) mFragment.moveToBottom(0);
                        mFragment.to = b.getLong("timestamp");
                    }
                } else if (result.contentEquals("fullimage")) {
                    handleTaskProgress(result, null);
                    loadImageSuccess();
                } else if (result.contains("addcomments")) {
                    handleTaskProgress(result, null);

                    // Sync comment again
                    AppFragment fragment = getAppsFragment(TAB_NOTE);
                    if (fragment != null) {
                        fragment.onRefresh();
                    }

                    // Sync bottom feed
                    updateAppsFragment(TAB_FEED);

                    if (!isOnline()) {
                        fragment = getAppsFragment(TAB_FEED);
                        if (fragment != null) fragment.onRefresh();
                    }
                    mCommentFragment mFragment = (mCommentFragment) getAppsFragment(TAB_NOTE);
                    if (mFragment != null) {
                        mFragment.enableSend();
                        mFragment.moveToTop();
                        mFragment.resetEditText();
                        // Disable Progress bar
                        mFragment.disableProgress();
                    }
                } else if (result.contains("Like")) {
                    updateLike();
                } else if (result.contains("postsmsg")) {
                    handleTaskProgress(result, null);
                    // Sync comment again
                    AppFragment fragment = getAppsFragment(TAB_HELPDESK);
                    if (fragment != null) {
                        fragment.onRefresh();
                    }
                    mHelpdeskFragment mFragment = (mHelpdeskFragment) getAppsFragment(TAB_HELPDESK);
                    if (mFragment != null) {
                        // Reset Edittext
                        mFragment.enableSend();
                        mFragment.blankEditText();
                        mFragment.disableProgress();
                    }
                } else if (result.contains("onlinedescription")) {
                    handleTaskProgress(result, null);
                    refreshInformation();
                    if (mAdapter == null) {
                        createAllView();
                    } else {
                        HomeFragment fragment = findFragmentByPosition(idToPosition(TAB_HOME), HomeFragment.class);
                        if (fragment != null)
                            fragment.updateView();
                    }
                } else if (b.getString("task").contentEquals("privatecardsub")) {
                    if (b.getBoolean("status")) {
                        UTIL.createAlertDialog("Subscribe success", this);
                    } else {
                        UTIL.createAlertDialog(b.getString("msg"), this);
                    }
                } else if (b.getString("task").contentEquals("addpointticket")) {
                    // The alert shows the new point count and the card name, and the point page is
                    // refreshed before the dialog opens.
                    if (b.getBoolean("status")) {
                        final String cardId = b.getString("card_id");
                        String message = getString(R.string.add_point_success_alert, b.get("new"), getCardName());
                        updatePoint();
                        UTIL.createAlertDialog(message, this, new MultiActionDialogListener(0, this, cardId));
                    } else {
                        UTIL.createAlertDialog(b.getString("msg"), this);
                    }
                } else if (b.getString("task").contentEquals("ticketcardsub")) {
                    if (b.getBoolean("status")) {
                        UTIL.createAlertDialog("Subscribe success", this);
                    } else {
                        UTIL.createAlertDialog(b.getString("msg"), this);
                    }
                }
            } else {
                if (result.contains("addcomments")) {
                    String msg = b.getString("msg");
                    UTIL.createAlertDialog(msg, this);
                    mCommentFragment mFragment = (mCommentFragment) getAppsFragment(TAB_NOTE);
                    mFragment.enableSend();
                    mFragment.disableProgress();
                } else if (result.contains("addpointticket")) {
                    String msg = b.getString("msg");
                    UTIL.createAlertDialog(msg, this);
                } else if (result.contains("postsmsg")) {
                    mHelpdeskFragment mFragment = (mHelpdeskFragment) getAppsFragment(TAB_HELPDESK);
                    mFragment.enableSend();
                    mFragment.disableProgress();
                } else if (result.contains("getcoupons")) {
                    hideTabProgress(TAB_COUPON);
                } else if (result.contains("msg")) {
                    hideTabProgress(TAB_HELPDESK);
                }
            }
        }
    }

    /**
     * Stops the progress indicator of a tab's page if that page exists.
     */
    public final void hideTabProgress(int type) {
        AppFragment appsFragment = getAppsFragment(type);
        if (appsFragment != null) {
            appsFragment.setProgressIndicator(false);
        }
    }

    /**
     * For "getfeeds", apps must be non-null, as it is unboxed for the comparisons; the other task
     * names are called with null and never read it.
     */
    public final void handleTaskProgress(String result, Integer apps) {
        if (result.contentEquals("getfeeds")) {
            if (apps == 1) {
                hideTabProgress(TAB_NOTE);
            } else if (apps == 2) {
                hideTabProgress(TAB_COUPON);
            } else if (apps == 0) {
                hideTabProgress(TAB_FEED);
            }
        } else if (result.contentEquals("msg")) {
            hideTabProgress(TAB_HELPDESK);
        } else if (result.contains("addcomments")) {
            hideTabProgress(TAB_NOTE);
        } else if (result.contains("postsmsg")) {
            hideTabProgress(TAB_HELPDESK);
        }
    }

    /**
     * Rebuilds useTabs in TAB_* order, so positions follow that order; of the eleven types only
     * home, feed, note, information and QR can be added, giving HOME, FEED, INFORMATION, QR online
     * and NOTE for a local card.
     */
    public void generateUseTab() {
        synchronized (useTabs) {
            useTabs.clear();
            for (int i = 0; i < tabTitles.length; i++) {
                switch (i) {
                    case TAB_CREDIT:
                        addUseTab(false, i);
                        break;
                    case TAB_POINT:
                        addUseTab(false, i);
                        break;
                    case TAB_COUPON:
                        addUseTab(false, i);
                        break;
                    case TAB_NOTE:
                        addUseTab(hasNote(), i);
                        break;
                    case TAB_ORDER:
                        addUseTab(false, i);
                        break;
                    case TAB_BENEFIT:
                        addUseTab(false, i);
                        break;
                    case TAB_HELPDESK:
                        addUseTab(false, i);
                        break;
                    case TAB_FEED:
                        addUseTab(hasFeed(), i);
                        break;
                    case TAB_HOME:
                        addUseTab(hasHome(), i);
                        break;
                    case TAB_INFORMATION:
                        addUseTab(hasInformation(), i);
                        break;
                    case TAB_QR:
                        addUseTab(isOnline(), i);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Request 1235 starts the QR scan of the points page and request 1223, from startQrScan, opens
     * the scanner with request 13320; a denial shows the permission hint and other codes go to the
     * base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (grantResults != null && grantResults.length > 0) {
            switch (requestCode) {
                case 1235:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        int position = idToPosition(TAB_POINT);
                        if (position >= 0) {
                            mPointsFragment fragment = findFragmentByPosition(position, mPointsFragment.class);
                            if (fragment != null) fragment.startQR();
                        }
                    } else
                        UTIL.createAlertPopupDialog(getString(R.string.ask_qr_permission), this);
                    break;
                case 1223:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(this, QrScannerActivity.class);
                        startActivityForResult(intent, 13320);
                    } else
                        UTIL.createAlertPopupDialog(getString(R.string.ask_qr_permission), this);
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * With camera permission the scanner opens at once; when Android asks for a rationale an
     * explanation is shown instead, otherwise permission is requested with code 1223.
     */
    public final void startQrScan() {
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, QrScannerActivity.class);
            startActivityForResult(intent, 13320);
        } else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                UTIL.createAlertPermission(findViewById(R.id.home_content_block), "For qr scan please allow camera permission", this);
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1223);
            }
        }
    }

    /**
     * Online cards open the online image screen with a slide animation; local cards open the photo
     * screen.
     */
    public final void openCardImage() {
        if (isOnline()) {
            Intent intent = new Intent(this, OnlineCardImageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("cardid", CardID);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.right_to_left_re, R.anim.right_to_left);
        } else {
            Intent intent = new Intent(this, PhotoFullActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("cardid", CardID);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * In shop builds shown full screen, the snackbar stays up while the profile is incomplete and
     * is dismissed once it is complete.
     */
    public final void checkProfileAlert() {
        if (UTIL.isShop(this) && isFullScreen) {
            boolean result = UTIL.isProfileComplete(getApplicationContext());
            if (!result) {
                showAlert();
            } else {
                hideAlert();
            }
        }
    }

    /**
     * Previous page positions pushed by moveTOID.
     */
    public final ArrayDeque<Integer> tabStack = new ArrayDeque<Integer>();

    public View header;
    public View contentLayout;
    public View topUpHintView;

    public void handleSecondaryAction() {
        openCardImage();
    }

    public void openExternalTab() {
        startQrScan();
    }

    /**
     * Expands the app bar again when a touch starts.
     */
    public void handleTouchDown() {
        getAppbar().setExpanded(true);
    }

    /**
     * Any page other than the information page has no location item.
     */
    public void onNonDownloadPageSelected() {
        showhideLocationMenu(false);
    }

    /**
     * Re-queries both cached cursors; getCardName reads them, so this must run before
     * refreshCardViews for the title to be current.
     */
    public void refreshCardData() {
        refreshCardCursor();
        refreshOnlineCursor();
    }

    /**
     * Updates the title and reloads the cover, skipping what has not been created yet.
     */
    public void refreshCardViews() {
        if (actionBar != null) actionBar.setTitle(getCardName());
        if (imageDownloader != null && coverImage != null)
            imageDownloader.loadDrawable(getCardCoverImageUrl(), coverImage, ResourcesCompat.getDrawable(getResources(), R.drawable.ic_cover_waiting, null), 0, 0);
    }

    public void refreshCardPages() {
        HomeFragment fragment = findFragmentByPosition(idToPosition(TAB_HOME), HomeFragment.class);
        if (fragment != null) fragment.updateView();
        updateHome();
    }

    /**
     * Back from any page but the first returns to page 0 instead of leaving; the slide animation
     * is applied in both cases.
     */
    @Override
    public void onBackPressed() {
        if (viewPager == null || viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            viewPager.setCurrentItem(0, true);
        }
        overridePendingTransition(R.anim.left_to_right_re, R.anim.left_to_right);
    }

    /**
     * Stores the paging cursor "to" in the tab's fragment; fewer than 10 items in "length" marks
     * the list as complete, so 7 items calls setDone.
     */
    public final void applyPageResult(int tabType, Bundle b) {
        int position = idToPosition(tabType);
        AppFragment fragment = findFragmentByPosition(position, AppFragment.class);
        if (position >= 0) {
            if (fragment != null) {
                fragment.to = b.getLong("to");
                if (b.getInt("length") < 10) fragment.setDone();
            }
        }
    }

    /**
     * Handles the description by its refresh tag. "fragmentrefresh" updates the information and
     * home pages, or builds them if missing. "verify" opens the card image for a renewed
     * subscription, otherwise sends the user to the information screen and closes. Any other tag
     * refreshes the online cursor, opens the web screen on resubscribe, sends online non-members
     * to the information screen, and always builds the pages.
     */
    @Override
    public void loadDescriptionSuccess(String url, boolean reSubscribe, boolean self, String refresh, OnlineCard card) {
        descriptionLoaded = true;
        if (refresh.contentEquals("fragmentrefresh")) {
            InformationFragment fragment = findFragmentByPosition(idToPosition(TAB_INFORMATION), InformationFragment.class);
            if (fragment != null) {
                fragment.setProgressIndicator(false);
                fragment.updateView();
            }

            if (mAdapter == null) {
                createAllView();
            } else {
                HomeFragment fragment1 = findFragmentByPosition(idToPosition(TAB_HOME), HomeFragment.class);
                if (fragment1 != null) fragment1.updateView();
            }
        } else if (refresh.contentEquals("verify")) {
            boolean expired = isCardExpired();
            if (verifyFlag && !expired) {
                if (reSubscribe) {
                    refreshOnlineCursor();
                    openCardImage();
                } else {
                    Intent intent = new Intent(this, InformationActivity.class);
                    intent.putExtra(InformationActivity.ARG_CARD_ID, url);
                    intent.putExtra(InformationActivity.ARG_SELF, self);
                    startActivity(intent);
                    if (self == false)
                        UTIL.createAlertPopupDialog("You are not member of this card.", this);
                    finish();
                }
            }
        } else {
            refreshOnlineCursor();
            if (reSubscribe) {
                if (isFullScreen) {
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("extra.id", url);
                    startActivity(intent);
                }
            } else {
                if (isOnline()) {
                    Intent intent = new Intent(this, InformationActivity.class);
                    intent.putExtra(InformationActivity.ARG_CARD_ID, url);
                    intent.putExtra(InformationActivity.ARG_SELF, self);
                    startActivity(intent);
                    if (self == false)
                        UTIL.createAlertPopupDialog("You are not member of this card.", this);
                    finish();
                }
            }
            createAllView();
        }
    }

    /**
     * Builds the pages if they do not exist yet; otherwise reloads the information page for this
     * card.
     */
    public final void refreshInformation() {
        if (mAdapter == null) {
            createAllView();
        } else {
            InformationFragment fragment = findFragmentByPosition(idToPosition(TAB_INFORMATION), InformationFragment.class);
            if (fragment != null) {
                fragment.setData(CardID, true, false);
                fragment.updateView();
            }
        }
    }

    /**
     * Looks fragments up by the "android:switcher:<pager id>:<item id>" tag used by
     * FragmentPagerAdapter, so it only finds pages the adapter has already created; it gives null
     * before the pager exists, for a missing fragment, or for a fragment of another class.
     */
    public <T extends Fragment> T findFragmentByPosition(int position, Class<T> fragmentClass) {
        if (viewPager != null) {
            try {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + mAdapter.getItemId(position));
                return fragmentClass.cast(fragment);
            } catch (ClassCastException ex) {
                return null;
            }
        }
        return null;
    }
}
