// Stand-in for co.solvilix.android.models.Card (the card-payment SDK, package renamed; not served).
package co.solvilix.android.models;

import android.os.Parcel;
import android.os.Parcelable;

/** The tokenised card of a Token. */
public class Card implements Parcelable {
    public String id;

    public Card(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    public static final Creator<Card> CREATOR = new Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in.readString());
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };
}
