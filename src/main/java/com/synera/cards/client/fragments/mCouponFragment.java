/*
 * Lists a card's coupons from the content provider, showing either the valid set or the invalid
 * set according to the ARG_VALID argument. queryCoupons builds the cursor with computed flag
 * columns. onCreateView feeds that cursor to the adapter and registers this fragment as the
 * adapter's draw callback, and drawCallback then sets each row's live label, masks and count.
 * Paging runs through updateFeedTask with the inherited to value, where -1 stops fetching, and
 * refresh and pull-to-refresh restart it at 0. Clicks on the filter view open a popup menu handled
 * by CouponFilterMenuListener.
 */
package com.synera.cards.client.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.PopupMenu;

import com.synera.cards.client.R;
import com.synera.cards.client.adapters.AppsAdapter;
import com.synera.cards.client.providers.CardProvider;
import com.synera.cards.client.task.mGetCouponsTask;
import com.synera.cards.client.utils.UTIL;

import java.util.Calendar;

public class mCouponFragment extends AppFragment implements AppsAdapter.TypeDrawCallback, View.OnClickListener {

    public static String TASK_NAME = "TASK_COUPON";
    public static String ARG_VALID = "ARG_VALID";

    /**
     * True shows valid coupons. It is read from the arguments in onCreate and also chooses the
     * isvalid value sent with the coupon request.
     */
    public boolean validOnly = true;
    /**
     * queryCoupons both stores the cursor here and returns it for the adapter, which keeps the two
     * in step; drawCallback reads rows from it by position.
     */
    public Cursor cursor;
    public TextView filterView;

    public Activity activity ;

    public mCouponFragment() {

    }

    public static mCouponFragment newInstance(String cardId, boolean validOnly) {
        mCouponFragment f = new mCouponFragment();
        Bundle b = new Bundle();
        b.putString("card_id", cardId);
        b.putBoolean(ARG_VALID, validOnly);
        f.setArguments(b);
        return f;
    }

    /**
     * Both branches use the same columns, filter and order; only the URI differs. The expressions
     * compare strftime('%s','now') in seconds with the stored times. is_new marks an 'A' row
     * created within 86400 seconds (one day). is_expiring marks an 'A' row that expires within
     * 604800 seconds (seven days) and has not expired yet. is_used_or_expired is true when the
     * status is not 'A' or the expiry has passed. Example: a row created 3600 seconds ago with
     * status A gives is_new 1, and one expiring two days ahead gives is_expiring 1.
     */
    public final Cursor queryCoupons() {
        if (validOnly) {
            this.cursor = context.getContentResolver().query(
                CardProvider.CONTENT_FEEDSCOUPON_VALID_URI,
                new String[]{"feed_id", "detail", "received", "image_url", "expired", "status", "limited", "(strftime('%s','now') - created < 86400 AND status LIKE 'A' ) as is_new", "(strftime('%s','now') > expired) as is_expired", "(((strftime('%s','now') + 604800)  > expired) AND (status LIKE 'A') AND (strftime('%s','now') <= expired)) as is_expiring", "( (status <> 'A') + ((strftime('%s','now') > expired)) ) > 0 as is_used_or_expired", "avaiable", "live_begin", "created", "duration", "duration_type"},
                "card_id like ? and status <> 'D' and type like 'coupon'   ",
                new String[]{CardID},
                "received DESC");
        } else {
            this.cursor = context.getContentResolver().query(
                    CardProvider.CONTENT_FEEDSCOUPON_INVALID_URI,
                    new String[]{"feed_id", "detail", "received", "image_url", "expired", "status", "limited", "(strftime('%s','now') - created < 86400 AND status LIKE 'A' ) as is_new", "(strftime('%s','now') > expired) as is_expired", "(((strftime('%s','now') + 604800)  > expired) AND (status LIKE 'A') AND (strftime('%s','now') <= expired)) as is_expiring", "( (status <> 'A') + ((strftime('%s','now') > expired)) ) > 0 as is_used_or_expired", "avaiable", "live_begin", "created", "duration", "duration_type"},
                    "card_id like ? and status <> 'D' and type like 'coupon'   ",
                    new String[]{CardID},
                    "received DESC");
        }
        return cursor;
    }

    @Override
    public void addRemoveListviewItemListener() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle param = this.getArguments();
        if (param != null) {
            // With no arguments the default true stays. Arguments without the key give false,
            // which is getBoolean's default.
            validOnly = param.getBoolean(ARG_VALID);
        }
        setTaskName(TASK_NAME);
    }

    @Override
    public void onRefresh() {
        Log.d("mymy setRef onrefresh", "coupon");
        // Resetting to 0 restarts paging from the top, and setDone(false) clears the adapter's
        // finished state.
        to = 0;
        updateFeedTask();
        adapter.setDone(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        super.setMainLayout(R.layout.fragment_mcoupon);
        setItemLayout(R.layout.item_coupon);
        super.setHasExpire(true);

        // The cursor is set before super.onCreateView; adapter, listview and the root view's
        // children are used only after that call.
        Cursor c = queryCoupons();

        setCursor(c);

        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        adapter.setIcon(mCallback.getCardIconUrl(), R.drawable.app_comment_active);

        // The list shows this text while it has no rows.
        TextView emptyText = new TextView(getActivity());
        emptyText.setText("Loading");

        listview.setEmptyView(emptyText);
        adapter.setTypeCallback(this);

        listview.setAdapter(adapter);
        activity = getActivity();
        setItemClickListener(new CouponItemClickListener(this));

        filterView = (TextView) rootView.findViewById(R.id.tvFilter);
        filterView.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(getContext(), R.drawable.ic_filter_results_button), null, null, null);

        View filter = rootView.findViewById(R.id.filter);
        filter.setOnClickListener(this);


        if (UTIL.isNetworkOnline(this.getActivity()) != -1) {
            updateFeedTask();
        }
        return rootView;
    }

    @SuppressLint("Range")
    @Override
    public View drawCallback(int position, String type, View v) {

        TextView couponCount = (TextView) v.findViewById(R.id.coupon_count);
        TextView liveLabel = (TextView) v.findViewById(R.id.live_label);
        ImageView expiredMask = (ImageView) v.findViewById(R.id.item_feed_expired);
        ImageView usedMask = (ImageView) v.findViewById(R.id.item_feed_used);
        ImageView freeIcon = (ImageView) v.findViewById(R.id.item_feed_image);

        // When the cursor is null the row is returned with its views untouched.
        if (cursor != null) {

            cursor.moveToPosition(position);

            // getColumnIndex returns -1 for a missing column; every name read here is in the
            // projection built by queryCoupons.
            int avaiable = cursor.getInt(cursor.getColumnIndex("avaiable"));

            int liveBegin = cursor.getInt(cursor.getColumnIndex("live_begin"));
            long nowTime = System.currentTimeMillis() / 1000;

            String duration_type = cursor.getString(cursor.getColumnIndex("duration_type"));
            int duration = cursor.getInt(cursor.getColumnIndex("duration"));
            // liveBegin is in seconds. For "S" durations the end is begin plus duration seconds,
            // so a begin of 1000 and a duration of 3600 give an end of 4600.
            long time = liveBegin;
            long liveEnd;
            if (duration_type.contentEquals("S")) {
                liveEnd = duration + time;
            } else {
                // "day" durations end at 23:59 of the last day
                Calendar cal = Calendar.getInstance();
                // Example: duration 1 keeps the begin date and moves to 23:59:00 of that day in
                // the device's time zone; duration 3 ends at 23:59:00 two dates later.
                cal.setTimeInMillis(time * 1000);
                cal.add(Calendar.DATE, duration - 1);
                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                liveEnd = cal.getTime().getTime() / 1000;

                Log.d("mymy", "yoyo");
            }

            // The live label needs a begin time, a current time strictly between begin and end,
            // and the valid list; the invalid list never shows it.
            if (liveBegin > 0 && time < nowTime && nowTime < liveEnd && this.validOnly) {
                liveLabel.setVisibility(View.VISIBLE);
                expiredMask.setVisibility(View.GONE);
                usedMask.setVisibility(View.GONE);
                freeIcon.setColorFilter(Color.TRANSPARENT);
            } else {
                liveLabel.setVisibility(View.GONE);
            }
            // Every row with a begin time in the valid list loses its masks and tint, even outside
            // its live period. The block above therefore only adds the label.
            if (liveBegin > 0 && this.validOnly) {
                expiredMask.setVisibility(View.GONE);
                usedMask.setVisibility(View.GONE);
                freeIcon.setColorFilter(Color.TRANSPARENT);
            }

            // Counts of 0 or 1 are hidden, counts from 2 to 9 show the number, and 10 or more show
            // "9+".
            if (avaiable <= 1) {
                couponCount.setVisibility(View.GONE);
            } else {
                couponCount.setVisibility(View.VISIBLE);
                if (avaiable < 10) {
                    couponCount.setText(String.valueOf(avaiable));
                } else {
                    couponCount.setText(Html.fromHtml("9+"));
                }
            }
        }

        return v;
    }

    @Override
    public void lastPosition() {
        updateFeedTask();
    }

    @Override
    public void refresh() {
        Cursor c = queryCoupons();
        adapter.setCursor(c);
        super.refresh();
    }

    @Override
    public void updateFeedTask() {

        super.updateFeedTask();
        Log.d("mymy setRef to", to + ";");
        // A to of -1 sends no request and only hides the progress indicator.
        if (to != -1) {
            Bundle params = new Bundle();

            params.putString("card_id", CardID);
            params.putLong("from", timestamp);
            params.putLong("to", to);
            // isvalid is 1 for the valid list and 2 for the invalid one.
            params.putInt("isvalid", validOnly ? 1 : 2);

            mGetCouponsTask updateTask = new mGetCouponsTask(context, mCallbacks);
            exec(params, updateTask);
        } else {
            this.setProgressIndicator(false);
        }
    }

    /**
     * Public form of the reset done in onRefresh: paging restarts at 0 and the adapter's finished
     * state is cleared.
     */
    public void pubUpdateTask() {
        to = 0;
        updateFeedTask();
        adapter.setDone(false);
    }

    @Override
    public void onClick(View v) {

        // A new popup is built on each click and anchored to the clicked filter view.
        PopupMenu popupMenu = new PopupMenu(this.getActivity(), v);
        popupMenu.getMenuInflater().inflate(R.menu.filter_coupons, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new CouponFilterMenuListener(this));
        popupMenu.show();
    }
}
