/*
 * Binds comment rows from a cursor into item_post_comment views. newView inflates a row and stores
 * an ItemViewHolder in its tag, and bindView fills that holder with the image, comment text, user
 * name and formatted time. Binding the last row asks the activity to load more, passing that row's
 * created value. isOwnComment tells whether a row belongs to the signed-in account.
 */
package com.synera.cards.client;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.synera.cards.client.utils.EmailDetector;
import com.synera.cards.client.utils.NGUTIL;
import com.synera.cards.client.utils.UTIL;

import java.util.Locale;

public final class CommentCursorAdapter extends CursorAdapter {

    public final TestCommentActivity activity;
    public final TestCommentActivity hostActivity;
    public final LayoutInflater inflater;
    public final EmailDetector emailDetector;
    public final Locale locale;
    public final SparseArray viewCache = new SparseArray<>();
    public final String accountUid;
    public final ContentResolver resolver;

    /**
     * Holds the item count at the last load request. It starts at 0, so the first time the last
     * row binds, a request is made.
     */
    public int lastLoadedCount = 0;

    public CommentCursorAdapter(Cursor cursor, TestCommentActivity activity, TestCommentActivity hostActivity) {
        super(hostActivity, cursor, true);
        this.hostActivity = activity;
        this.activity = hostActivity;
        inflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        emailDetector = new EmailDetector();
        Configuration config = activity.getResources().getConfiguration();
        locale = config.locale;
        // Only the first entry of the account UID array is kept, and isOwnComment compares each
        // row's uid against it.
        accountUid = NGUTIL.getAccountUID(hostActivity)[0];
        resolver = hostActivity.getContentResolver();
    }

    /**
     * Returns false for a missing or empty cursor. It reads the row one before position, so
     * position 1 checks the first row. The cursor is left on that row.
     */
    public static boolean isOwnComment(CommentCursorAdapter adapter, int position) {
        Cursor cursor = adapter.getCursor();
        if(cursor==null || cursor.getCount()<=0) return false;
        cursor.moveToPosition(position-1);
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        return adapter.accountUid.contentEquals(uid);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        long created = cursor.getLong(cursor.getColumnIndex("created"));
        int position = cursor.getPosition();
        int count = getCount();

        // reaching the last row asks the activity for older comments once per count
        if(position==(count-1) && lastLoadedCount!=getCount()){
            // For example, with 20 rows, binding position 19 stores 20 and calls LoadMore once.
            // Rebinding that row while scrolling does nothing until the count changes, say to 40.
            lastLoadedCount=getCount();
            activity.LoadMore(created);
        }
        ItemViewHolder holder = (ItemViewHolder)view.getTag();

        String str = cursor.getString(cursor.getColumnIndex("image"));
        // A null value or one of eight characters or fewer hides the icon. Setting GONE explicitly
        // matters because a recycled view may still show the previous row's image.
        if(str!=null && str.length()>8){
            String url = hostActivity.getImageURL(str);
            holder.iconView.setVisibility(View.VISIBLE);
            hostActivity.imageDownloader.loadDrawable(url, holder.iconView,hostActivity.getResources().getDrawable(R.drawable.ic_cover_waiting),0,0);
        }else{
            holder.iconView.setVisibility(View.GONE);
        }
        str = cursor.getString(cursor.getColumnIndex("comment"));
        holder.subtitleView.setText(Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY).toString());
        holder.subtitleView.setText(cursor.getString(cursor.getColumnIndex("comment")));
        str = cursor.getString(cursor.getColumnIndex("name"));
        holder.titleView.setText(emailDetector.getUserName(str));
        // The created column is formatted with the device locale read in the constructor.
        str = UTIL.dateCouponformate(cursor.getInt(cursor.getColumnIndex("created")), locale);

        holder.priceView.setText(str);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.item_post_comment, viewGroup, false);
        ItemViewHolder holder = new ItemViewHolder();
        holder.titleView = view.findViewById(R.id.post_username);
        holder.subtitleView = view.findViewById(R.id.post_comment);
        holder.priceView = view.findViewById(R.id.post_comment_time);
        holder.iconView = view.findViewById(R.id.post_image);
        // bindView reads the holder back from this tag instead of looking up the child views
        // again.
        view.setTag(holder);
        return view;
    }
}
