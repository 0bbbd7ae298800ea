/*
 * Holds a phone number split into country code, number and region code strings, each mapped to its
 * own JSON key.
 */
package co.lorbemex.android.clean.entity.device;

import android.text.TextUtils;

import androidx.annotation.Keep;

import co.lorbemex.android.JsonFieldName;

/**
 * Entity for holding the phone number object.
 */
public class PhoneNumber {

    @JsonFieldName("country_code")
    public String countryCode;
    @JsonFieldName("phone_number")
    public String phoneNumber;
    @JsonFieldName("region_code")
    public String regionCode;

    @Keep
    public PhoneNumber() { }

    /**
     * True only when all three parts are non-null and non-empty; for example, a number with an
     * empty region code is not complete.
     */
    public boolean isComplete() {
        return !TextUtils.isEmpty(countryCode)
                && !TextUtils.isEmpty(phoneNumber)
                && !TextUtils.isEmpty(regionCode);
    }

    public PhoneNumber(String countryCode, String phoneNumber, String regionCode) {
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        this.regionCode = regionCode;
    }
}
