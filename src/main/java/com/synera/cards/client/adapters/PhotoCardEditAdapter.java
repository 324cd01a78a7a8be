/*
 * Keeps the card's photos in memory, loaded from the images provider. Edits change only this list
 * and the removed list until setSave writes everything back. Each photo gets a localId:
 * nextLocalId starts above the highest loaded id and goes up with each added photo, and getItemId
 * returns it. Only the latest removal can be undone. addNewPhoto, reorder, removeImage and
 * undoRemoveImage do not refresh the view, so the list shows their changes only after
 * notifyDataSetChanged. removeCard deletes the card and its photos from the provider and empties
 * both lists.
 */
package com.synera.cards.client.adapters;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.bumptech.glide.Glide;
import com.synera.cards.client.PhotoCardEdit;
import com.synera.cards.client.R;
import com.synera.cards.client.providers.CardProvider;

import java.util.ArrayList;

/**
 * The photos of a photo card (image table rows not marked deleted), in img_order. Adding,
 * reordering, removing and choosing the default photo change the list; setSave writes it back:
 * new and kept rows with their order and default flag, removed rows with status "D", and the card
 * row as updated.
 */
public class PhotoCardEditAdapter extends BaseAdapter {
    /**
     * imageId is the key used for provider writes, url is what Glide loads, and localId is the id
     * the list reports for the photo.
     */
    public static final class Photo {
        public String imageId;
        public String url;
        public int localId;
        public boolean isDefault;
    }

    public final PhotoCardEdit activity;
    public final String cardId;
    public final ContentResolver resolver;
    /**
     * Holds the display order, which setSave stores as img_order.
     */
    public final ArrayList<Photo> photos = new ArrayList<Photo>();
    /**
     * Holds the photos removed since the last save, which setSave marks with status "D".
     */
    public final ArrayList<Photo> removed = new ArrayList<Photo>();
    /**
     * A second removal replaces lastRemoved, so only the latest can be undone, but every removed
     * photo stays in removed.
     */
    public Photo lastRemoved;
    public int lastRemovedPosition;
    public int nextLocalId = 1;

    public PhotoCardEditAdapter(PhotoCardEdit activity, String cardId) {
        this.activity = activity;
        this.cardId = cardId;
        resolver = activity.getContentResolver();
        Cursor cursor = resolver.query(CardProvider.CONTENT_IMAGES_URI, new String[]{"image_id", "img_url", "local_id", "defaultOrder"},
                "card_id LIKE ? and status not like 'D%'", new String[]{cardId}, "img_order asc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Photo photo = new Photo();
                photo.imageId = cursor.getString(0);
                photo.url = cursor.getString(1);
                photo.localId = cursor.getInt(2);
                photo.isDefault = cursor.getInt(3) == 1;
                // For example, loaded localIds 2 and 5 leave nextLocalId at 6.
                nextLocalId = Math.max(nextLocalId, photo.localId + 1);
                photos.add(photo);
            }
            cursor.close();
        }
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id follows the photo rather than its position, so it stays the same after a reorder.
        return photos.get(position).localId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_photo_card_edit, parent, false);
        Photo photo = photos.get(position);
        Glide.with(activity).load(photo.url).into((ImageView) convertView.findViewById(R.id.iv_avatar));
        RadioButton defaultButton = convertView.findViewById(R.id.photo_default);
        defaultButton.setChecked(photo.isDefault);
        // A new listener is made with the current position on every bind, because convertView may
        // have shown another position before.
        defaultButton.setOnClickListener(new DefaultClickListener(this, position));
        return convertView;
    }

    public void addNewPhoto(String path) {
        // A null path adds nothing.
        if (path == null) return;
        Photo photo = new Photo();
        photo.url = path;
        photo.localId = nextLocalId++;
        // The id is the card id, the local id and the current milliseconds joined by underscores,
        // for example card c1 with localId 4 gives c1_4_ followed by the time.
        photo.imageId = cardId + "_" + photo.localId + "_" + System.currentTimeMillis();
        // The first photo added to an empty list becomes the default.
        photo.isDefault = photos.isEmpty();
        photos.add(photo);
    }

    public void reorder(int from, int to) {
        // The item is removed first, so to is an index in the shortened list. For example, moving
        // 0 to 2 turns A,B,C,D into B,C,A,D.
        photos.add(to, photos.remove(from));
    }

    public void removeImage(int position) {
        lastRemoved = photos.remove(position);
        lastRemovedPosition = position;
        removed.add(lastRemoved);
        // The first remaining photo becomes the default when the default one goes.
        if (lastRemoved.isDefault && !photos.isEmpty()) photos.get(0).isDefault = true;
    }

    public void undoRemoveImage() {
        if (lastRemoved == null) return;
        removed.remove(lastRemoved);
        // When the default photo comes back, every other photo loses the default flag, including
        // the one removeImage promoted, so the restored photo is again the only default.
        if (lastRemoved.isDefault)
            for (Photo photo : photos) photo.isDefault = false;
        // The index is clamped because the list may have shrunk since the removal. For example, a
        // photo removed at 3 with two photos left goes back at index 2, the end.
        photos.add(Math.min(lastRemovedPosition, photos.size()), lastRemoved);
        lastRemoved = null;
    }

    public void setDefault(int position) {
        // A valid position leaves exactly one default. A position outside the list clears every
        // default.
        for (int i = 0; i < photos.size(); i++)
            photos.get(i).isDefault = i == position;
        notifyDataSetChanged();
    }

    /** Writes the photos and the card row back to the provider. */
    public void setSave() {
        // Removed photos are marked "D" by image_id before the kept photos are written.
        for (Photo photo : removed) {
            ContentValues cv = new ContentValues();
            cv.put("status", "D");
            resolver.update(CardProvider.CONTENT_IMAGES_URI, cv, "image_id like ?", new String[]{photo.imageId});
        }
        removed.clear();
        for (int i = 0; i < photos.size(); i++) {
            Photo photo = photos.get(i);
            ContentValues cv = new ContentValues();
            cv.put("image_id", photo.imageId);
            cv.put("fid", photo.imageId);
            cv.put("img_url", photo.url);
            cv.put("card_id", cardId);
            cv.put("local_id", photo.localId);
            cv.put("defaultOrder", photo.isDefault ? 1 : 0);
            // Writing the list index as img_order means the next load returns the photos in the
            // order shown now.
            cv.put("img_order", i);
            cv.put("status", "U");
            resolver.insert(CardProvider.CONTENT_IMAGES_URI, cv);
        }
        ContentValues card = new ContentValues();
        card.put("status", "U");
        card.put("flag", "U");
        // changed is stored in milliseconds.
        card.put("changed", System.currentTimeMillis());
        resolver.update(CardProvider.CONTENT_URI, card, "card_id like ?", new String[]{cardId});
        // Registered observers of the card URI are told about the change once all the writes are
        // done.
        resolver.notifyChange(CardProvider.CONTENT_URI, null);
    }

    /** Deletes the card row and its photos. */
    public void removeCard() {
        // Deletes the card's photos before the card row, both matched by LIKE on the card id.
        resolver.delete(CardProvider.CONTENT_IMAGES_URI, "card_id like ?", new String[]{cardId});
        resolver.delete(CardProvider.CONTENT_URI, "card_id like ?", new String[]{cardId});
        photos.clear();
        removed.clear();
    }
}
