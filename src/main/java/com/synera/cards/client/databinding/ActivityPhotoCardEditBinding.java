/*
 * Holds typed references to the views of the activity_photo_card_edit layout: a LinearLayout root,
 * the add-photo button, the drag-and-swipe image list, the name field and the type spinner. Both
 * inflate overloads build the view tree and pass it to bind. bind looks up each required child by
 * id and either returns a complete binding or throws, naming the first id it could not find. The
 * result is that a binding is never created with a missing view.
 */
package com.synera.cards.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synera.cards.client.R;
import com.synera.cards.client.view.DragAndSwipeListView;

public final class ActivityPhotoCardEditBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button btAddPhoto;

    @NonNull
    public final DragAndSwipeListView lvImages;

    @NonNull
    public final EditText photocardName;

    @NonNull
    public final Spinner photocardType;

    /**
     * Only stores the references it is given; all lookups and checks happen in bind.
     */
    public ActivityPhotoCardEditBinding(@NonNull LinearLayout rootView, @NonNull Button btAddPhoto,
            @NonNull DragAndSwipeListView lvImages, @NonNull EditText photocardName,
            @NonNull Spinner photocardType) {
        this.rootView = rootView;
        this.btAddPhoto = btAddPhoto;
        this.lvImages = lvImages;
        this.photocardName = photocardName;
        this.photocardType = photocardType;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPhotoCardEditBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is left detached and the caller must add it to a hierarchy
        // itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPhotoCardEditBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated with attachToParent false, so the parent is used only for
        // layout params and the root is added by hand below. If attachToParent is true, parent
        // must not be null, or addView throws.
        View root = inflater.inflate(R.layout.activity_photo_card_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPhotoCardEditBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // id is set before each lookup, so when a break leaves the block it still holds the id
        // that failed. For example, if lv_images is absent, the message names R.id.lv_images and
        // the later views are never searched.
        missingId: {
            id = R.id.bt_add_photo;
            Button btAddPhoto = ViewBindings.findChildViewById(rootView, id);
            if (btAddPhoto == null) {
                break missingId;
            }

            id = R.id.lv_images;
            DragAndSwipeListView lvImages = ViewBindings.findChildViewById(rootView, id);
            if (lvImages == null) {
                break missingId;
            }

            id = R.id.photocard_name;
            EditText photocardName = ViewBindings.findChildViewById(rootView, id);
            if (photocardName == null) {
                break missingId;
            }

            id = R.id.photocard_type;
            Spinner photocardType = ViewBindings.findChildViewById(rootView, id);
            if (photocardType == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so the layout's top element must be one or a
            // ClassCastException follows.
            return new ActivityPhotoCardEditBinding((LinearLayout) rootView, btAddPhoto, lvImages,
                    photocardName, photocardType);
        }
        // getResourceName turns the numeric id into its readable resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
