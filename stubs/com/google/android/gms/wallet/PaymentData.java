// Stand-in for com.google.android.gms:play-services-wallet (not served here): PaymentData, the
// payer's Google Pay answer as JSON, carried in the result intent of the Google Pay sheet.
package com.google.android.gms.wallet;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class PaymentData implements Parcelable {
    private static final String EXTRA_PAYMENT_DATA = "com.google.android.gms.wallet.PaymentData";

    private final String json;

    private PaymentData(String json) {
        this.json = json;
    }

    public static PaymentData fromJson(String json) {
        if (json == null) {
            throw new NullPointerException("json");
        }
        return new PaymentData(json);
    }

    /**
     * Reads a plain Parcelable extra, as putIntoIntent stores it; Google Play services stores and
     * reads this extra as serialized bytes instead.
     */
    public static PaymentData getFromIntent(Intent intent) {
        return intent == null ? null : intent.getParcelableExtra(EXTRA_PAYMENT_DATA);
    }

    public void putIntoIntent(Intent intent) {
        intent.putExtra(EXTRA_PAYMENT_DATA, this);
    }

    public String toJson() {
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json);
    }

    public static final Creator<PaymentData> CREATOR = new Creator<PaymentData>() {
        @Override
        public PaymentData createFromParcel(Parcel source) {
            return new PaymentData(source.readString());
        }

        @Override
        public PaymentData[] newArray(int size) {
            return new PaymentData[size];
        }
    };
}
