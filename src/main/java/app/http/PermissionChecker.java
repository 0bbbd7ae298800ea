/*
 * Records, once at construction, whether the Context holds the phone-state, coarse-location,
 * fine-location and Bluetooth permissions. The getters return those stored flags rather than
 * checking again. Each getter also advances the static opCounter and lastOp, which all instances
 * share. Depending on those counters, three of the getters throw instead of returning.
 */
package app.http;

import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;

public final class PermissionChecker {
    // Parity counters updated on every getter call; an unexpected parity makes the call throw.
    public static int opCounter;
    public static int lastOp = 1;
    public boolean bluetoothGranted = false;
    public boolean phoneStateGranted = false;
    public boolean coarseLocationGranted = false;
    public boolean fineLocationGranted = false;
    public final Context context;

    public PermissionChecker(Context context) {
        this.context = context;
        // Each flag stays false unless the check returns PERMISSION_GRANTED. Grants or revocations
        // made after construction are not seen.
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
            this.phoneStateGranted = true;
        }
        if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            this.coarseLocationGranted = true;
        }
        if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            this.fineLocationGranted = true;
        }
        ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS");
        ContextCompat.checkSelfPermission(context, "android.permission.GET_ACCOUNTS");
        ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
        if (ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH") == PackageManager.PERMISSION_GRANTED) {
            this.bluetoothGranted = true;
        }
    }

    public final boolean isFineLocationGranted() {
        // next equals (opCounter ^ 79) - 2 * (opCounter & 79), which is odd exactly when opCounter
        // is even. From opCounter 0 it is 79, so the flag is returned. An even next hits the
        // division by zero and throws ArithmeticException.
        int counter = opCounter;
        int common = counter & 0x4f;
        int next = ((counter | 0x4f) & ~common) - ~-(-(common << 1)) - 1;
        lastOp = next % 128;
        boolean granted;
        if (next % 2 != 0) {
            granted = this.fineLocationGranted;
        } else {
            granted = this.fineLocationGranted;
            int trap = 75 / 0;
        }
        return granted;
    }

    public final boolean isBluetoothGranted() {
        // step is opCounter + 109 and next is step + 105, each mod 128 when stored. From 0 these
        // give 109 and 214, so opCounter becomes 86 and the flag is returned. An odd opCounter
        // makes next odd and throws ArithmeticException.
        int counter = opCounter;
        int diff = counter & ~0x6d | ~counter & 0x6d;
        int carry = -(-((counter & 0x6d) << 1));
        int sum = (diff ^ carry) + ((carry & diff) << 1);
        int step = sum % 128;
        lastOp = step;
        boolean granted = this.bluetoothGranted;
        int common = step & 0x69;
        int next = ((step | 0x69) & ~common) - ~(common << 1) - 1;
        opCounter = next % 128;
        if (next % 2 != 0) {
            int trap = 37 / 0;
            return granted;
        }
        return granted;
    }

    public final boolean isPhoneStateGranted() {
        // step is opCounter + 77 and next is step + 111, each mod 128 when stored. From 0 these
        // give 77 and 188, so opCounter becomes 60. An odd opCounter makes next odd and throws
        // NullPointerException.
        int shifted = opCounter + 78;
        int sum = ~shifted + ((shifted & ~0) << 1);
        int step = sum % 128;
        lastOp = step;
        boolean granted = this.phoneStateGranted;
        int diff = step & ~0x6f | ~step & 0x6f;
        int carry = -(-((step & 0x6f) << 1));
        int next = (diff ^ carry) + ((carry & diff) << 1);
        opCounter = next % 128;
        if (next % 2 == 0) {
            return granted;
        }
        throw null;
    }

    public final boolean isCoarseLocationGranted() {
        // This getter never throws. lastOp ends as opCounter + 125 mod 128, for example 125 from
        // 0, which overwrites the value set just before.
        int counter = opCounter;
        int sum = counter + 106 - 1;
        lastOp = sum % 128;
        boolean granted = this.coarseLocationGranted;
        int common = counter & 0x7d;
        int doubled = (counter ^ 0x7d | common) << 1;
        int negDiff = -((counter | 0x7d) & ~common);
        int next = (doubled ^ negDiff) + ((negDiff & doubled) << 1);
        lastOp = next % 128;
        return granted;
    }
}
