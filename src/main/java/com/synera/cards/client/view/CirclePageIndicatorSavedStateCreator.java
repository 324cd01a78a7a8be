/*
 * Rebuilds CirclePageIndicator.SavedState objects from a Parcel when view state is restored, and
 * allocates typed arrays of them.
 */
package com.synera.cards.client.view;

import android.os.Parcel;
import android.os.Parcelable;

/** CirclePageIndicator.SavedState creator */
public final class CirclePageIndicatorSavedStateCreator implements Parcelable.Creator {
    /**
     * {@inheritDoc}
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        CirclePageIndicator.SavedState result = new CirclePageIndicator.SavedState(parcel);
        // The current page is read right after the SavedState constructor runs, so this read must
        // follow the order in which the state was written.
        result.currentPage = parcel.readInt();
        return result;
    }
    /** {@inheritDoc} */
    @Override
    public final Object[] newArray(int size) {
        CirclePageIndicator.SavedState[] result = new CirclePageIndicator.SavedState[size];
        return result;
    }
}
