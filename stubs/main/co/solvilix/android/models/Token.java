// Stand-in for co.solvilix.android.models.Token (the card-payment SDK, package renamed; not served).
package co.solvilix.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import co.solvilix.android.api.Request;

/** A one-time card token: its id and the card it stands for. */
public class Token implements Parcelable {
    public String id;
    public Card card;

    public Token(String id, Card card) {
        this.id = id;
        this.card = card;
    }

    /** The request that tokenises a card. */
    public static class CreateTokenRequestBuilder {
        private final String name;
        private final String number;
        private final int expirationMonth;
        private final int expirationYear;
        private final String securityCode;

        public CreateTokenRequestBuilder(String name, String number, int expirationMonth, int expirationYear,
                String securityCode) {
            this.name = name;
            this.number = number;
            this.expirationMonth = expirationMonth;
            this.expirationYear = expirationYear;
            this.securityCode = securityCode;
        }

        /**
         * In this stub the request holds only its path and none of the card details stored above,
         * unlike the SDK's builder, which sends them.
         */
        public Request<Token> build() {
            return new Request<>("tokens");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(card, flags);
    }

    public static final Creator<Token> CREATOR = new Creator<Token>() {
        @Override
        public Token createFromParcel(Parcel in) {
            return new Token(in.readString(), in.readParcelable(Card.class.getClassLoader()));
        }

        @Override
        public Token[] newArray(int size) {
            return new Token[size];
        }
    };
}
