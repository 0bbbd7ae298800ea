/*
 * Protobuf-lite enum for the batch format version, whose only constant is ONE with wire number 1.
 */
package unnamed;

import com.google.protobuf.Internal;

/** Version of the event batch format. */
public enum ClientVersion implements Internal.EnumLite {
    ONE(1);

    private final int value;

    ClientVersion(int value) {
        this.value = value;
    }

    @Override
    public int getNumber() {
        return value;
    }

    /**
     * Any number other than 1 gives null, and the verifier below rejects exactly those numbers.
     */
    public static ClientVersion forNumber(int value) {
        return value == 1 ? ONE : null;
    }

    private static final Internal.EnumVerifier VERIFIER = number -> forNumber(number) != null;

    public static Internal.EnumVerifier internalGetVerifier() {
        return VERIFIER;
    }
}
