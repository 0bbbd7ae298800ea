package co.lorbemex.android;

/**
 * Told when a request the host made (such as Ujet.disconnect) has been carried out.
 */
public interface UjetResponseCallback {
    void onResponse();
}
