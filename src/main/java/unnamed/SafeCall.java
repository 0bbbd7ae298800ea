package unnamed;

import android.os.Binder;

/**
 * A block that reads from another app's provider. call runs it, and when the caller's identity is
 * refused it runs it once more under this process's own identity.
 */
public interface SafeCall {
    Object run();

    static Object call(SafeCall block) {
        try {
            return block.run();
        } catch (SecurityException e) {
            long token = Binder.clearCallingIdentity();
            try {
                return block.run();
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        }
    }
}
