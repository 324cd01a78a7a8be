/*
 * Supplies ImageFullActivity's pager with one ImagePagerFragment per page. With a cursor, each
 * page gets the "img" blob of its row; without one, the only page gets the image URL. The context
 * and cardId arguments are not kept.
 */
package com.synera.cards.client.adapters;

import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.synera.cards.client.fragments.ImagePagerFragment;

/**
 * Pages of ImageFullActivity: one per tmp_image row (its "img" bytes), or the single image URL
 * when no cursor is given.
 */
public class ImageFullAdapter extends FragmentStatePagerAdapter {
    public final Cursor cursor;
    public final String imageUrl;

    public ImageFullAdapter(FragmentManager fm, Context context, Cursor cursor, String imageUrl, String cardId) {
        super(fm);
        this.cursor = cursor;
        this.imageUrl = imageUrl;
    }

    @Override
    public Fragment getItem(int position) {
        // Without a cursor every position would get the URL fragment, so getCount limits this to
        // one page, or to none when the URL is null.
        if (cursor == null) return ImagePagerFragment.newInstance(imageUrl);
        // The adapter shares one cursor, so creating any page moves the cursor to that page's row.
        cursor.moveToPosition(position);
        return ImagePagerFragment.newInstance(cursor.getBlob(cursor.getColumnIndexOrThrow("img")));
    }

    @Override
    public int getCount() {
        // For example, a cursor with 4 rows gives 4 pages even if imageUrl is also set.
        return cursor != null ? cursor.getCount() : (imageUrl != null ? 1 : 0);
    }
}
