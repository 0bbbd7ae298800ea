package co.lorbemex.android;

/**
 * Answer to PUT {comm}/{id}/rating.
 */
public class RateResponse {
}
