/*
 * Holds which deflection choices are enabled (scheduled call, email, voicemail, phone) plus a
 * phone number, mapped from JSON by field name and passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * because a Parcel is read back by position.
 */
package co.lorbemex.android.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import co.lorbemex.android.JsonFieldName;

public class CallDeflection implements Parcelable {

    @JsonFieldName("scheduled_call")
    public boolean scheduledCallEnabled;

    @JsonFieldName("email")
    public boolean emailEnabled;

    @JsonFieldName("voicemail")
    public boolean voicemailEnabled;

    @JsonFieldName("phone")
    public boolean phoneEnabled;

    @JsonFieldName("phone_number")
    public String phoneNumber;

    @Keep
    public CallDeflection() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 or 0; the reader treats any non-zero byte as
        // true.
        dest.writeByte(this.scheduledCallEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.emailEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.voicemailEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.phoneEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.phoneNumber);
    }

    /**
     * Reads in exactly the order writeToParcel writes: four flag bytes, then the phone number
     * string.
     */
    public CallDeflection(Parcel in) {
        this.scheduledCallEnabled = in.readByte() != 0;
        this.emailEnabled = in.readByte() != 0;
        this.voicemailEnabled = in.readByte() != 0;
        this.phoneEnabled = in.readByte() != 0;
        this.phoneNumber = in.readString();
    }

    public static final Parcelable.Creator<CallDeflection> CREATOR = new Parcelable.Creator<CallDeflection>() {
        @Override
        public CallDeflection createFromParcel(Parcel source) {
            return new CallDeflection(source);
        }

        @Override
        public CallDeflection[] newArray(int size) {
            return new CallDeflection[size];
        }
    };
}
