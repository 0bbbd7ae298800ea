/*
 * Holds two use case responses that arrive separately so they can be reported together. A side
 * counts as settled when it has a value or its ready flag is set. notifyIfReady calls the listener
 * only when both sides are settled and otherwise does nothing. The static setters return the flag
 * they store.
 */
package co.lorbemex.android;

public class DualResultHolder<R extends UseCase.ResponseValue, R2 extends UseCase.ResponseValue> {
    public R first;
    public R2 second;
    public boolean firstReady;
    public boolean secondReady;
    public final TaskRunner taskRunner;

    public DualResultHolder(TaskRunner taskRunner) {
        this.taskRunner = taskRunner;
    }

    public static boolean setFirstReady(DualResultHolder dualResultHolder, boolean firstReady) {
        dualResultHolder.firstReady = firstReady;
        return firstReady;
    }

    // Notifies only once each side has either a result or has been marked ready
    public static void notifyIfReady(DualResultHolder dualResultHolder, ReadyListener readyListener) {
        UseCase.ResponseValue first = dualResultHolder.first;
        boolean ready = true;
        // Example: first is set and second is null with secondReady false, so nothing is reported.
        // After setSecondReady(true), the listener receives first, a null second and both flags.
        if ((first == null && !dualResultHolder.firstReady) || (dualResultHolder.second == null && !dualResultHolder.secondReady)) {
            ready = false;
        }
        if (ready) {
            readyListener.onResult(first, dualResultHolder.firstReady, dualResultHolder.second, dualResultHolder.secondReady);
        }
    }

    public static boolean setSecondReady(DualResultHolder dualResultHolder, boolean secondReady) {
        dualResultHolder.secondReady = secondReady;
        return secondReady;
    }

    public interface ReadyListener<R, R2> {
        void onResult(R first, boolean firstReady, R2 second, boolean secondReady);
    }
}
