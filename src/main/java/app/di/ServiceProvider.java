/*
 * Gives callers the FirebasePerformance instance that a component wires.
 */
package app.di;

import com.google.firebase.perf.FirebasePerformance;

public interface ServiceProvider {
    FirebasePerformance getService();
}
