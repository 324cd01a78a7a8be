/*
 * Reads every category once in the constructor into the parallel lists names and catIds, so a
 * position means the same entry in both. The spinner draws from names, while callers map a chosen
 * position to an id, or an id back to a position. The cursor is closed after reading, so later
 * table changes are not reflected.
 */
package com.synera.cards.client.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synera.cards.client.providers.CardProvider;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Card categories from the categories table (Thai names under a Thai locale), optionally led by an
 * "All" entry whose category id is "0".
 */
public class CardCategoriesSpinnerAdapter extends BaseAdapter {
    public final Context context;
    public final ArrayList<String> names = new ArrayList<String>();
    public final ArrayList<String> catIds = new ArrayList<String>();
    /**
     * Only stored here; nothing in this class reads it.
     */
    public int selected = 0;

    public CardCategoriesSpinnerAdapter(Context context, boolean withAll) {
        this.context = context;
        if (withAll) {
            names.add("All");
            catIds.add("0");
        }
        // Compared against the ISO language code of the device's default locale.
        boolean thai = "th".equals(Locale.getDefault().getLanguage());
        Cursor cursor = context.getContentResolver().query(CardProvider.CONTENT_URI_CATEGORIES,
                new String[]{"cat_id", "name", "name_th"}, null, null, "cat_id asc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                catIds.add(cursor.getString(0));
                String name = thai ? cursor.getString(2) : null;
                // The Thai name is used when present and non-empty, otherwise the default name.
                // For example, a row with name_th "" shows name.
                names.add(name != null && name.length() > 0 ? name : cursor.getString(1));
            }
            cursor.close();
        }
    }

    public int positionOfCatID(String catId) {
        int position = catIds.indexOf(catId);
        // An unknown id maps to 0, which is the "All" entry when it was added and otherwise the
        // first category.
        return position < 0 ? 0 : position;
    }

    /** Category id shown at position ("0" = all cards). */
    public String getCatID(int position) {
        return catIds.get(position);
    }

    /** Remembers the category the card list is filtered by. */
    public void setSelected(int position) {
        selected = position;
    }

    public String getCatIDReal(int position) {
        return catIds.get(position);
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public String getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(android.R.layout.simple_spinner_item, position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
    }

    public View bind(int layout, int position, View convertView, ViewGroup parent) {
        // A null convertView gets a fresh inflate; otherwise the view is reused. The cast relies
        // on both platform spinner layouts having a TextView as root.
        if (convertView == null) convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        ((TextView) convertView).setText(names.get(position));
        return convertView;
    }
}
