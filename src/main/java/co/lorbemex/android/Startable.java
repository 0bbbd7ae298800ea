package co.lorbemex.android;

/**
 * A generic internal interface to start a task.
 */
public interface Startable {

    /**
     * Starts its task
     */
    void start();

}
