/*
 * Holds one thread-safe integer counter that starts at zero.
 */
package co.lorbemex.android;

import java.util.concurrent.atomic.AtomicInteger;

public final class Counter {

    public final AtomicInteger counter = new AtomicInteger(0);
}
