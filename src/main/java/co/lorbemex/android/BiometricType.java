package co.lorbemex.android;

/**
 * Biometric sensor kind found on the device; BiometricAuthHelper2 only logs it.
 */
public enum BiometricType {
    NONE,
    FACE,
    IRIS,
    FINGERPRINT
}
