package app.ui.overlay;

/** Holder of the callback told when the scan may start. */
public final class TaskRunner {
    private TaskRunner() {
    }

    /** Told once the scan may start. */
    public interface TaskListener {
        void start();
    }
}
