package unnamed;

import android.os.Bundle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A Bundle that another thread supplies; get waits for it up to a time limit.
 */
public final class BundleFuture {
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile Bundle bundle;

    public void set(Bundle bundle) {
        this.bundle = bundle;
        done.countDown();
    }

    /** The Bundle, or null when none came within timeoutMs. */
    public Bundle get(long timeoutMs) {
        try {
            if (done.await(timeoutMs, TimeUnit.MILLISECONDS)) {
                return bundle;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return null;
    }
}
