/*
 * Shows one card's detail screen, built from two content-provider tables keyed by the card id: the
 * local card table (matched on card_id) and the online card table (matched on _id). updateView
 * reads those rows and sets every block on the screen: image and badge, name, dates, buy or renew
 * button, switches, map, referer, plastic, level and branch. onRefresh starts a background fetch
 * and turns the swipe spinner on, and updateView turns it off. Background results come back
 * through onPostExecute, which routes on the bundle's "task" string. View taps and the confirm
 * dialog each go to a single handler in this fragment, and pendingAction decides what the dialog's
 * positive button does.
 */
package com.synera.cards.client.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.synera.cards.client.BranchesActivity;
import com.synera.cards.client.OnlineCardImageActivity;
import com.synera.cards.client.R;
import com.synera.cards.client.WebActivity;
import com.synera.cards.client.models.OnlineCard;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.task.RefererTask;
import com.synera.cards.client.task.SearchOOI;
import com.synera.cards.client.task.SearchOOIbyOOI;
import com.synera.cards.client.task.deleteTask;
import com.synera.cards.client.task.getOnlineDescriptionTask;
import com.synera.cards.client.task.myTask;
import com.synera.cards.client.utils.ColorUtils;
import com.synera.cards.client.utils.Host;
import com.synera.cards.client.utils.ImageBackgroundDownloader;
import com.synera.cards.client.utils.PaymentProcess;
import com.synera.cards.client.utils.UTIL;
import com.synera.cards.client.view.RoundedCornersTransformation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as its own listener for payments, view clicks, dialog buttons, task callbacks and
 * swipe-to-refresh, so all of these paths share the fields below. cardId must be set before any
 * query method runs, because every query in this class binds it as its only selection argument.
 */
public class InformationFragment extends TaskFragment implements PaymentProcess.OnPaymentReceiveListener, View.OnClickListener, DialogInterface.OnClickListener, myTask.TaskCallbacks<Bundle>, SwipeRefreshLayout.OnRefreshListener {
    public static final String ARG_CARDID = "arg_cardid";
    public static final String ARG_ISOWNER = "arg_isowner";

    /**
     * Set to 1 when the online row's subscribed column is "Y", 2 when it is "W", and 0 otherwise.
     * updateView keeps the previous value when the card is expired or no online row exists, then
     * uses it to choose the buy button's state.
     */
    public int subscriptionState = 0;
    public OnStatusListener statusListener;
    public OnlineCard card;
    public EditText refererInput;
    /**
     * Static, so every instance of this fragment shares one dialog. It is shown while a referer
     * request runs and dismissed when the bindreferer result or a cancel arrives.
     */
    public static ProgressDialog progressDialog;
    public ContentResolver contentResolver;
    public TextView plasticNameView;
    public View rootView;
    public View dialogView;
    public boolean isOwner;
    public boolean isExpired;
    public boolean isNearExpire;
    public boolean isNewlyCreated;
    public String cardId;
    public SwipeRefreshLayout swipeContainer;
    /**
     * Each colour row gives red, green and blue the same weights, so all three output channels get
     * the same value and the image is drawn in grey. The last row passes alpha through unchanged.
     * updateView applies this filter to the card image when the card is expired.
     */
    public final ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(new float[]{
            0.3f, 0.3f, 0.33f, 0, 0,
            0.3f, 0.3f, 0.33f, 0, 0,
            0.3f, 0.3f, 0.33f, 0, 0,
            0f, 0f, 0f, 1f, 0f
    });
    /**
     * Keeps onRefresh from starting a second fetch while one is pending; only setProgressIndicator
     * changes it.
     */
    public boolean refreshing = false;
    /**
     * Chooses the positive action in onClick(DialogInterface, int): 2 deletes the card and 1
     * submits the typed referer code. It is set just before the matching dialog is shown.
     */
    public int pendingAction = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached here for updateView and setBuyButtonState, which query through it rather than
        // through getActivity().
        contentResolver = context.getContentResolver();
        try {
            // A host that does not implement OnStatusListener leaves statusListener null.
            // updateView checks for null before asking for a status.
            statusListener = (OnStatusListener) context;
        } catch (ClassCastException e) {
            statusListener = null;
        }

    }

    @Override
    public void onAttatchAgain() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_info, container, false);
        swipeContainer = rootView.findViewById(R.id.swipe_container);
        swipeContainer.setColorSchemeResources(R.color.accent, R.color.accent, R.color.accent, android.R.color.white);

        TextView imageView = rootView.findViewById(R.id.fragment_info_verify_msg);
        // Puts the unapproved icon at the start of the verify message, loaded through
        // AppCompatResources so vector resources resolve.
        imageView.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(getContext(), R.drawable.ic_unapproved), null, null, null);

        swipeContainer.setOnRefreshListener(this);

        // The referer dialog layout is inflated once, with no parent, and kept in dialogView.
        // refererInput is read later, when the dialog's positive button fires with pendingAction
        // 1.
        dialogView = inflater.inflate(R.layout.dialog_referer, null);
        refererInput = dialogView.findViewById(R.id.input_referer);

        if (getArguments() != null) {
            cardId = getArguments().getString(ARG_CARDID);
            // The owner flag defaults to true when the argument is absent. Without a card id, the
            // layout is returned and no card is loaded or fetched.
            isOwner = getArguments().getBoolean(ARG_ISOWNER, true);
            if (cardId != null) {
                // updateView first paints whatever is already stored locally; onRefresh then
                // starts the online fetch and shows the spinner.
                updateView();
                onRefresh();
            }
        }

        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Handles the card image, buy, remove and branches buttons, told apart by view id. Any
        // other view that routes here is ignored.
        int id = view.getId();
        Log.d("mymy click id", String.valueOf(id));

        if (id == R.id.fragment_info_icon) {
            // The full card image opens only for an owner whose card has not expired; for anyone
            // else the tap does nothing.
            if (isOwner && !isExpired) {
                Intent intent = new Intent(getContext(), OnlineCardImageActivity.class);
                Bundle data = new Bundle();
                data.putString("cardid", cardId);
                intent.putExtras(data);
                startActivity(intent);
            }
        } else if (id == R.id.fragment_info_button_buy) {
            Log.d("mymy buyCARd", "yoyo");
            // The host activity must be an AppCompatActivity, or this cast throws. PaymentProcess
            // reports back through the onPayment callbacks of this fragment.
            PaymentProcess payment = new PaymentProcess((AppCompatActivity) getActivity(), card, this);
            payment.startPaymentForCard();
        } else if (id == R.id.fragment_info_button_remove) {
            // Set before the dialog is shown so the shared positive-button handler deletes the
            // card. The negative button has no listener and only closes the dialog.
            pendingAction = 2;
            new AlertDialog.Builder(getContext())
                    .setTitle(UTIL.getString(getContext(), R.string.action_remove_card))
                    .setMessage(UTIL.getString(getContext(), R.string.MSG_DELETE_CONFIRM_MSG))
                    .setPositiveButton(UTIL.getString(getContext(), R.string.yes), this)
                    .setNegativeButton(UTIL.getString(getContext(), R.string.no), null)
                    .show();
        } else if (id == R.id.fragment_info_branches) {
            Intent intent = new Intent(getContext(), BranchesActivity.class);

            Bundle extras = new Bundle();
            // BranchesActivity receives the tags chosen by getTags and the card id.
            extras.putString("tags", getTags());
            extras.putString("cardid", cardId);
            intent.putExtras(extras);

            startActivity(intent);
        }
    }

    @Override
    public void onPaymentFail(String msg) {

        // After a failed payment the screen is rebuilt from stored data, so the buy button shows
        // whatever subscription state is now stored.
        updateView();
    }

    @Override
    public void onPaymentForgotPass() {

    }

    @Override
    public void onConsentConfirm(String email) {

    }

    @Override
    public void onPaymentSuccess(String msg) {
        // The returned message is used as an id twice: as "extra.id" for WebActivity and as
        // "cardid" in the result. The host activity is then finished with RESULT_OK, so this
        // screen closes once the web page has been launched.
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtra("extra.id", msg);
        startActivity(intent);

        Bundle data = new Bundle();

        data.putString("cardid", msg);

        Intent intent2 = new Intent();
        intent2.putExtras(data);
        getActivity().setResult(Activity.RESULT_OK, intent2);

        getActivity().finish();
    }

    @Override
    public void onPaymentWaiting(String msg) {
        // A waiting payment also rebuilds the screen; a stored subscribed value of "W" shows up as
        // the disabled "Waiting" button.
        updateView();
    }

    /**
     * Stores the id and owner flag as arguments, which onCreateView reads back. A fragment made
     * with the plain constructor loads no card until setData and updateView are called.
     */
    public static InformationFragment newInstance(String id, boolean is_owner) {
        InformationFragment fragment = new InformationFragment();

        Bundle args = new Bundle();
        args.putString(ARG_CARDID, id);
        args.putBoolean(ARG_ISOWNER, is_owner);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Returns the card's tags, taken from the online table first. It falls back to the local card
     * table when the online value is null, empty or the literal text "null". If several rows
     * match, the last one read wins. An empty string is returned when the fallback query finds no
     * row.
     */
    public final String getTags() {
        String tags = "";
        Cursor tagQuery = getActivity().getContentResolver().query(
                CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"tags"},
                "_id like ?", new String[]{cardId}, null);

        while (tagQuery.moveToNext()) {
            tags = tagQuery.getString(0);
        }
        tagQuery.close();
        if (tags == null || tags.contentEquals("null") || tags.length() < 1) {
            tags = "";
            tagQuery = getActivity().getContentResolver().query(
                    CardProvider.CONTENT_URI, new String[]{"tags"},
                    "card_id like ?", new String[]{cardId}, null);

            while (tagQuery.moveToNext()) {
                tags = tagQuery.getString(0);
            }
            tagQuery.close();
        }

        return tags;
    }

    /**
     * Shows a waiting placeholder first, then loads a static map image centred on the given place
     * id, using the card's marker icon as the pin.
     */
    public final void loadMapImage(String ooi) {
        ImageView mapImage = rootView.findViewById(R.id.fragment_info_map);
        mapImage.setImageResource(R.drawable.ic_cover_waiting);

        // Every "OL" is removed from the card id in the marker URL, so "OL123" becomes "123".
        String marker = Host.url_no + "client/getcardimg/" + cardId.replace("OL", "") + "/marker";
        // A NullPointerException in this block, such as getActivity() returning null after detach,
        // is caught and ignored, and the placeholder stays on screen.
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The screen width is converted to density-independent units. A screen 1080 pixels
            // wide at density 3 gives 360, so the map is requested 344 wide and 150 high.
            float screenW = displayMetrics.widthPixels / displayMetrics.density;
            mapImage.setOnClickListener(new InformationClickListener(this, 2));
            // The refresh parameter appends the current time in milliseconds, so each call builds
            // a different URL.
            String url = String.format("https://maps.example/snippet/?HD=1&locale=th&zoom=15&ooi=%s&width=%d&height=%d&pinmark=icon:%s;offsetX:center;offsetY:bottom;&refresh=" + System.currentTimeMillis(), ooi, (int) (screenW - 16), 150, marker);
            Log.d("mymy url", url);
            ImageBackgroundDownloader.getInstance(getContext()).loadDrawable(url, mapImage, ResourcesCompat.getDrawable(getResources(), R.drawable.ic_cover_waiting, null), 0, 0);
        } catch (NullPointerException e) {

        }
    }

    /**
     * Reads plastic_code from the online row and removes every space, so "1234 5678" becomes
     * "12345678". Returns null when no row matches or the stored value is null.
     */
    public final String getPlasticCode() {
        Cursor cursor = getActivity().getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"plastic_code"}, "_id like ? ", new String[]{cardId}, null);
        if (cursor != null && cursor.moveToFirst()) {
            String code = cursor.getString(0);
            if (code != null) {
                code = cursor.getString(0).replace(" ", "");
            }
            cursor.close();
            return code;
        }

        return null;
    }

    /**
     * Maps an index from 0 to 6 to a short weekday name. It sets the calendar to a fixed week in
     * which index 0 falls on Monday and 6 on Sunday, and onPostExecute uses the same numbering for
     * today. The name is left-aligned and padded to at least five characters so the hours line up
     * after the tab.
     */
    public String getDisplayName(int day, Locale l) {
        Calendar cal = Calendar.getInstance();
        cal.set(2018, 1, day + 5);

        String out = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, l);
        Log.d("date name:", day + ";" + out);
        return String.format("%1$-5s", out);
    }

    public void checkExpire() {
        // Time is in seconds since the epoch, the unit in which created and expire_date are
        // compared below.
        long currentTime = System.currentTimeMillis() / 1000;
        long expire = 0, created = 0;

        // Only the first matching row is read. With no row, both values stay 0.
        Cursor cursor = getActivity().getContentResolver().query(CardProvider.CONTENT_URI, new String[]{"expire_date", "created"}, "card_id LIKE ?", new String[]{cardId}, "card_id asc limit 1");
        if (cursor.moveToNext()) {
            expire = cursor.getLong(0);
            created = cursor.getLong(1);
        }
        cursor.close();

        // A card counts as new for 86,400 seconds after its created time. With no row, created is
        // 0 and this is false.
        isNewlyCreated = (currentTime - created) < (3600 * 24);

        // An expire value of 0 means the card never expires, so neither flag is set.
        if (expire == 0) {
            isExpired = false;
            isNearExpire = false;
        } else {

            isExpired = (expire < currentTime);
            // Near expiry means less than 2,592,000 seconds (30 days) remain. The difference turns
            // negative once the card has expired, so an expired card is also near expiry.
            isNearExpire = (((expire - System.currentTimeMillis() / 1000)) < (60 * 60 * 24 * 30));
        }

        Log.d("mymy isExprie", String.valueOf(isExpired));
        Log.d("mymy isNearExpire", String.valueOf(isNearExpire));
    }

    /**
     * Decides whether the card can be bought here or only at a store, then labels the button with
     * the renew text, the buy text or the formatted price. The button is enabled and the label
     * reset first, so an earlier disabled state never carries over.
     */
    public final void setBuyButtonState(Button b, boolean showRenew) {
        TextView renewLabel = rootView.findViewById(R.id.fragment_info_renew);
        boolean atStore = false;

        b.setEnabled(true);
        renewLabel.setText(getResources().getString(R.string.card_info_button_buy));

        Cursor cardCursor = getActivity().getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"publish"}, "_id like ? ", new String[]{cardId}, null);
        if (cardCursor != null && cardCursor.moveToFirst()) {
            // Any publish value other than "Y" makes the card store-only.
            atStore = !cardCursor.getString(0).contentEquals("Y");
            cardCursor.close();
        }

        // A published card, or one with no online row, is treated as store-only unless
        // self_subscribe is present and nonzero.
        if (!atStore) {
            atStore = true;
            cardCursor = getActivity().getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"self_subscribe"}, "_id like ? ", new String[]{cardId}, null);
            if (cardCursor != null && cardCursor.moveToFirst()) {
                atStore = cardCursor.getInt(0) == 0;
                cardCursor.close();
            }
        }

        if (!atStore) {
            // The price defaults to "0" when no row matches. The stored string is parsed into
            // card.price, so it must hold an integer.
            cardCursor = contentResolver.query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"price"}, "_id like ?", new String[]{cardId}, null);
            String price = "0";
            if (cardCursor != null && cardCursor.getCount() > 0) {
                cardCursor.moveToFirst();
                price = cardCursor.getString(0);
                cardCursor.close();
            }

            card.price = Integer.valueOf(price);

            // With showRenew, free and paid cards both show the renew text and its label. Without
            // it, a free card shows the buy text and a paid card shows its price formatted by
            // UTIL.currencyFormat.
            if (price.contentEquals("0")) {
                if (showRenew) {
                    b.setText(getResources().getString(R.string.card_info_renew));
                    renewLabel.setVisibility(View.VISIBLE);
                } else {
                    renewLabel.setVisibility(View.INVISIBLE);
                    b.setText(getResources().getString(R.string.card_info_button_buy));
                }
            } else {
                if (showRenew) {
                    b.setText(getResources().getString(R.string.card_info_renew));
                    renewLabel.setVisibility(View.VISIBLE);
                } else {
                    renewLabel.setVisibility(View.INVISIBLE);
                    b.setText(UTIL.currencyFormat(getActivity(), card.price));
                }

            }
        } else {

            // A store-only card gets a disabled "at store" button.
            b.setText(R.string.card_info_button_atstore);
            b.setEnabled(false);

        }
    }

    /**
     * A hidden view takes no space, because GONE is used rather than INVISIBLE.
     */
    public final void setViewVisible(int id, boolean setVisible) {
        View v = rootView.findViewById(id);

        if (setVisible)
            v.setVisibility(View.VISIBLE);
        else
            v.setVisibility(View.GONE);
    }

    /**
     * Tells whether the card is hidden. A nonzero mhide override wins: 2 means hidden and any
     * other nonzero value means shown. Otherwise the server hide column decides, with 1 meaning
     * hidden. For example, hide 1 with mhide 1 returns false. A missing row counts as hidden.
     */
    public boolean getHide() {
        Cursor cardCursor = getActivity().getContentResolver().query(CardProvider.CONTENT_URI, new String[]{"hide", "mhide"}, "card_id like ? ", new String[]{cardId}, null);
        if (cardCursor != null && cardCursor.moveToFirst()) {
            int hide = cardCursor.getInt(1);
            int hideOrg = cardCursor.getInt(0);
            cardCursor.close();
            if (hide == 0) {
                return (hideOrg == 1);
            } else {
                return (hide == 2);
            }
        } else {
            if (cardCursor != null) {
                cardCursor.close();
            }
            return true;
        }
    }

    public boolean getProgressIndicator() {
        return refreshing;
    }

    /**
     * Either shows the branches button, tinted in the accent colour and wired to onClick, or
     * removes it from the layout. The icon is wrapped so DrawableCompat can tint it.
     */
    public final void setBranchesButtonVisible(boolean setVisible) {
        Button b = rootView.findViewById(R.id.fragment_info_branches);

        if (setVisible) {
            Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_allbrances, null);
            icon = DrawableCompat.wrap(icon);
            DrawableCompat.setTint(icon, ResourcesCompat.getColor(getResources(), R.color.accent, null));

            b.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            b.setVisibility(View.VISIBLE);
            b.setOnClickListener(this);
            b.setTextColor(ResourcesCompat.getColor(getResources(), R.color.accent, null));
        } else
            b.setVisibility(View.GONE);
    }

    /**
     * True when any online row for the card has non-empty tags or a non-empty ooi_id; the literal
     * text "null" counts as empty. updateView uses this to decide whether the map is shown at all.
     */
    public boolean hasMap() {
        Cursor cursor = getActivity().getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"tags", "ooi_id"}, "_id like ?", new String[]{cardId}, null);

        while (cursor.moveToNext()) {
            String tags = cursor.getString(0);
            String ooi = cursor.getString(1);

            if (tags != null && !tags.contentEquals("null") && tags.length() > 0) {
                cursor.close();
                return true;
            }

            if (ooi != null && !ooi.contentEquals("null") && ooi.length() > 0) {
                cursor.close();
                return true;
            }
        }

        cursor.close();
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2011 triggers a rebuild; other results are ignored here.
        if (requestCode == 2011) {
            updateView();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the shared static dialog reference, which drops it for every other instance as
        // well.
        progressDialog = null;
        super.onDestroy();
    }

    @Override
    public void onCancelled() {
        // On cancel, the waiting dialog is closed and the main content is made visible.
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (rootView != null) {
            rootView.findViewById(R.id.main_content).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onProgressUpdate(Bundle progress) {
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);

        // Starts a refresh each time the menu becomes visible while a context and a card id exist.
        // onRefresh ignores the call if a refresh is already running.
        if (visible) {
            if ((getContext() != null) && (cardId != null)) {
                onRefresh();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Starts getOnlineDescriptionTask, tagged "fragmentrefresh", only when no refresh is in
        // progress. While swipeContainer is still null, setProgressIndicator leaves refreshing
        // false, so this guard takes effect only once the view exists.
        if (!getProgressIndicator()) {
            setProgressIndicator(true);
            new getOnlineDescriptionTask(getContext(), cardId, true, "fragmentrefresh")
                    .execute(0);
        }

    }

    @Override
    public void onPostExecute(Bundle bundle) {

        // Handles the results of tasks this fragment starts, dispatching on the bundle's "task"
        // value. Nothing runs once the fragment has lost its context. Each kind handled here also
        // reads a "status" flag.
        if (getContext() != null) {
            if (bundle.getString("task").contentEquals("SearchOOI")) {
                if (bundle.getBoolean("status")) {
                    // A place search by tags only loads the map image.
                    loadMapImage(bundle.getString("ooi"));
                }
            } else if (bundle.getString("task").contentEquals("SearchOOIbyOOI")) {
                if (bundle.getBoolean("status")) {
                    // A lookup by place id loads the map, then fills in the contact phone and the
                    // opening hours.
                    loadMapImage(bundle.getString("ooi"));

                    TextView text = rootView.findViewById(R.id.fragment_info_contact);
                    TextView textTime = rootView.findViewById(R.id.fragment_info_date);
                    String tel = bundle.getString("tel");
                    String tmp;
                    // tel must be non-null here. An empty value gives empty contact text.
                    if (!tel.isEmpty()) {
                        tmp = "📞" + tel;
                    } else
                        tmp = "";

                    Calendar cal = Calendar.getInstance();
                    Locale locale = getResources().getConfiguration().locale;


                    // Converts Calendar's DAY_OF_WEEK, which runs from Sunday 1 to Saturday 7, to
                    // the Monday-0 index used by the start and end keys and by getDisplayName.
                    // Monday gives (2+5)%7 = 0 and Sunday gives (1+5)%7 = 6.
                    int date = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;

                    // Opening hours appear only when "working" is true. Otherwise the contact line
                    // is hidden and the date line keeps its earlier state.
                    if (bundle.containsKey("working") && bundle.getBoolean("working")) {
                        StringBuilder info = new StringBuilder();
                        // Builds seven lines, one per index. Each line shows the "start"+i and
                        // "end"+i values, or "Closed" when either key is missing, and no newline
                        // follows the last line.
                        for (int i = 0; i < 7; i++) {
                            String start = "start" + i, end = "end" + i;
                            if (bundle.containsKey(start) && bundle.containsKey(end))
                                info.append(getDisplayName(i, locale)).append("\t").append(bundle.getString(start)).append(" - ").append(bundle.getString(end));
                            else
                                info.append(getDisplayName(i, locale)).append("\tClosed");
                            if (i < 6)
                                info.append("\n");
                        }

                        TextView time = rootView.findViewById(R.id.fragment_info_hidetime);
                        time.setText(info.toString());
                        String timeInfo;
                        String reg = "HH:mm";
                        int openTime, closeTime, currentTime, opensec, closesec, currentsec;
                        if (bundle.containsKey("start" + date)) {
                            Log.d("mymy today", "yo");
                            String start = bundle.getString("start" + date);
                            String close = bundle.getString("end" + date);
                            // Both values are parsed with the pattern HH:mm, and only the hour and
                            // minute fields of the parsed dates are used.
                            SimpleDateFormat sdf = new SimpleDateFormat(reg);
                            try {

                                Date tmpTime = sdf.parse(start);
                                Date tmpTime2 = sdf.parse(close);

                                final Calendar cal2 = Calendar.getInstance();
                                cal2.setTime(tmpTime);
                                openTime = cal2.get(Calendar.HOUR_OF_DAY);
                                opensec = cal2.get(Calendar.MINUTE);
                                Calendar cal3 = Calendar.getInstance();
                                cal3.setTime(tmpTime2);
                                closeTime = cal3.get(Calendar.HOUR_OF_DAY);
                                closesec = cal3.get(Calendar.MINUTE);

                                final Calendar curCal = Calendar.getInstance();
                                currentTime = curCal.get(Calendar.HOUR_OF_DAY);
                                currentsec = curCal.get(Calendar.MINUTE);
                                // All three values are minutes since midnight, and both ends count
                                // as open. For hours 09:00 - 17:30 checked at 12:15, o = 540, c =
                                // 1050 and cur = 735, so the text reads "Open today 09:00 -
                                // 17:30". At 18:00, cur = 1080 and the text reads "Open at 09:00 -
                                // 17:30".
                                long o = openTime * 60 + opensec;
                                long c = closeTime * 60 + closesec;
                                long cur = currentTime * 60 + currentsec;
                                Log.d("mymy time", openTime + ":" + opensec + ";" + currentTime + ":" + currentsec + ";" + closeTime + ";" + closesec);
                                if ((o <= cur) && (c >= cur)) {
                                    timeInfo = "Open today ";

                                } else {
                                    timeInfo = "Open at ";

                                }
                                timeInfo += start + " - " + close;
                            } catch (ParseException p) {
                                // A start or end value that does not match HH:mm shows "Closed".
                                timeInfo = "Closed";
                            }
                        } else {
                            timeInfo = "Closed";
                        }

                        textTime.setText("📅 " + timeInfo + " ▴");
                        textTime.setOnClickListener(new InformationClickListener(this, 3));


                        text.setVisibility(View.VISIBLE);
                        textTime.setVisibility(View.VISIBLE);
                    } else {
                        text.setVisibility(View.GONE);
                    }
                    Log.d("mymy moreInfo", tmp);
                    text.setText(tmp);
                }
            } else if (bundle.getString("task").contentEquals("bindreferer")) {
                // The waiting dialog is dismissed in either case. On success, the returned referer
                // replaces the button text and the button is disabled. On failure, the returned
                // message is shown and the button label is reset.
                Button b = rootView.findViewById(R.id.fragment_info_referer_add);

                if ((progressDialog != null) && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (bundle.getBoolean("status")) {
                    b.setText(bundle.getString("referer"));
                    b.setEnabled(false);
                } else {
                    UTIL.createAlertDialog(bundle.getString("msg"), getActivity());
                    b.setText(getString(R.string.add_referrer));
                }
            } else if (bundle.getString("task").contentEquals("bindplastic")) {
                // A successful plastic binding rebuilds the screen from stored data and then
                // fetches fresh data. A failure shows the returned message.
                if (bundle.getBoolean("status")) {
                    updateView();
                    onRefresh();
                } else {
                    UTIL.createAlertDialog(bundle.getString("msg"), getContext());
                }
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int position) {
        // Runs for the positive button of any dialog registered with this fragment. A
        // pendingAction of 0 does nothing.
        if (pendingAction == 2) {
            // deleteTask runs with the card id; this handler does not update the view afterwards.
            new deleteTask(getContext(), cardId).execute(0);
        } else if (pendingAction == 1) {
            Bundle extra = new Bundle();

            extra.putString("card_id", cardId);
            extra.putString("referer", refererInput.getText().toString());

            // Stored in the static field so the bindreferer branch of onPostExecute can dismiss
            // it. RefererTask receives the card id and the typed referer code and reports back to
            // this fragment.
            progressDialog = ProgressDialog.show(getContext(), "", getString(R.string.MSG_WAITING));
            new RefererTask(getActivity(), this).execute(extra);
        }
    }

    @Override
    public void onAllFinished() {

    }

    /**
     * Writes the user's hide choice to mhide as an override of the server's hide column. For
     * example, with server hide 1, choosing show stores 1 and choosing hide stores 0. Nothing is
     * written when no row matches.
     */
    public void setHide(boolean hide) {
        Cursor cardCursor = getActivity().getContentResolver().query(CardProvider.CONTENT_URI, new String[]{"hide"}, "card_id like ? ", new String[]{cardId}, null);
        if (cardCursor != null && cardCursor.moveToFirst()) {
            int hide_org = cardCursor.getInt(0);
            cardCursor.close();

            // 2 stands for hidden and 1 for shown; 0, written when the choice agrees with the
            // server value, tells getHide to fall back to that value.
            int noti_code = hide ? 2 : 1;
            ContentValues values = new ContentValues();
            // the manual override is only stored when it differs from the server value
            values.put("mhide", (((hide_org == 1) && !hide) || (((hide_org != 1) && hide))) ? noti_code : 0);

            getActivity().getContentResolver().update(CardProvider.CONTENT_URI, values, "card_id like ? ", new String[]{cardId});
        }
    }

    /**
     * Uses the same override scheme for notifications in mnoti. With server noti 0, turning
     * notifications on stores 2 and turning them off stores 0. The number of updated rows is only
     * logged.
     */
    public void setNoti(boolean noti) {
        Cursor cardCursor = getActivity().getContentResolver().query(CardProvider.CONTENT_URI, new String[]{"noti"}, "card_id like ? ", new String[]{cardId}, null);
        if (cardCursor != null && cardCursor.moveToFirst()) {
            int noti_org = cardCursor.getInt(0);
            cardCursor.close();

            int noti_code = noti ? 2 : 1;
            ContentValues values = new ContentValues();
            values.put("mnoti", (((noti_org == 1) && !noti) || (((noti_org != 1) && noti))) ? noti_code : 0);

            int rec = getActivity().getContentResolver().update(CardProvider.CONTENT_URI, values, "card_id like ? ", new String[]{cardId});

            Log.d("mymylo", "no:" + rec);
        }
    }

    /**
     * Sets only the id and the owner flag; updateView must be called before the screen reflects
     * them.
     */
    public void setData(String cardId, boolean isOwner, boolean showDateCreate) {
        this.cardId = cardId;
        this.isOwner = isOwner;
    }

    /**
     * Does nothing before the view exists; not even the refreshing flag changes.
     */
    public void setProgressIndicator(boolean active) {
        if (swipeContainer != null) {
            refreshing = active;
            swipeContainer.setRefreshing(active);
        }
    }

    /**
     * Rebuilds the whole screen from the two tables, in order. checkExpire runs first because the
     * badge, the date colours, the buy and remove buttons and the switches all read its flags. The
     * refresh spinner is stopped here.
     */
    public void updateView() {
        if (getProgressIndicator()) {
            setProgressIndicator(false);
        }

        if (card == null) {
            // The card object is kept across calls, so the PaymentProcess given this object sees
            // the latest id, name, description, price and subscription flag.
            card = new OnlineCard();
        }

        if (rootView != null) {
            card.id = cardId;


            checkExpire();

            Cursor cursor = contentResolver.query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"subscribed"}, "_id like ?", new String[]{cardId}, null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();
                String subscriptiond = cursor.getString(0);
                cursor.close();
                // A null subscribed value counts as "N". An expired card is never treated as
                // subscribed, and subscriptionState keeps its previous value in that case.
                if (subscriptiond == null) {
                    subscriptiond = "N";
                }
                if (isExpired) {
                    card.isSubscribed = false;
                } else if (subscriptiond.contentEquals("Y")) {
                    subscriptionState = 1;
                    card.isSubscribed = true;
                } else if (subscriptiond.contentEquals("W")) {
                    subscriptionState = 2;
                    card.isSubscribed = true;
                } else {
                    subscriptionState = 0;
                    card.isSubscribed = false;
                }
            }

            if (rootView != null) {
                ImageView image = rootView.findViewById(R.id.fragment_info_icon);
                rootView.findViewById(R.id.fragment_info_verify).setVisibility(View.GONE);

                ImageBackgroundDownloader downloader = ImageBackgroundDownloader.getInstance(getActivity());

                ImageView imageIcon = rootView.findViewById(R.id.fragment_info_icon_badge);
                cursor = getActivity().getContentResolver().query(CardProvider.CONTENT_URI,
                        new String[]{"level_id", "img_update", "thumb_id"},
                        "card_id like ?", new String[]{cardId}, null);
                // The density is truncated to an int, so 2.75 becomes 2, and it becomes a path
                // segment of the image URL.
                int dip = (int) getContext().getResources().getDisplayMetrics().density;

                String url;
                // A local row with a level builds thumb_id/density/img_update?level=.... A local
                // row whose level is null, empty or "0" switches to the online row's image,
                // img_updated and level_id when that row exists. With no local row, the crop image
                // for the id without "OL" is used.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToPosition(0);
                    String level = cursor.getString(cursor.getColumnIndex("level_id"));
                    String thumbId = cursor.getString(cursor.getColumnIndex("thumb_id"));
                    String updateDate = cursor.getString(cursor.getColumnIndex("img_update"));
                    cursor.close();
                    url = Host.url_no + thumbId + "/" + dip + "/" + updateDate;
                    if (level == null || level.isEmpty() || level.contentEquals("0")) {
                        cursor = getActivity().getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI,
                                new String[]{"level_id", "img_updated", "image"},
                                "_id like ?",
                                new String[]{cardId}, null);

                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToPosition(0);
                            String image_id = cursor.getString(cursor.getColumnIndex("level_id"));
                            String img = cursor.getString(cursor.getColumnIndex("image"));
                            String date = cursor.getString(cursor.getColumnIndex("img_updated"));
                            url = Host.url_no + img + "/" + dip + "/" + date + "?level=" + image_id;
                        }
                    } else {
                        url += "?level=" + level;
                    }
                } else {
                    url = Host.url_no + "client/getcardimg/" + cardId.replace("OL", "") + "/crop";
                }

                downloader.loadDrawable(url, image, ContextCompat.getDrawable(getContext(), R.drawable.card_thumbnail_loading), 0, 0, 2);
                // Outside shop mode, status 3 shows the verify block and status 1 always shows the
                // new-card marker. Otherwise the marker is chosen in the order new, then expired,
                // then near expiry, and only an expired card is greyed. A null listener is handled
                // like any status other than 1 or 3.
                if (!UTIL.isShop(getContext())) {
                    if ((statusListener == null) || (statusListener.getStatus() != 1)) {
                        if ((statusListener != null) && (statusListener.getStatus() == 3)) {
                            rootView.findViewById(R.id.fragment_info_verify).setVisibility(View.VISIBLE);
                        } else {
                            if (isNewlyCreated) {
                                // Replaces any grey filter left by an earlier call with a fully
                                // transparent tint, which leaves the image unchanged.
                                image.setColorFilter(Color.TRANSPARENT);
                                imageIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.marker_new_card, null));
                            } else if (isExpired) {
                                image.setColorFilter(grayColorFilter);
                                imageIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.marker_expired_card, null));
                            } else if (isNearExpire) {
                                image.setColorFilter(Color.TRANSPARENT);
                                imageIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_marker_expiring_card, null));
                            } else {
                                image.setColorFilter(Color.TRANSPARENT);
                                imageIcon.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        image.setColorFilter(Color.TRANSPARENT);
                        imageIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.marker_new_card, null));
                    }
                } else {
                    image.setColorFilter(Color.TRANSPARENT);
                    imageIcon.setVisibility(View.GONE);
                }


                image.setOnClickListener(this);
            }

            // Owners read the name and description from the local card table and everyone else
            // from the online table. A found description also reveals the main content.
            if (isOwner) {
                cursor = contentResolver.query(CardProvider.CONTENT_URI, new String[]{"name"}, "card_id like ?", new String[]{cardId}, null);
            } else {
                cursor = contentResolver.query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"name"}, "_id like ?", new String[]{cardId}, null);
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String name = cursor.getString(0);
                cursor.close();
                ((TextView) rootView.findViewById(R.id.fragment_info_name)).setText(name);
                card.name = name;
            }

            if (isOwner) {
                cursor = contentResolver.query(CardProvider.CONTENT_URI, new String[]{"card_description"}, "card_id like ?", new String[]{cardId}, null);
            } else {
                cursor = contentResolver.query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"description"}, "_id like ?", new String[]{cardId}, null);
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String description = cursor.getString(0);
                cursor.close();
                ((TextView) rootView.findViewById(R.id.fragment_info_carddescription)).setText(description);
                card.description = description;
                if (rootView != null) {
                    rootView.findViewById(R.id.main_content).setVisibility(View.VISIBLE);
                }
            }
            Log.d("mymy showUsageDate:", String.valueOf(isOwner));
            // The dates block appears only when a local row exists. The issue field shows created,
            // and an expiry below 1 shows "-".
            cursor = contentResolver.query(CardProvider.CONTENT_URI, new String[]{
                            "created", "expire_date", "sscreated"},
                    "card_id LIKE ?", new String[]{cardId}, null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                setViewVisible(R.id.fragment_info_subscription_block, true);
                cursor.moveToFirst();

                Integer created = cursor.getInt(cursor.getColumnIndex("created"));
                Integer expire = cursor.getInt(cursor.getColumnIndex("expire_date"));
                Integer downloaded = cursor.getInt(cursor.getColumnIndex("sscreated"));
                cursor.close();
                Log.d("mymy date xcreate:", String.valueOf(downloaded));
                Log.d("mymy date xexpire:", String.valueOf(expire));
                Integer issued = (downloaded != 0) ? downloaded : created;

                Locale loc = getResources().getConfiguration().locale;
                TextView cardexpire = rootView.findViewById(R.id.fragment_info_expire);
                TextView cardcreate = rootView.findViewById(R.id.fragment_info_issue);
                TextView expireLabel = rootView.findViewById(R.id.fragment_info_label_expire);
                Log.d("mymy date create:", String.valueOf(issued));
                Log.d("mymy date expire:", String.valueOf(expire));
                cardcreate.setText(UTIL.dateformate(created, loc));

                // Red for an expired card, orange for one near expiry and black otherwise. An
                // expired card is also near expiry, so it is this order that makes red win.
                if (isExpired) {
                    cardexpire.setTextColor(Color.rgb(255, 0, 0));
                    expireLabel.setTextColor(Color.rgb(255, 0, 0));
                } else if (isNearExpire) {
                    cardexpire.setTextColor(Color.rgb(255, 146, 0));
                    expireLabel.setTextColor(Color.rgb(255, 146, 0));
                } else {
                    cardexpire.setTextColor(Color.rgb(0, 0, 0));
                    expireLabel.setTextColor(Color.rgb(0, 0, 0));
                }

                if (expire < 1) {
                    cardexpire.setText("-");
                } else {
                    cardexpire.setText(UTIL.dateformate(expire, loc));
                }
            } else {
                setViewVisible(R.id.fragment_info_subscription_block, false);
            }

            Button noti = ((Button) rootView.findViewById(R.id.fragment_info_button_buy));

            // The renew label starts hidden; only setBuyButtonState called with showRenew shows it
            // again.
            rootView.findViewById(R.id.fragment_info_renew).setVisibility(View.INVISIBLE);
            Log.d("mymy issubscribe", String.valueOf(subscriptionState));
            // Shop mode hides the buy button. Otherwise a subscribed card gets the renew button
            // near expiry and a disabled button at other times. A waiting card gets a disabled
            // "Waiting" button. Every other card goes through setBuyButtonState, and a card whose
            // ffull is 1 then shows the full-quota text, disabled.
            if (UTIL.isShop(getContext())) {
                noti.setVisibility(View.GONE);
            } else {
                noti.setVisibility(View.VISIBLE);
                noti.setOnClickListener(this);
                if (subscriptionState == 1) {
                    if (isNearExpire) {
                        setBuyButtonState(noti, true);
                    } else {
                        setBuyButtonState(noti, false);
                        // Disabled after setBuyButtonState, because that method always re-enables
                        // the button first.
                        noti.setEnabled(false);
                    }
                } else if (subscriptionState == 2) {
                    noti.setEnabled(false);
                    noti.setText("Waiting");

                } else {

                    Cursor ffullCursor = getContext().getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"ffull"}, "_id like ? ", new String[]{cardId}, null);
                    boolean ffull = false;
                    if (ffullCursor != null && ffullCursor.moveToFirst()) {
                        ffull = (ffullCursor.getInt(0) == 1);
                        ffullCursor.close();
                    }
                    if (ffull) {
                        setBuyButtonState(noti, false);
                        noti.setText(getResources().getString(R.string.card_full_quata));
                        noti.setEnabled(false);
                    } else {
                        setBuyButtonState(noti, false);
                    }
                }
            }

            ((Button) rootView.findViewById(R.id.fragment_info_button_remove)).setOnClickListener(this);
            // The remove button is shown only for expired cards.
            setViewVisible(R.id.fragment_info_button_remove, isExpired);

            SwitchCompat switchNoti = rootView.findViewById(R.id.fragment_info_noti);
            SwitchCompat switchHide = rootView.findViewById(R.id.fragment_info_hide);

            // The thumb uses the accent colour when checked and light grey otherwise, and the
            // track uses the accent lightened by ColorUtils.lighten. The checked spec is listed
            // first because a ColorStateList takes the first state that matches.
            int[][] state = new int[][]{
                    new int[]{android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_checked}
            };

            int[] colors = new int[]{
                    ResourcesCompat.getColor(getResources(), R.color.accent, null),
                    Color.parseColor("#f1f1f1")
            };

            ColorStateList csl = new ColorStateList(state, colors);
            state = new int[][]{
                    new int[]{android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_checked}
            };

            colors = new int[]{
                    ColorUtils.lighten(ResourcesCompat.getColor(getResources(), R.color.accent, null), 37),
                    Color.parseColor("#42221f1f")
            };
            ColorStateList csl2 = new ColorStateList(state, colors);
            switchNoti.setThumbTintList(csl);
            switchNoti.setTrackTintList(csl2);

            switchHide.setThumbTintList(csl);
            switchHide.setTrackTintList(csl2);

            View others_label = rootView.findViewById(R.id.fragment_info_label_others);

            // Amounts to not owner and not expired: such viewers see no switches. Owners, and
            // anyone viewing an expired card, get both switches, filled from noti/mnoti and
            // hide/mhide with the same override rule that setNoti and getHide use. Notifications
            // default to on when no row exists.
            if (!isOwner && (isOwner || !isExpired)) {
                others_label.setVisibility(View.GONE);
                switchNoti.setVisibility(View.GONE);
                switchHide.setVisibility(View.GONE);
            } else {
                switchNoti.setVisibility(View.VISIBLE);
                Cursor cardCursor = getActivity().getContentResolver().query(CardProvider.CONTENT_URI,
                        new String[]{"noti", "mnoti"},
                        "card_id like ? ", new String[]{cardId}, null);

                boolean noti_check = true;

                if (cardCursor != null && cardCursor.moveToFirst()) {
                    int noti_org = cardCursor.getInt(1);

                    if (noti_org == 0) {
                        noti_check = (cardCursor.getInt(0) == 1);
                    } else {
                        noti_check = (noti_org == 2);
                    }
                    cardCursor.close();
                }
                switchNoti.setChecked(noti_check);
                switchNoti.setOnCheckedChangeListener(new SettingsCheckListener(this, 0));

                others_label.setVisibility(View.VISIBLE);
                switchHide.setVisibility(View.VISIBLE);
                switchHide.setChecked(getHide());
                switchHide.setOnCheckedChangeListener(new SettingsCheckListener(this, 1));
            }

            // In shop mode the hide switch stays hidden, even when the switch block is shown.
            if (UTIL.isShop(getContext())) {
                switchHide.setVisibility(View.GONE);
            }

            ImageView map = rootView.findViewById(R.id.fragment_info_map);

            // The place id comes from the online row first and from the local table second. With
            // no id, the map is searched by tags and the branches button is shown. With an id, the
            // map loads at once, details are looked up by that id and the branches button is
            // hidden. Both lookups run on the thread-pool executor rather than AsyncTask's default
            // serial one.
            if (hasMap()) {
                String ooi_id = null;
                cursor = getActivity().getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"ooi_id"}, "_id like ?", new String[]{cardId}, null);

                while (cursor.moveToNext()) {
                    ooi_id = cursor.getString(0);
                }
                cursor.close();

                if (ooi_id == null || ooi_id.contentEquals("null") || ooi_id.length() < 1) {
                    // Reset to an empty string so that a missing local row also leads to the tag
                    // search.
                    ooi_id = "";
                    cursor = getActivity().getContentResolver().query(CardProvider.CONTENT_URI, new String[]{"ooi_id"}, "card_id like ?", new String[]{cardId}, null);

                    while (cursor.moveToNext()) {
                        ooi_id = cursor.getString(0);
                    }
                    cursor.close();
                }

                if (ooi_id == null || ooi_id.isEmpty()) {
                    Bundle query = new Bundle();
                    query.putString("tag", getTags());
                    new SearchOOI(getContext(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
                    setBranchesButtonVisible(true);
                } else {
                    loadMapImage(ooi_id);
                    Bundle query = new Bundle();
                    query.putString("ooi", ooi_id);
                    new SearchOOIbyOOI(getContext(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
                    setBranchesButtonVisible(false);
                }
                map.setVisibility(View.VISIBLE);
            } else {
                setBranchesButtonVisible(false);
                map.setVisibility(View.GONE);
            }

            View refer_block = rootView.findViewById(R.id.fragment_info_referer_block);
            Button referer_add = rootView.findViewById(R.id.fragment_info_referer_add);
            // The referer block appears only for owners whose local row has has_referer set to 1.
            // Without a stored referer_code (null, empty or "null"), the button is given an
            // InformationClickListener with code 0. With a stored code, the button shows it and is
            // disabled.
            if (isOwner) {

                Cursor curCursor = getActivity().getContentResolver().query(CardProvider.CONTENT_URI, new String[]{"has_referer"}, "card_id like ? ", new String[]{cardId}, null);

                boolean has_referer = false;
                if (curCursor != null && curCursor.moveToFirst()) {
                    has_referer = curCursor.getInt(0) == 1;
                    curCursor.close();
                }

                if (has_referer) {
                    String referer_code = null;
                    curCursor = getActivity().getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"referer_code"}, "_id like ? ", new String[]{cardId}, null);
                    if (curCursor != null && curCursor.moveToFirst()) {
                        referer_code = curCursor.getString(0);
                        curCursor.close();
                    }

                    if (referer_code == null || referer_code.isEmpty() || referer_code.contentEquals("null")) {
                        referer_add.setOnClickListener(new InformationClickListener(this, 0));

                    } else {
                        referer_add.setText(referer_code);
                        referer_add.setEnabled(false);
                    }

                } else {
                    refer_block.setVisibility(View.GONE);
                }
            } else {
                refer_block.setVisibility(View.GONE);
            }

            View plastic_block = rootView.findViewById(R.id.fragment_info_plastic_block);
            Button plastic_add = rootView.findViewById(R.id.fragment_info_plastic_add);
            plasticNameView = rootView.findViewById(R.id.fragment_info_name_plastic);
            // Reset on every rebuild, since an earlier call may have hidden the add button.
            plastic_add.setTextColor(ResourcesCompat.getColor(getResources(), R.color.accent, null));
            plastic_add.setVisibility(View.VISIBLE);
            // The plastic block appears only for owners whose local row has has_plastic set to 1.
            // Without a code, it shows the "none" text and the add button. With a code, the add
            // button is hidden, the plastic image is loaded through Glide with rounded corners and
            // the code is shown.
            if (isOwner) {

                Cursor curCursor = getActivity().getContentResolver().query(CardProvider.CONTENT_URI, new String[]{"has_plastic"}, "card_id like ? ", new String[]{cardId}, null);

                boolean has_plastic = false;
                if (curCursor != null && curCursor.moveToFirst()) {
                    has_plastic = curCursor.getInt(0) == 1;
                    curCursor.close();
                }

                if (has_plastic) {
                    String plastic_code = getPlasticCode();
                    if (plastic_code == null || plastic_code.isEmpty() || plastic_code.contentEquals("null")) {
                        plasticNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        plastic_add.setText(getString(R.string.add_pastic));

                        plasticNameView.setText(R.string.none);
                    } else {
                        // Sizes the target at 81 by 51 density-independent pixels using the system
                        // density, so at density 3 it is 243 by 153 pixels.
                        int width = (int) (81 * Resources.getSystem().getDisplayMetrics().density);
                        int height = (int) (51 * Resources.getSystem().getDisplayMetrics().density);

                        plastic_add.setVisibility(View.GONE);

                        RequestOptions options = new RequestOptions().transform(new RoundedCornersTransformation(getContext()));

                        // Stays null when no online row matches, and Glide is then given a null
                        // model.
                        String plasticUrl = null;
                        Cursor imgCursor = getContext().getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"plastic_card_img"}, "_id like ? ", new String[]{cardId}, null);
                        if (imgCursor != null && imgCursor.moveToFirst()) {
                            plasticUrl = Host.url_no + imgCursor.getString(0);
                            imgCursor.close();
                        }

                        Glide.with(getContext())
                                .asBitmap()
                                .load(plasticUrl)
                                .apply(options)
                                .into(new BitmapTarget(this, width, height));

                        plasticNameView.setText(plastic_code);

                    }
                    // The add button gets this listener even when it has just been hidden.
                    plastic_add.setOnClickListener(new InformationClickListener(this, 1));

                } else {
                    plastic_block.setVisibility(View.GONE);
                }
            } else {
                plastic_block.setVisibility(View.GONE);
            }

            View level_block = rootView.findViewById(R.id.fragment_info_level_block);
            // The level block appears for owners whose online row has a non-empty level. The same
            // column is read again to fill in the text.
            if (isOwner) {
                String level = null;
                Cursor curCursor = getActivity().getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"level"}, "_id like ? ", new String[]{cardId}, null);
                if (curCursor != null && curCursor.moveToFirst()) {
                    level = curCursor.getString(0);
                    curCursor.close();
                }

                if (level == null || level.isEmpty()) {
                    level_block.setVisibility(View.GONE);
                } else {
                    level_block.setVisibility(View.VISIBLE);

                    TextView level_name = rootView.findViewById(R.id.fragment_info_level);

                    String level_txt = null;
                    curCursor = getActivity().getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"level"}, "_id like ? ", new String[]{cardId}, null);
                    if (curCursor != null && curCursor.moveToFirst()) {
                        level_txt = curCursor.getString(0);
                        curCursor.close();
                    }
                    level_name.setText(level_txt);
                }
            } else {
                level_block.setVisibility(View.GONE);
            }

            View branch_block = rootView.findViewById(R.id.fragment_info_branch_block);
            String branch = null;
            // The branch name comes from the online row first and from the local table when that
            // value is null or empty. It is shown only to owners.
            Cursor curCursor = getActivity().getContentResolver().query(CardProvider.CONTENT_CARDSONLINE_URI, new String[]{"branch"}, "_id like ? ", new String[]{cardId}, null);
            if (curCursor != null && curCursor.moveToFirst()) {
                branch = curCursor.getString(0);
                curCursor.close();
            }
            if (branch == null || branch.isEmpty()) {
                curCursor = getActivity().getContentResolver().query(CardProvider.CONTENT_URI, new String[]{"branch"}, "card_id like ? ", new String[]{cardId}, null);
                if (curCursor != null && curCursor.moveToFirst()) {
                    branch = curCursor.getString(0);
                    curCursor.close();
                }
            }
            if ((!isOwner) || ((branch == null) || branch.isEmpty())) {
                branch_block.setVisibility(View.GONE);
            } else {
                branch_block.setVisibility(View.VISIBLE);

                TextView branch_name = rootView.findViewById(R.id.fragment_info_branc_name);
                branch_name.setText(branch);
            }
            // The main content is made visible at the end even when no description row was found.
            rootView.findViewById(R.id.main_content).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Implemented by the host activity. In updateView, getStatus values 1 and 3 change the badge
     * and the verify block.
     */
    public interface OnStatusListener {

        public int getStatus();
    }
}
