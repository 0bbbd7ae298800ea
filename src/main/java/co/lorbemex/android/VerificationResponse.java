package co.lorbemex.android;

/**
 * Answer to POST {comm}/{id}/verification.
 */
public class VerificationResponse {
}
