/*
 * Owns the local SQLite database card.db as a process-wide helper: getInstance hands out one
 * shared dbHelper built on the application context, and SQLiteOpenHelper calls onCreate when the
 * file does not exist yet and onUpgrade when its stored version is below 66. onCreate writes the
 * current schema in one pass, while onUpgrade replays a chain of version-guarded steps that bring
 * older files to the same tables and columns. A column added on one path therefore belongs on the
 * other as well. The TBL_ constants supply table names to the SQL here.
 */
package com.synera.cards.client.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.facebook.login.LoginManager;
import com.synera.cards.client.R;

public class dbHelper extends SQLiteOpenHelper {


    /**
     * Shared helper, set on the first getInstance call and null until then.
     */
    public static dbHelper instance;

    /**
     * Table names. TBL_FEEDS, TBL_FEEDSCOMMENT and the coupon names are spliced into the SQL
     * below, but the image, tmp_image and categories tables are created with literal names, so
     * changing those constants would not rename the tables.
     */
    public static String TBL_IMAGES = "image";
    public static String TBL_IMAGES_TMP = "tmp_image";
    public static String TBL_FEEDS = "feeds";
    public static String TBL_FEEDSCOMMENT = "feedscomment";
    public static String TBL_FEEDSCOUPON = "feedscoupon";
    public static String TBL_CATEGORIES = "categories";
    public static String TBL_ONLINE_CARDS = "cards_online";
    public static String TBL_NEWS = "news";
    public static String TBL_FEEDSCOUPON_VALID = "feedscoupon_valid";
    public static String TBL_FEEDSCOUPON_INVALID = "feedscoupon_invalid";

    public static int CARD_TYPE_ONLINE = 0;
    public static int CARD_TYPE_PHOTO = 1;
    public static int CARD_TYPE_PHOTO_TMP = 2;

    /**
     * Creates the helper lazily on the first call and returns that same instance afterwards,
     * ignoring the context passed on later calls. Building it from getApplicationContext keeps the
     * long-lived helper from holding on to an Activity or another short-lived context.
     */
    public static dbHelper getInstance(Context context){
        if(instance == null){
            instance = new dbHelper(context.getApplicationContext());
        }
        return  instance;
    }

    /**
     * Kept for onUpgrade, which needs it for UTIL.setMarkNewSync, AccountManager and the account
     * type string resource.
     */
    public final Context context;
    public dbHelper(Context ctx) {
        // Opens card.db with the default cursor factory at schema version 66. If the stored
        // version of the file is lower, SQLiteOpenHelper calls onUpgrade(old, 66) on first open,
        // and if the file is missing it calls onCreate instead. A schema change means raising this
        // number and adding a matching oldVersion block.
        super(ctx, "card.db", null, 66);
        this.context = ctx;
    }

    /**
     * Runs only for a new database file and builds every table directly in its version-66 form, so
     * none of the onUpgrade steps ever run for that file. Four CREATE statements come from
     * TableConf constants; the rest are written inline.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TableConf.TBL_CARDS_COLUMNS.TBL_CARDS_CREATE);
        // Each image row is keyed by image_id, and fid must be present and distinct across rows,
        // so inserting a second row with an existing fid fails with a constraint error.
        db.execSQL("CREATE TABLE image"
                + "(image_id TEXT NOT NULL PRIMARY KEY,"
                + "fid TEXT not null unique, "
                + "img_url TEXT NOT NULL, "
                + "img BLOB, "
                + "card_id TEXT,"
                + "local_id INTEGER, "
                + "defaultOrder INTEGER, "
                + "img_order INTEGER,"
                + "status TEXT);");


        // The liked, commented, like_count, comment_count and mliked columns, with their defaults,
        // are the ones the oldVersion <= 27 and <= 28 steps add to older files.
        db.execSQL("CREATE TABLE " + TBL_FEEDS
                + "(feed_id TEXT NOT NULL PRIMARY KEY, "
                + "card_id TEXT, "
                + "detail TEXT,"
                + "expired INTEGER, "
                + "created INTEGER,"
                + "image TEXT,"
                + "source_id TEXT ,"
                + "link TEXT,"
                + "pin INTEGER,"
                + "image_url TEXT, "
                + "status TEXT, "
                + "type TEXT,"
                + "readed INTEGER, "
                + "liked BOOLEAN DEFAULT 0, "
                + "commented BOOLEAN DEFAULT 0,"
                + "like_count INTEGER DEFAULT 0, "
                + "comment_count INTEGER DEFAULT 0, "
                + "mliked INTEGER DEFAULT 0);");

        // Same leading columns as the feeds table up to readed, without the like and comment
        // counters.
        db.execSQL("CREATE TABLE " + TBL_FEEDSCOMMENT
                + "(feed_id TEXT NOT NULL PRIMARY KEY, "
                + "card_id TEXT, "
                + "detail TEXT,"
                + "expired INTEGER, "
                + "created INTEGER,"
                + "image TEXT,"
                + "source_id TEXT, "
                + "link TEXT,"
                + "pin INTEGER,"
                + "image_url TEXT, "
                + "status TEXT, "
                + "type TEXT,"
                + "readed INTEGER"
                + ");");

        // limit_no, limited, useflag, begin_date, total, avaiable, updated and the columns from
        // pass_code to received are the ones the upgrade steps for versions 37 through 64 add to
        // older files.
        db.execSQL("CREATE TABLE " + TBL_FEEDSCOUPON
                + "(feed_id TEXT NOT NULL PRIMARY KEY, "
                + "card_id TEXT, "
                + "detail TEXT,"
                + "expired INTEGER, "
                + "created INTEGER,"
                + "updated INTEGER, "
                + "image TEXT,"
                + "source_id TEXT, "
                + "link TEXT,"
                + "pin INTEGER,"
                + "image_url TEXT, "
                + "status TEXT, "
                + "type TEXT,"
                + "readed INTEGER,"
                + "used INTEGER DEFAULT 0, "
                + "limit_no  INTEGER default 0,"
                + "limited BOOLEAN DEFAULT 0,"
                + "useflag INTEGER default 127, " //0 111 1111
                + "begin_date INTEGER, "
                + "total INTEGER default 1, "
                + "avaiable default 1, "
                + "pass_code Text, "
                + "use_date INTEGER default -1, "
                + "duration INTEGER default 0, "
                + "duration_type TEXT, "
                + "live_begin INTEGER default -1, "
                + "received INTEGER default -1"
                + ");");

        // Holds the same column set as feedscoupon in a separate table. On older files the
        // oldVersion <= 63 step creates it and the <= 64 step adds received.
        db.execSQL("CREATE TABLE " + TBL_FEEDSCOUPON_VALID
                + "(feed_id TEXT NOT NULL PRIMARY KEY, "
                + "card_id TEXT, "
                + "detail TEXT,"
                + "expired INTEGER, "
                + "created INTEGER,"
                + "updated INTEGER, "
                + "image TEXT,"
                + "source_id TEXT, "
                + "link TEXT,"
                + "pin INTEGER,"
                + "image_url TEXT, "
                + "status TEXT, "
                + "type TEXT,"
                + "readed INTEGER,"
                + "used INTEGER DEFAULT 0, "
                + "limit_no  INTEGER default 0,"
                + "limited BOOLEAN DEFAULT 0,"
                + "useflag INTEGER default 127, " //0 111 1111
                + "begin_date INTEGER, "
                + "total INTEGER default 1, "
                + "avaiable default 1, "
                + "pass_code Text, "
                + "use_date INTEGER default -1, "
                + "duration INTEGER default 0, "
                + "duration_type TEXT, "
                + "live_begin INTEGER default -1, "
                + "received INTEGER default -1"
                + ");");


        // Same column set again in a third table, following the same upgrade path as the valid
        // table.
        db.execSQL("CREATE TABLE " + TBL_FEEDSCOUPON_INVALID
                + "(feed_id TEXT NOT NULL PRIMARY KEY, "
                + "card_id TEXT, "
                + "detail TEXT,"
                + "expired INTEGER, "
                + "created INTEGER,"
                + "updated INTEGER, "
                + "image TEXT,"
                + "source_id TEXT, "
                + "link TEXT,"
                + "pin INTEGER,"
                + "image_url TEXT, "
                + "status TEXT, "
                + "type TEXT,"
                + "readed INTEGER,"
                + "used INTEGER DEFAULT 0, "
                + "limit_no  INTEGER default 0,"
                + "limited BOOLEAN DEFAULT 0,"
                + "useflag INTEGER default 127, " //0 111 1111
                + "begin_date INTEGER, "
                + "total INTEGER default 1, "
                + "avaiable default 1, "
                + "pass_code Text, "
                + "use_date INTEGER default -1, "
                + "duration INTEGER default 0, "
                + "duration_type TEXT, "
                + "live_begin INTEGER default -1, "
                + "received INTEGER default -1"
                + ");");

        // Category rows keyed by cat_id, with two name columns and two integer counters.
        db.execSQL("CREATE TABLE categories"
                + "(cat_id TEXT NOT NULL PRIMARY KEY,"
                + "name TEXT,"
                + "name_th TEXT, "
                + "numcard INTEGER, "
                + "numonline INTEGER"
                + ")");

        db.execSQL(TableConf.TBL_ONLINE_CARDS_COLUMNS.TBL_ONLINE_CARDS_CREATE);
        // Only an autoincrementing id and a blob. AUTOINCREMENT keeps SQLite from handing out an
        // id again after its row is deleted.
        db.execSQL("CREATE TABLE tmp_image(_id INTEGER  PRIMARY KEY AUTOINCREMENT, img BLOB);");

        // Final form of comment_feed. Older files get the first five columns from the <= 29 step,
        // then feed_id, uid and mdelete from the <= 30, <= 48 and <= 49 steps.
        db.execSQL("CREATE TABLE comment_feed(_id INTEGER NOT NULL PRIMARY KEY,"
                + "created INTEGER,"
                + "comment TEXT,"
                + "name TEXT,"
                + "image TEXT, "
                + "feed_id TEXT, "
                + "uid TEXT,"
                + "mdelete BOOLEAN default 0);");

        db.execSQL(TableConf.TBL_NEWS_COLUMNS.TBL_NEWS_CREATE);

        db.execSQL(TableConf.TBL_MSG_COLUMNS.TBL_MSG_CREATE);
    }

    /**
     * Steps are cumulative: each block runs when the old version of the file is at or below its
     * number, in ascending order, so every step newer than the file applies. For example, a file
     * at version 60 runs the 60, 62, 63, 64 and 65 blocks and skips the rest. Versions with no
     * block of their own, such as 52, 54 and 61, fall through to the next higher block. ALTER
     * TABLE ADD COLUMN fills existing rows with the default of the column.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper runs this method inside one transaction, so an SQL error that escapes
        // rolls back every step and leaves the stored version unchanged. The UTIL calls and the
        // account removal are not part of that rollback.
        if (oldVersion <= 23) {
            db.execSQL("ALTER TABLE  cards_online ADD COLUMN ordering INTEGER Default 0;");
        }
        if (oldVersion <= 24) {
            db.execSQL("ALTER TABLE  card ADD COLUMN ooi_id TEXT;");
            db.execSQL("ALTER TABLE  card ADD COLUMN tags TEXT;");
        }
        if (oldVersion <= 25) {
            db.execSQL("ALTER TABLE  card ADD COLUMN has_point BOOLEAN DEFAULT 0;");
        }
        if (oldVersion <= 26) {
            db.execSQL("ALTER TABLE  card ADD COLUMN has_offlinepoint BOOLEAN DEFAULT 0;");
        }
        if (oldVersion <= 27) {
            db.execSQL("ALTER TABLE feeds  ADD COLUMN liked BOOLEAN DEFAULT 0;");
            db.execSQL("ALTER TABLE feeds  ADD COLUMN commented BOOLEAN DEFAULT 0;");
            db.execSQL("ALTER TABLE feeds  ADD COLUMN like_count INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE feeds  ADD COLUMN comment_count INTEGER DEFAULT 0;");
        }
        if (oldVersion <= 28) {
            db.execSQL("ALTER TABLE feeds  ADD COLUMN mliked INTEGER DEFAULT 0;");
        }
        // Creates comment_feed with only five columns; the later steps widen it to the shape
        // onCreate builds.
        if (oldVersion <= 29) {
            db.execSQL("CREATE TABLE comment_feed(_id INTEGER NOT NULL PRIMARY KEY,"
                    + "created INTEGER,"
                    + "comment TEXT,"
                    + "name TEXT,"
                    + "image TEXT);");
        }
        if (oldVersion <= 30) {
            db.execSQL("ALTER TABLE comment_feed ADD COLUMN feed_id TEXT;");
        }
        // Like several later steps that alter the card table, this one also calls
        // UTIL.setMarkNewSync with true, which receives the context rather than db.
        if (oldVersion <= 31) {
            db.execSQL("ALTER TABLE  card ADD COLUMN has_commentpost BOOLEAN DEFAULT 0;");
            UTIL.setMarkNewSync(this.context, true);
        }
        if (oldVersion <= 32) {
            db.execSQL("ALTER TABLE  card ADD COLUMN nears INTEGER DEFAULT 0;");
        }
        if (oldVersion <= 33) {
            db.execSQL("ALTER TABLE  card ADD COLUMN type_coupon INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE  card ADD COLUMN type_point INTEGER DEFAULT 0;");
            UTIL.setMarkNewSync(this.context, true);
        }
        if (oldVersion <= 34) {
            db.execSQL("ALTER TABLE  card ADD COLUMN noti INTEGER DEFAULT 0;");
            UTIL.setMarkNewSync(this.context, true);
        }
        if (oldVersion <= 35) {
            db.execSQL("ALTER TABLE  card ADD COLUMN mnoti INTEGER DEFAULT 0;");
            UTIL.setMarkNewSync(this.context, true);
        }
        if (oldVersion <= 36) {
            db.execSQL("ALTER TABLE  card ADD COLUMN hide INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE  card ADD COLUMN mhide INTEGER DEFAULT 0;");
            UTIL.setMarkNewSync(this.context, true);
        }
        // The coupon columns begin here. Existing coupon rows get 0 for limit_no and limited, the
        // same defaults onCreate declares.
        if (oldVersion <= 37) {
            //COUPON
            db.execSQL("ALTER TABLE  " + TBL_FEEDSCOUPON + " ADD COLUMN limit_no INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE  " + TBL_FEEDSCOUPON + " ADD COLUMN limited BOOLEAN DEFAULT 0;");
        }
        if (oldVersion <= 38) {
            //COUPON
            db.execSQL("ALTER TABLE  " + TBL_FEEDSCOUPON + " ADD COLUMN useflag INTEGER DEFAULT 127;");
        }
        // No schema change in this step. Every account of the account type is removed and the
        // Facebook LoginManager session is logged out, so a file upgraded from version 39 or below
        // leaves the user signed out. removeAccount gets no callback or handler, so the loop does
        // not wait for the removals to finish.
        if (oldVersion <= 39) {
            final AccountManager manager = AccountManager.get(this.context);
            final Account[] accounts = manager.getAccountsByType(this.context.getResources().getString(R.string.account_type));
            for (int i = 0; i < accounts.length; ++i) {
                manager.removeAccount(accounts[i], null, null);
            }
            LoginManager.getInstance().logOut();
        }
        if (oldVersion <= 40) {
            db.execSQL("ALTER TABLE  card ADD COLUMN sscreated INTEGER DEFAULT 0;");
            UTIL.setMarkNewSync(this.context, true);
        }
        if (oldVersion <= 41) {
            //COUPON
            db.execSQL("ALTER TABLE  " + TBL_FEEDSCOUPON + " ADD COLUMN begin_date INTEGER DEFAULT 0;");
            UTIL.setMarkNewSync(this.context, true);
        }
        if (oldVersion <= 42) {
            db.execSQL("ALTER TABLE  card ADD COLUMN has_self_redeem BOOLEAN DEFAULT 0;");
            UTIL.setMarkNewSync(this.context, true);
        }
        if (oldVersion <= 43) {
            db.execSQL("ALTER TABLE  cards_online ADD COLUMN referer_code TEXT;");
            db.execSQL("ALTER TABLE  cards_online ADD COLUMN treferer_code TEXT;");
            db.execSQL("ALTER TABLE  cards_online ADD COLUMN plastic_code TEXT;");
            db.execSQL("ALTER TABLE  cards_online ADD COLUMN tplastic_code TEXT;");
        }
        if (oldVersion <= 44) {
            db.execSQL("ALTER TABLE  card ADD COLUMN has_referer BOOLEAN DEFAULT 0;");
            db.execSQL("ALTER TABLE  card ADD COLUMN has_plastic BOOLEAN DEFAULT 0;");
            UTIL.setMarkNewSync(this.context, true);
        }
        if (oldVersion <= 45) {
            db.execSQL("ALTER TABLE  cards_online ADD COLUMN plastic_card_img TEXT;");
        }
        if (oldVersion <= 46){
            db.execSQL("ALTER TABLE  cards_online ADD COLUMN level TEXT;");
            db.execSQL("ALTER TABLE  cards_online ADD COLUMN level_id TEXT;");
        }
        if (oldVersion <= 47){
            db.execSQL("ALTER TABLE  card  ADD COLUMN level_id TEXT;");
            db.execSQL("ALTER TABLE  card  ADD COLUMN img_update TEXT;");
            UTIL.setMarkNewSync(this.context, true);
        }
        if (oldVersion <= 48){
            db.execSQL("ALTER TABLE comment_feed  ADD COLUMN uid TEXT;");
        }
        if (oldVersion <= 49){
            db.execSQL("ALTER TABLE comment_feed  ADD COLUMN mdelete BOOLEAN DEFAULT 0;");
        }
        if (oldVersion <= 50){
            db.execSQL("ALTER TABLE cards_online  ADD COLUMN self_subscribe BOOLEAN DEFAULT 0;");
        }
        if (oldVersion <= 51){
            db.execSQL("ALTER TABLE  cards_online ADD COLUMN plastic_card_back_img TEXT;");
        }
        // Guarded by 53, this block also covers files at 52 and adds branch to both card tables.
        if (oldVersion <= 53){
            db.execSQL("ALTER TABLE  cards_online ADD COLUMN branch TEXT;");
            db.execSQL("ALTER TABLE  card ADD COLUMN branch TEXT;");
        }
        if (oldVersion <= 55){
            db.execSQL("ALTER TABLE  card ADD COLUMN has_credits BOOLEAN DEFAULT 0;");
            UTIL.setMarkNewSync(this.context, true);
        }
        // Existing coupons get 1 for total and avaiable, matching the onCreate defaults.
        if (oldVersion <= 56){
            db.execSQL("ALTER TABLE feedscoupon  ADD COLUMN total INTEGER DEFAULT 1;");
            db.execSQL("ALTER TABLE feedscoupon  ADD COLUMN avaiable INTEGER DEFAULT 1;");
        }
        if (oldVersion <= 57){
            db.execSQL("ALTER TABLE feedscoupon  ADD COLUMN updated INTEGER DEFAULT 1;");
        }
        if (oldVersion <= 58){
            db.execSQL("ALTER TABLE  card ADD COLUMN has_shop BOOLEAN DEFAULT 0;");
            db.execSQL("ALTER TABLE  cards_online ADD COLUMN has_shop BOOLEAN DEFAULT 0;");
            UTIL.setMarkNewSync(this.context, true);
        }
        if (oldVersion <= 59){
            db.execSQL("ALTER TABLE  card ADD COLUMN has_shop_buy BOOLEAN DEFAULT 0;");
            db.execSQL("ALTER TABLE  cards_online ADD COLUMN has_shop_buy BOOLEAN DEFAULT 0;");
            UTIL.setMarkNewSync(this.context, true);
        }
        if (oldVersion <= 60){
            db.execSQL("ALTER TABLE  card ADD COLUMN menu_config STRING ;");
            UTIL.setMarkNewSync(this.context, true);
        }
        // Covers files at 61 and 62. The two unread counters start at 0, and no sync mark is set
        // here.
        if (oldVersion <= 62){
            db.execSQL("ALTER TABLE  card ADD COLUMN unread_app_feeds INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE  card ADD COLUMN unread_app_helpdesk INTEGER DEFAULT 0;");
        }
        // Adds five coupon columns to feedscoupon, then creates the valid and invalid tables with
        // the same column set but no received column. The <= 64 block that follows adds received
        // to all three, so a file upgraded from 63 ends with the onCreate layout.
        if (oldVersion <= 63){
            db.execSQL("ALTER TABLE  feedscoupon ADD COLUMN pass_code TEXT;");
            db.execSQL("ALTER TABLE  feedscoupon ADD COLUMN use_date INTEGER default -1;");
            db.execSQL("ALTER TABLE  feedscoupon ADD COLUMN duration INTEGER default 0;");
            db.execSQL("ALTER TABLE  feedscoupon ADD COLUMN duration_type TEXT ;");
            db.execSQL("ALTER TABLE  feedscoupon ADD COLUMN live_begin INTEGER default -1;");

            db.execSQL("CREATE TABLE " + TBL_FEEDSCOUPON_VALID
                    + "(feed_id TEXT NOT NULL PRIMARY KEY, "
                    + "card_id TEXT, "
                    + "detail TEXT,"
                    + "expired INTEGER, "
                    + "created INTEGER,"
                    + "updated INTEGER, "
                    + "image TEXT,"
                    + "source_id TEXT, "
                    + "link TEXT,"
                    + "pin INTEGER,"
                    + "image_url TEXT, "
                    + "status TEXT, "
                    + "type TEXT,"
                    + "readed INTEGER,"
                    + "used INTEGER DEFAULT 0, "
                    + "limit_no  INTEGER default 0,"
                    + "limited BOOLEAN DEFAULT 0,"
                    + "useflag INTEGER default 127, " //0 111 1111
                    + "begin_date INTEGER, "
                    + "total INTEGER default 1, "
                    + "avaiable default 1, "
                    + "pass_code Text, "
                    + "use_date INTEGER default -1, "
                    + "duration INTEGER default 0, "
                    + "duration_type TEXT, "
                    + "live_begin INTEGER default -1"
                    + ");");

            db.execSQL("CREATE TABLE " + TBL_FEEDSCOUPON_INVALID
                    + "(feed_id TEXT NOT NULL PRIMARY KEY, "
                    + "card_id TEXT, "
                    + "detail TEXT,"
                    + "expired INTEGER, "
                    + "created INTEGER,"
                    + "updated INTEGER, "
                    + "image TEXT,"
                    + "source_id TEXT, "
                    + "link TEXT,"
                    + "pin INTEGER,"
                    + "image_url TEXT, "
                    + "status TEXT, "
                    + "type TEXT,"
                    + "readed INTEGER,"
                    + "used INTEGER DEFAULT 0, "
                    + "limit_no  INTEGER default 0,"
                    + "limited BOOLEAN DEFAULT 0,"
                    + "useflag INTEGER default 127, " //0 111 1111
                    + "begin_date INTEGER, "
                    + "total INTEGER default 1, "
                    + "avaiable default 1, "
                    + "pass_code Text, "
                    + "use_date INTEGER default -1, "
                    + "duration INTEGER default 0, "
                    + "duration_type TEXT, "
                    + "live_begin INTEGER default -1"
                    + ");");
        }
        // Any exception from the three ALTER statements is caught and dropped. If one fails, the
        // statements after it in this block are skipped and the upgrade still goes on to the 65
        // step.
        if (oldVersion <= 64){
            try {
                db.execSQL("ALTER TABLE  feedscoupon ADD COLUMN received INTEGER default -1;");
                db.execSQL("ALTER TABLE  feedscoupon_valid ADD COLUMN received INTEGER default -1;");
                db.execSQL("ALTER TABLE  feedscoupon_invalid ADD COLUMN received INTEGER default -1;");
            }catch (Exception e){}
        }
        // Last step, since 65 is the newest version below 66; a file at 65 runs only this block.
        if (oldVersion <= 65){
            db.execSQL("ALTER TABLE  cards_online ADD COLUMN ffull Boolean default 0;");
        }
    }
}
