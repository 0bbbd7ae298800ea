/*
 * Binder that holds its service weakly, so get returns null once the service has been collected.
 */
package co.lorbemex.android;

import android.os.Binder;

import java.lang.ref.WeakReference;

public class WeakBinder<T extends BaseCommunicationService> extends Binder {
    public final WeakReference<T> reference;

    public WeakBinder(T service) {
        this.reference = new WeakReference<>(service);
    }

    public T get() {
        return this.reference.get();
    }
}
