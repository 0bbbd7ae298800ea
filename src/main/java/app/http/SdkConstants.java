/*
 * Sets fixed SDK identity strings, Y and N flag characters, two code arrays and a
 * supported-version list in one static initializer. The initializer ends with a parity check on
 * the shared counters.
 */
package app.http;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SdkConstants {
    public static final boolean enabled;
    public static int opCounter;
    public static final char[] emptyChars;
    public static final List<String> supportedVersions;
    public static final char[] yesChars;
    public static final char[] trueChars;
    public static final char[] falseChars;
    public static final char[] codeA;
    public static final char[] codeB;
    public static String sdkName;
    public static String sdkVersion;
    public static int lastOp;

    static {
        enabled = true;
        lastOp = 1;
        emptyChars = new char[0];
        new ArrayList<>();
        // Arrays.asList returns a fixed-size list, so calling add or remove on it throws
        // UnsupportedOperationException.
        supportedVersions = Arrays.asList("2.1.0", "2.2.0");
        yesChars = "Y".toCharArray();
        trueChars = "Y".toCharArray();
        falseChars = "N".toCharArray();
        codeA = "01".toCharArray();
        codeB = "06".toCharArray();
        sdkName = "3DS_LOA_SDK_CACC_020100_00063";
        sdkVersion = "2.2.6-2";
        // Parity check on the counters; an even result makes class initialization fail.
        int counter = opCounter;
        // opCounter is still 0 here, so sum is 0 + 27 = 27 and lastOp becomes 27. Since 27 is odd,
        // initialization completes.
        int combined = counter | 0x1b;
        int doubled = combined << 1;
        int negDiff = -(~(counter & 0x1b) & combined);
        int sum = (doubled ^ negDiff) + ((negDiff & doubled) << 1);
        lastOp = sum % 128;
        if (sum % 2 == 0) {
            int trap = 51 / 0;
        }
    }
}
