/*
 * Gives each thread its own SecureRandom and fills byte arrays of the requested size from the
 * calling thread's instance.
 */
package crypto.chacha;

import java.security.SecureRandom;

final public class SecureRandoms {
    public static SecureRandom createSecureRandom() {
        return newSeededRandom();
    }

    public static SecureRandom newSeededRandom() {
        SecureRandom secureRandom = new SecureRandom();
        // Drawing one value makes the generator seed itself now, not on first real use.
        secureRandom.nextLong();
        return secureRandom;
    }

    public static final ThreadLocal<SecureRandom> threadSecureRandom = new ThreadLocal<SecureRandom>() {
        @Override
        public SecureRandom initialValue() {
            return createSecureRandom();
        }
    };

    public static byte[] randomBytes(int size) {
        byte[] bytes = new byte[size];
        threadSecureRandom.get().nextBytes(bytes);
        return bytes;
    }
}
