/*
 * Decides which device authentication a caller can use: biometrics when BiometricManager reports
 * success, else the lock-screen credential prompt when KeyguardManager offers an intent for it,
 * else none. getAvailableAuthMethod and isAuthAvailable make the same choice, one returning the
 * type and one whether it is not NONE.
 */
package co.lorbemex.android;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.biometric.BiometricManager;

public class BiometricAuthHelper2 {
    public Context context;

    /**
     * Keeps the application context, so a helper that outlives a screen does not hold its
     * Activity.
     */
    public BiometricAuthHelper2(Context context) {
        this.context = context.getApplicationContext();
    }

    public final boolean canUseBiometrics() {
        // The sensor type found here only feeds the log line; the return value depends solely on
        // canAuthenticate below.
        BiometricType bioType = BiometricType.NONE;

        int currentApiVersion = Build.VERSION.SDK_INT;
        PackageManager packageManager = context.getPackageManager();
        // From Android 10, face is checked first, then iris, then fingerprint, and the first
        // feature present wins; earlier versions only look for fingerprint.
        if (currentApiVersion >= Build.VERSION_CODES.Q) {
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_FACE)) {
                bioType = BiometricType.FACE;
            } else if (packageManager.hasSystemFeature(PackageManager.FEATURE_IRIS)) {
                bioType = BiometricType.IRIS;
            } else if (packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
                bioType = BiometricType.FINGERPRINT;
            }
        }
        else if (packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            bioType = BiometricType.FINGERPRINT;
        }

        Logger.warning("Biometric type is: %s", bioType.name());

        // BIOMETRIC_WEAK accepts Class 2 or stronger biometrics; any other status, such as no
        // hardware or nothing enrolled, gives false.
        int biometricStatus = BiometricManager.from(context).canAuthenticate(
                BiometricManager.Authenticators.BIOMETRIC_WEAK);
        return biometricStatus == BiometricManager.BIOMETRIC_SUCCESS;
    }

    public VerificationType getAvailableAuthMethod() {
        VerificationType verificationType = VerificationType.NONE;
        if (canUseBiometrics()) {
            verificationType = VerificationType.BIOMETRICS;
        } else if (hasKeyguardCredentials()) {
            verificationType = VerificationType.KEYGUARD;
        }
        return verificationType;
    }

    public Intent createCredentialIntent() {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null) {
            // KeyguardManager returns null here when no secure lock screen is set, which
            // hasKeyguardCredentials relies on.
            return keyguardManager.createConfirmDeviceCredentialIntent(null, null);
        }
        return null;
    }

    public boolean isAuthAvailable() {
        VerificationType verificationType = VerificationType.NONE;
        if (canUseBiometrics()) {
            verificationType = VerificationType.BIOMETRICS;
        } else if (hasKeyguardCredentials()) {
            verificationType = VerificationType.KEYGUARD;
        }
        return verificationType != VerificationType.NONE;
    }

    public boolean hasKeyguardCredentials() {
        return this.createCredentialIntent() != null;
    }
}
