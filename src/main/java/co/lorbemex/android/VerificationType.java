package co.lorbemex.android;

/**
 * Verification method available on the device: biometrics first, then the keyguard credential.
 */
public enum VerificationType {
    NONE,
    BIOMETRICS,
    KEYGUARD
}
