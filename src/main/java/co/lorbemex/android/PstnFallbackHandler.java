/*
 * Opens the phone dialer after a company settings lookup. On success it dials the company number
 * when PSTN fallback is enabled, or the configured fallback number if the company has none; on
 * error it dials the fallback number. Nothing happens when the chosen number is null.
 */
package co.lorbemex.android;

import android.content.Intent;
import android.net.Uri;

public class PstnFallbackHandler implements ResultCallback {
    public final ErrorHandler presenter;

    public PstnFallbackHandler(ErrorHandler presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object object) {
        // The result must be a CompanySettings, or the cast throws.
        CompanySettings settings = (CompanySettings) object;
        // Dial company phone number or fallback number if available
        if (settings.isPstnFallbackEnabled) {
            String dialNumber = settings.phoneNumber;
            if (dialNumber != null) {
                dialNumber(dialNumber);
            } else {
                String fallbackNumber = UjetConfiguration.instance.fallbackPhoneNumber;
                if (fallbackNumber != null) {
                    dialNumber(fallbackNumber);
                }
            }
        }
    }

    @Override
    public void onError() {
        String fallbackNumber = UjetConfiguration.instance.fallbackPhoneNumber;
        if (fallbackNumber != null) {
            dialNumber(fallbackNumber);
        }
    }

    public final void dialNumber(String dialNumber) {
        // ACTION_DIAL only fills in the dialer and does not place the call; e.g. 123 becomes
        // tel:123.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(String.format("tel:%s", dialNumber)));
        // NEW_TASK lets startActivity run from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        presenter.appContext.startActivity(intent);
    }
}
