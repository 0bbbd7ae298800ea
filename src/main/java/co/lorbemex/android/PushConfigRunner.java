/*
 * Runnable that shows a fixed notification, id 100000, confirming push setup, using a new
 * BaseNotificationController on the dispatcher's app context.
 */
package co.lorbemex.android;

public class PushConfigRunner implements Runnable {
    public final NotificationDispatcher dispatcher;

    public PushConfigRunner(NotificationDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        new BaseNotificationController(dispatcher.appContext)
                .showNotification(100000, "Push notification successfully configured!");
    }
}
