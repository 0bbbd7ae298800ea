package app.ui.overlay;

/**
 * A listener that posts the start of the scan to the controller when notified.
 */
public class ScanStarter implements TaskRunner.TaskListener {
    
    public final ScanController controller;
    
    public ScanStarter(final ScanController controller) {
        this.controller = controller;
    }
    
    @Override
    public void start() {
        // start() only queues the call; beginScan runs later, when the controller's handler
        // processes this Runnable.
        ScanController.getHandler(controller).post(new Runnable() {
            @Override
            public void run() {
                ScanController.beginScan(controller);
            }
        });
    }
    
}
