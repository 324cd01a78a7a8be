/*
 * Serves a group of SQLite tables from the shared dbHelper instance through one content authority.
 * onCreate registers a base path and a numeric "/#" path for each table in a UriMatcher. tableFor
 * maps any incoming URI to a table name, or to a feeds–cards inner join, and every query and write
 * method works on that name. Inserts replace conflicting rows, and each write method notifies
 * observers of the request URI under its own conditions. Query cursors register for those
 * notifications. applyBatch runs a list of operations inside one database transaction.
 */
package com.synera.cards.client.providers;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.synera.cards.client.utils.TableConf;
import com.synera.cards.client.utils.dbHelper;

import java.util.ArrayList;

public class CardProvider extends ContentProvider {


    /**
     * Path segments appended to AUTHORITY. Each one has a matching CONTENT_*_URI below and a base
     * plus _ID match code.
     */
    public final static String AUTHORITY_SUFFIC_CARDS = "cards";
    public final static String AUTHORITY_SUFFIC_FEEDS = "feeds";
    public final static String AUTHORITY_SUFFIC_CATEGORIES = "categories";
    public final static String AUTHORITY_SUFFIC_CARDSONLINE = "cardsonline";
    public final static String AUTHORITY_SUFFIC_IMAGES = "images_real";
    public final static String AUTHORITY_SUFFIC_IMAGES_TMP = "image_tmp";
    public final static String AUTHORITY_SUFFIC_NEWS = "news";
    public final static String AUTHORITY_SUFFIC_MSGS = "msgs";
    public final static String AUTHORITY_SUFFIC_POSTCOMMENT = "postcomment";
    public final static String AUTHORITY_SUFFIC_FEEDSCOMMENT = "commentfeeds";
    public final static String AUTHORITY_SUFFIC_FEEDSCOUPON = "couponfeeds";
    public final static String AUTHORITY_SUFFIC_FEEDSCOUPON_VALID = "couponfeeds_valid";
    public final static String AUTHORITY_SUFFIC_FEEDSCOUPON_INVALID = "couponfeeds_invalid";
    public final static String AUTHORITY_SUFFIC_FEEDSJOIN = "feedsjoin";
    /**
     * Table names returned by tableFor; TABLE_MSGS comes from TableConf.
     */
    public final static String TABLE_CARDS = "card";
    public final static String TABLE_FEEDS = "feeds";
    public final static String TABLE_CATEGORIES = "categories";
    public final static String TABLE_CARDSONLINE = "cards_online";
    public final static String TABLE_IMAGES = "image";
    public final static String TABLE_NEWS = "news";
    public final static String TABLE_MSGS = TableConf.TBL_MSG;
    public final static String TABLE_POSTCOMMENT = "comment_feed";
    public final static String TABLE_FEEDSCOUPON = "feedscoupon";
    public final static String TABLE_FEEDSCOUPON_VALID = "feedscoupon_valid";
    public final static String TABLE_FEEDSCOUPON_INVALID = "feedscoupon_invalid";
    public final static String TABLE_IMAGES_TMP = "tmp_image";
    public final static String TABLE_FEEDSCOMMENT = "feedscomment";
    /**
     * Match codes registered in onCreate. Each must stay distinct because it is a case label in
     * tableFor, and duplicate labels do not compile. The numbers are not in sequence, so a new
     * entry needs an unused value.
     */
    public final static int TYPE_CARDS = 1;
    public final static int TYPE_CARDS_ID = 2;
    public final static int TYPE_CATEGORIES = 3;
    public final static int TYPE_CATEGORIES_ID = 4;
    public final static int TYPE_CARDSONLINE = 5;
    public final static int TYPE_CARDSONLINE_ID = 6;
    public final static int TYPE_FEEDS = 7;
    public final static int TYPE_FEEDS_ID = 8;
    public final static int TYPE_FEEDSJOIN = 23;
    public final static int TYPE_FEEDSJOIN_ID = 24;
    public final static int TYPE_IMAGES = 9;
    public final static int TYPE_IMAGES_ID = 10;
    public final static int TYPE_IMAGES_TMP = 11;
    public final static int TYPE_IMAGES_TMP_ID = 12;
    public final static int TYPE_NEWS = 13;
    public final static int TYPE_NEWS_ID = 14;
    public final static int TYPE_MSGS = 15;
    public final static int TYPE_MSGS_ID = 16;
    public final static int TYPE_POSTCOMMENT = 21;
    public final static int TYPE_POSTCOMMENT_ID = 22;
    public final static int TYPE_FEEDSCOUPON = 19;
    public final static int TYPE_FEEDSCOUPON_VALID = 25;
    public final static int TYPE_FEEDSCOUPON_INVALID = 27;
    public final static int TYPE_FEEDSCOUPON_VALID_ID = 26;
    public final static int TYPE_FEEDSCOUPON_INVALID_ID = 28;
    public final static int TYPE_FEEDSCOUPON_ID = 20;
    public final static int TYPE_FEEDSCOMMENT = 17;
    public final static int TYPE_FEEDSCOMMENT_ID = 18;
    public final static String AUTHORITY = "com.synera.cards.expertwatch";
    /**
     * Points at the cards table. ShopSearch queries it by card_id, and insert builds every
     * returned URI on it.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + AUTHORITY_SUFFIC_CARDS);
    public static final Uri CONTENT_URI_CATEGORIES = Uri.parse("content://" + AUTHORITY + "/" + AUTHORITY_SUFFIC_CATEGORIES);
    public static final Uri CONTENT_CARDSONLINE_URI = Uri.parse("content://" + AUTHORITY + "/" + AUTHORITY_SUFFIC_CARDSONLINE);
    public static final Uri CONTENT_FEEDS_URI = Uri.parse("content://" + AUTHORITY + "/" + AUTHORITY_SUFFIC_FEEDS);
    public static final Uri CONTENT_FEEDSJOIN_URI = Uri.parse("content://" + AUTHORITY + "/" + AUTHORITY_SUFFIC_FEEDSJOIN);
    public static final Uri CONTENT_IMAGES_URI = Uri.parse("content://" + AUTHORITY + "/" + AUTHORITY_SUFFIC_IMAGES);
    public static final Uri CONTENT_IMAGES_TMP_URI = Uri.parse("content://" + AUTHORITY + "/" + AUTHORITY_SUFFIC_IMAGES_TMP);
    public static final Uri CONTENT_NEWS_URI = Uri.parse("content://" + AUTHORITY + "/" + AUTHORITY_SUFFIC_NEWS);
    public static final Uri CONTENT_MSGS_URI = Uri.parse("content://" + AUTHORITY + "/" + AUTHORITY_SUFFIC_MSGS);
    public static final Uri CONTENT_FEEDSCOMMENT_URI = Uri.parse("content://" + AUTHORITY + "/" + AUTHORITY_SUFFIC_FEEDSCOMMENT);
    public static final Uri CONTENT_FEEDSCOUPON_URI = Uri.parse("content://" + AUTHORITY + "/" + AUTHORITY_SUFFIC_FEEDSCOUPON);
    public static final Uri CONTENT_FEEDSCOUPON_VALID_URI = Uri.parse("content://" + AUTHORITY + "/" + AUTHORITY_SUFFIC_FEEDSCOUPON_VALID);
    public static final Uri CONTENT_FEEDSCOUPON_INVALID_URI = Uri.parse("content://" + AUTHORITY + "/" + AUTHORITY_SUFFIC_FEEDSCOUPON_INVALID);
    public static final Uri CONTENT_POSTCOMMENT_URI = Uri.parse("content://" + AUTHORITY + "/" + AUTHORITY_SUFFIC_POSTCOMMENT);
    /**
     * Set in onCreate and null before it runs.
     */
    public UriMatcher uriMatcher;
    public dbHelper dbHelper;
    public ContentResolver contentResolver;
    public Context context;

    /**
     * The base form and the numeric-id form map to the same table, and the id segment is never
     * turned into a filter. For example, a query on feeds/5 returns every feeds row matching the
     * caller's selection.
     */
    public final String tableFor(Uri uri) {
        switch (uriMatcher.match(uri)) {

            case TYPE_CARDS:
            case TYPE_CARDS_ID:
                return TABLE_CARDS;

            case TYPE_CATEGORIES:
            case TYPE_CATEGORIES_ID:
                return TABLE_CATEGORIES;

            case TYPE_CARDSONLINE:
            case TYPE_CARDSONLINE_ID:
                return TABLE_CARDSONLINE;

            case TYPE_FEEDSJOIN:
            case TYPE_FEEDSJOIN_ID:
                // SQLiteQueryBuilder.setTables accepts this join expression. card_id exists in
                // both tables, so it needs a table prefix in projections and selections.
                return "feeds INNER JOIN card on feeds.card_id=card.card_id ";



            case TYPE_FEEDS:
            case TYPE_FEEDS_ID:
                return TABLE_FEEDS;
            case TYPE_IMAGES:
            case TYPE_IMAGES_ID:
                return TABLE_IMAGES;
            case TYPE_IMAGES_TMP:
            case TYPE_IMAGES_TMP_ID:
                return TABLE_IMAGES_TMP;
            case TYPE_NEWS:
                return TABLE_NEWS;
            case TYPE_NEWS_ID:
                return TABLE_NEWS;
            case TYPE_MSGS:
                return TABLE_MSGS;
            case TYPE_MSGS_ID:
                return TABLE_MSGS;

            case TYPE_POSTCOMMENT:
            case TYPE_POSTCOMMENT_ID:
                return TABLE_POSTCOMMENT;
            case TYPE_FEEDSCOMMENT:
                return TABLE_FEEDSCOMMENT;
            case TYPE_FEEDSCOMMENT_ID:
                return TABLE_FEEDSCOMMENT;
            case TYPE_FEEDSCOUPON:
                return TABLE_FEEDSCOUPON;
            case TYPE_FEEDSCOUPON_ID:
                return TABLE_FEEDSCOUPON;

            case TYPE_FEEDSCOUPON_VALID:
            case TYPE_FEEDSCOUPON_VALID_ID:
                return TABLE_FEEDSCOUPON_VALID;
            case TYPE_FEEDSCOUPON_INVALID:
            case TYPE_FEEDSCOUPON_INVALID_ID:
                return TABLE_FEEDSCOUPON_INVALID;


        }
        // Reached for UriMatcher.NO_MATCH, so any unregistered path is treated as the cards table.
        return TABLE_CARDS;
    }

    /**
     * Applies the operations in order inside one transaction.
     * If an operation fails, the failure is logged and the transaction is rolled back.
     *
     * @param operations The operations to apply.
     * @return the results of all operations
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {


        // The results array goes to each op.apply with its index, so an operation can read back
        // results of earlier ones in the same batch.
        int size = operations.size();
        ContentProviderResult[] results = new ContentProviderResult[size];
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // An update applied inside the batch sees inTransaction() as true when it reaches this
        // same database object and skips notifyChange. Inserts and deletes still notify row by
        // row.
        db.beginTransaction();
        try {
            for (int i = 0; i < size; i++) {
                ContentProviderOperation op = operations.get(i);
                try {
                    results[i] = op.apply(this, results, i);
                } catch (OperationApplicationException e) {
                    Log.d("error", "batch failed: " + e.getLocalizedMessage());
                    // Throwing here skips setTransactionSuccessful, so the finally block rolls
                    // back all operations already applied. A RuntimeException also ends the
                    // transaction in finally and propagates.
                    throw e;
                }
            }
            // Reached only after every operation has applied, so the commit covers the whole batch
            // at once.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return results;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A null selection deletes every row of the table.
        int x = db.delete(tableFor(uri), selection, selectionArgs);
        // Notifies even when x is 0 rows.
        contentResolver.notifyChange(uri, null);
        return x;
    }

    @Override
    public String getType(Uri uri) {
        // Returns the table name from tableFor, e.g. "news" for both news and news/7.
        return tableFor(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // CONFLICT_REPLACE deletes any row clashing on a unique or primary key and inserts the new
        // one, so inserting an existing key overwrites it. The call returns -1 on failure, and
        // then no notification is sent.
        long id = db.insertWithOnConflict(tableFor(uri), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (id != -1) {
            contentResolver.notifyChange(uri, null);
        }
        // The returned URI is always built on the cards path, whatever table was written. A news
        // row with id 12 gives ".../cards/12", and a failed insert gives ".../cards/-1".
        return Uri.parse(CONTENT_URI + "/" + id);
    }

    @Override
    public boolean onCreate() {
        context = getContext();
        contentResolver = context.getContentResolver();
        // Each provider method calls getWritableDatabase on this shared helper instead of holding
        // a database reference.
        dbHelper = com.synera.cards.client.utils.dbHelper.getInstance(context);
        // NO_MATCH as the root code makes unregistered paths match -1, which tableFor sends to its
        // cards fallback.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, AUTHORITY_SUFFIC_CARDS, TYPE_CARDS);
        // "#" accepts only a numeric segment. "cards/abc" therefore matches nothing but still
        // reaches the cards table through the fallback.
        uriMatcher.addURI(AUTHORITY, AUTHORITY_SUFFIC_CARDS + "/#", TYPE_CARDS_ID);
        uriMatcher.addURI(AUTHORITY, AUTHORITY_SUFFIC_CATEGORIES, TYPE_CATEGORIES);
        uriMatcher.addURI(AUTHORITY, AUTHORITY_SUFFIC_CATEGORIES + "/#", TYPE_CATEGORIES_ID);
        uriMatcher.addURI(AUTHORITY, AUTHORITY_SUFFIC_CARDSONLINE, TYPE_CARDSONLINE);
        uriMatcher.addURI(AUTHORITY, AUTHORITY_SUFFIC_CARDSONLINE + "/#", TYPE_CARDSONLINE_ID);

        uriMatcher.addURI(AUTHORITY, AUTHORITY_SUFFIC_FEEDSCOMMENT, TYPE_FEEDSCOMMENT);
        uriMatcher.addURI(AUTHORITY, AUTHORITY_SUFFIC_FEEDSCOMMENT + "/#", TYPE_FEEDSCOMMENT_ID);

        uriMatcher.addURI(AUTHORITY, AUTHORITY_SUFFIC_FEEDSCOUPON, TYPE_FEEDSCOUPON);
        uriMatcher.addURI(AUTHORITY, AUTHORITY_SUFFIC_FEEDSCOUPON + "/#", TYPE_FEEDSCOUPON_ID);

        uriMatcher.addURI(AUTHORITY, AUTHORITY_SUFFIC_FEEDS, TYPE_FEEDS);
        uriMatcher.addURI(AUTHORITY, AUTHORITY_SUFFIC_FEEDS + "/#", TYPE_FEEDS_ID);
        uriMatcher.addURI(AUTHORITY, AUTHORITY_SUFFIC_FEEDSJOIN, TYPE_FEEDSJOIN);
        uriMatcher.addURI(AUTHORITY, AUTHORITY_SUFFIC_FEEDSJOIN + "/#", TYPE_FEEDSJOIN_ID);

        uriMatcher.addURI(AUTHORITY, AUTHORITY_SUFFIC_IMAGES, TYPE_IMAGES);
        uriMatcher.addURI(AUTHORITY, AUTHORITY_SUFFIC_IMAGES + "/#", TYPE_IMAGES_ID);
        uriMatcher.addURI(AUTHORITY, AUTHORITY_SUFFIC_IMAGES_TMP, TYPE_IMAGES_TMP);
        uriMatcher.addURI(AUTHORITY, AUTHORITY_SUFFIC_IMAGES_TMP + "/#", TYPE_IMAGES_TMP_ID);
        uriMatcher.addURI(AUTHORITY, AUTHORITY_SUFFIC_NEWS, TYPE_NEWS);
        uriMatcher.addURI(AUTHORITY, AUTHORITY_SUFFIC_NEWS + "/#", TYPE_NEWS_ID);
        uriMatcher.addURI(AUTHORITY, AUTHORITY_SUFFIC_MSGS, TYPE_MSGS);
        uriMatcher.addURI(AUTHORITY, AUTHORITY_SUFFIC_MSGS + "/#", TYPE_MSGS_ID);
        uriMatcher.addURI(AUTHORITY, AUTHORITY_SUFFIC_POSTCOMMENT, TYPE_POSTCOMMENT);
        uriMatcher.addURI(AUTHORITY, AUTHORITY_SUFFIC_POSTCOMMENT + "/#", TYPE_POSTCOMMENT_ID);



        uriMatcher.addURI(AUTHORITY, AUTHORITY_SUFFIC_FEEDSCOUPON_VALID, TYPE_FEEDSCOUPON_VALID);
        uriMatcher.addURI(AUTHORITY, AUTHORITY_SUFFIC_FEEDSCOUPON_VALID + "/#", TYPE_FEEDSCOUPON_VALID_ID);

        uriMatcher.addURI(AUTHORITY, AUTHORITY_SUFFIC_FEEDSCOUPON_INVALID, TYPE_FEEDSCOUPON_INVALID);
        uriMatcher.addURI(AUTHORITY, AUTHORITY_SUFFIC_FEEDSCOUPON_INVALID + "/#", TYPE_FEEDSCOUPON_INVALID_ID);

        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {


        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(tableFor(uri));
        // Strict mode makes the builder check that the selection compiles on its own inside
        // parentheses, which rejects a selection that tries to close them early.
        qb.setStrict(true);
        // The writable database also serves reads.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // No GROUP BY or HAVING is applied; projection, selection and sortOrder pass through
        // unchanged.
        Cursor result = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Registering the request URI lets notifyChange calls on that URI from delete, insert or
        // update re-query open cursors.
        result.setNotificationUri(getContext().getContentResolver(), uri);
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns the number of rows changed.
        int ret = db.update(tableFor(uri), values, selection, selectionArgs);

        // Notifies only when no transaction is open, the current thread holds no database lock,
        // and at least one row changed. An update matching 0 rows, or one run inside applyBatch,
        // sends nothing.
        if (!db.inTransaction() && !db.isDbLockedByCurrentThread() && ret > 0) {
            Log.d("mymy content provider update data", uri.getPath());
            contentResolver.notifyChange(uri, null);
        }
        return ret;
    }
}
