/*
 * Second step of the token flow started by AuthTokenCallback. It takes the device phone number
 * from GetPhoneNumber, formats it, and calls requestAuthToken with the request code, token and end
 * user given at construction. If the lookup fails, the token is still requested, with null as the
 * number.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.device.PhoneNumber;
import co.lorbemex.android.clean.entity.enduser.EndUser;

public final class CallerPhoneNumberCallback implements UseCase.UseCaseCallback {
    public final AuthManager handler;
    public final int requestCode;
    public final String token;
    public final EndUser user;

    @Override
    public void onSuccess(Object value) {
        GetPhoneNumber.ResponseValue response = (GetPhoneNumber.ResponseValue) value;
        PhoneNumber phoneNumber = response.phoneNumber;
        AuthManager authManager = this.handler;
        int requestCode = this.requestCode;
        String authToken = this.token;
        EndUser endUser = this.user;
        String countryCode = phoneNumber.countryCode;
        String formattedNumber = "";
        // When both parts are non-empty the result is "+code number", e.g. country code "1" and
        // number "5551234" give "+1 5551234".
        if (countryCode != null && phoneNumber.phoneNumber != null && countryCode.length() > 0 && phoneNumber.phoneNumber.length() > 0) {
            countryCode = phoneNumber.countryCode;
            String phoneNumberString = phoneNumber.phoneNumber;
            Object[] objArr = new Object[]{countryCode, phoneNumberString};
            formattedNumber = String.format("+%s %s", objArr);
        } else if (phoneNumber.phoneNumber != null && phoneNumber.phoneNumber.length() > 0) {
            formattedNumber = phoneNumber.phoneNumber;
        }
        authManager.requestAuthToken(requestCode, authToken, endUser, formattedNumber);
    }

    @Override
    public void onError() {
        this.handler.requestAuthToken(this.requestCode, this.token, this.user, null);
    }

    public CallerPhoneNumberCallback(AuthManager authManager, int requestCode, String authToken, EndUser endUser) {
        this.handler = authManager;
        this.requestCode = requestCode;
        this.token = authToken;
        this.user = endUser;
    }
}
