/*
 * Decides whether background networking should be reduced, through one shared instance. Activity
 * is held while the override flag is set, or for 10 seconds after the last setOverridden call.
 * Throttling needs a valid client state, a configuration that asks for reduction, and no held
 * activity.
 */
package unnamed;

import com.forter.mobile.fortersdk.api.ForterClient;

public final class BackgroundThrottle {
    /**
     * Activity is held for 10 seconds after the override state was last set
     */
    private final static long THROTTLE_HOLD_TIME = 10 * 1000;

    public final static BackgroundThrottle instance = new BackgroundThrottle();

    public boolean overridden = false;
    /**
     * -1 places the hold window in the past until setOverridden is first called.
     */
    public long lastUpdateTime = -1;

    public static synchronized BackgroundThrottle getInstance() {
        return instance;
    }

    public synchronized void setOverridden(boolean overridden) {
        this.overridden = overridden;
        this.lastUpdateTime = System.currentTimeMillis();
    }

    public synchronized boolean shouldThrottle() {
        return ForterClient.getInstance().hasValidState() &&
               ForterClient.getInstance().getCurrentConfiguration().shouldReduceBackgroundNetworking() &&
                !isHoldingActivity();
    }

    public synchronized boolean isIdle() {
        return !isHoldingActivity();
    }

    public synchronized boolean isHoldingActivity() {
        return overridden || (lastUpdateTime + THROTTLE_HOLD_TIME >= System.currentTimeMillis());
    }
}
