/*
 * Declares two no-argument notifications, onNext and onBack, for implementers to handle.
 */
package co.lorbemex.android;

public interface CaptureCallbacks {

    void onNext();

    void onBack();
}
