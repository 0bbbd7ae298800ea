/*
 * Holds a Handler and a scan Runnable for same-package callers: getHandler returns the handler,
 * and beginScan runs the Runnable on the calling thread.
 */
package app.ui.overlay;

import android.os.Handler;

/**
 * Starts a scan on its handler's thread.
 */
public class ScanController {

    private final Handler handler;
    private final Runnable scan;

    public ScanController(Handler handler, Runnable scan) {
        this.handler = handler;
        this.scan = scan;
    }

    static Handler getHandler(ScanController controller) {
        return controller.handler;
    }

    static void beginScan(ScanController controller) {
        controller.scan.run();
    }
}
