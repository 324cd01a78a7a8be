/*
 * Holds the SQL that creates card.db's four tables: card, cards_online, news and msg. Only msg has
 * its name as a separate constant; the other names are written inside their CREATE strings, so
 * renaming a table means editing the string itself.
 */
package com.synera.cards.client.utils;

/**
 * Table names and CREATE statements of card.db that dbHelper and CardProvider share. The CREATEs hold
 * every column that dbHelper's upgrade steps add, since onCreate runs instead of onUpgrade on a new file.
 */
public class TableConf {

	/**
	 * Used both as a standalone table name and inside TBL_MSG_CREATE, so the two can't disagree.
	 */
	public static final String TBL_MSG = "msg";

	/**
	 * Each nested class holds only its CREATE string; column names exist nowhere else as constants
	 * and must match the queries by hand.
	 */
	public static class TBL_CARDS_COLUMNS {
		/**
		 * card_id is the primary key, so a second plain insert with the same id fails. SQLite has
		 * no real boolean type: the BOOLEAN columns hold integers, and DEFAULT 0 means false.
		 */
		public static final String TBL_CARDS_CREATE = "CREATE TABLE card"
				+ "(card_id TEXT NOT NULL PRIMARY KEY, "
				+ "name TEXT, "
				+ "card_description TEXT, "
				+ "card_type INTEGER DEFAULT 0, "
				+ "cat_id TEXT, "
				+ "category TEXT, "
				+ "created INTEGER, "
				+ "changed INTEGER, "
				+ "expire_date INTEGER DEFAULT 0, "
				+ "unique_id TEXT, "
				+ "status TEXT, "
				+ "flag TEXT, "
				+ "unread_feeds INTEGER DEFAULT 0, "
				+ "has_helpdesk BOOLEAN DEFAULT 0, "
				+ "has_coupon BOOLEAN DEFAULT 0, "
				+ "thumb_id TEXT, "
				+ "pin INTEGER DEFAULT 0, "
				+ "ooi_id TEXT, "
				+ "tags TEXT, "
				+ "has_point BOOLEAN DEFAULT 0, "
				+ "has_offlinepoint BOOLEAN DEFAULT 0, "
				+ "has_commentpost BOOLEAN DEFAULT 0, "
				+ "nears INTEGER DEFAULT 0, "
				+ "type_coupon INTEGER DEFAULT 0, "
				+ "type_point INTEGER DEFAULT 0, "
				+ "noti INTEGER DEFAULT 0, "
				+ "mnoti INTEGER DEFAULT 0, "
				+ "hide INTEGER DEFAULT 0, "
				+ "mhide INTEGER DEFAULT 0, "
				+ "sscreated INTEGER DEFAULT 0, "
				+ "has_self_redeem BOOLEAN DEFAULT 0, "
				+ "has_referer BOOLEAN DEFAULT 0, "
				+ "has_plastic BOOLEAN DEFAULT 0, "
				+ "level_id TEXT, "
				+ "img_update TEXT, "
				+ "branch TEXT, "
				+ "has_credits BOOLEAN DEFAULT 0, "
				+ "has_shop BOOLEAN DEFAULT 0, "
				+ "has_shop_buy BOOLEAN DEFAULT 0, "
				+ "menu_config STRING, "
				+ "unread_app_feeds INTEGER DEFAULT 0, "
				+ "unread_app_helpdesk INTEGER DEFAULT 0);";
	}

	/**
	 * Same pattern for the cards_online table.
	 */
	public static class TBL_ONLINE_CARDS_COLUMNS {
		/**
		 * New rows start with subscribed 'N' and publish 'Y'; these flags are stored as one-letter
		 * strings, unlike the integer flags in the card table.
		 */
		public static final String TBL_ONLINE_CARDS_CREATE = "CREATE TABLE cards_online"
				+ "(_id TEXT NOT NULL PRIMARY KEY, "
				+ "name TEXT, "
				+ "description TEXT, "
				+ "price INTEGER DEFAULT 0, "
				+ "image TEXT, "
				+ "img_updated TEXT, "
				+ "created INTEGER, "
				+ "expired INTEGER, "
				+ "subscribed TEXT DEFAULT 'N', "
				+ "publish TEXT DEFAULT 'Y', "
				+ "statusonline INTEGER DEFAULT 0, "
				+ "has_helpdesk BOOLEAN DEFAULT 0, "
				+ "ooi_id TEXT, "
				+ "tags TEXT, "
				+ "ordering INTEGER DEFAULT 0, "
				+ "referer_code TEXT, "
				+ "treferer_code TEXT, "
				+ "plastic_code TEXT, "
				+ "tplastic_code TEXT, "
				+ "plastic_card_img TEXT, "
				+ "level TEXT, "
				+ "level_id TEXT, "
				+ "self_subscribe BOOLEAN DEFAULT 0, "
				+ "plastic_card_back_img TEXT, "
				+ "branch TEXT, "
				+ "has_shop BOOLEAN DEFAULT 0, "
				+ "has_shop_buy BOOLEAN DEFAULT 0, "
				+ "ffull BOOLEAN DEFAULT 0);";
	}

	public static class TBL_NEWS_COLUMNS {
		/**
		 * card_id ties a news row to a card with no foreign key, so deleting a card does not
		 * remove its news.
		 */
		public static final String TBL_NEWS_CREATE = "CREATE TABLE news"
				+ "(_id TEXT NOT NULL PRIMARY KEY, "
				+ "title TEXT, "
				+ "detail TEXT, "
				+ "image TEXT, "
				+ "links TEXT, "
				+ "card_id TEXT, "
				+ "created INTEGER);";
	}

	public static class TBL_MSG_COLUMNS {
		/**
		 * New messages get status 'A' unless the insert gives another value.
		 */
		public static final String TBL_MSG_CREATE = "CREATE TABLE " + TBL_MSG
				+ "(msg_id TEXT NOT NULL PRIMARY KEY, "
				+ "card_id TEXT, "
				+ "msg TEXT, "
				+ "image TEXT, "
				+ "timestamp INTEGER, "
				+ "usertype TEXT, "
				+ "status TEXT DEFAULT 'A');";
	}
}
