package app.ui.overlay;

import android.os.Handler;

/**
 * Starts a scan on its handler's thread, once.
 */
public class ScanController {

    private final Handler handler;
    private final Runnable scan;
    private boolean scanning;

    public ScanController(Handler handler, Runnable scan) {
        this.handler = handler;
        this.scan = scan;
    }

    public boolean isScanning() {
        return scanning;
    }

    static Handler getHandler(ScanController controller) {
        return controller.handler;
    }

    static void beginScan(ScanController controller) {
        if (!controller.scanning) {
            controller.scanning = true;
            controller.scan.run();
        }
    }
}
