package crypto.chacha;

import java.security.InvalidKeyException;

/**
 * Holds one 256-bit key and makes ChaCha ciphers over it for a given initial block counter.
 */
public abstract class ChaChaFactory {
    public final byte[] key;

    public ChaChaFactory(byte[] key) throws InvalidKeyException {
        if (key.length != ChaChaEngine.KEY_SIZE_IN_BYTES) {
            throw new InvalidKeyException("The key length in bytes must be 32.");
        }
        this.key = key.clone();
    }

    public abstract ChaChaEngine createCipher(byte[] key, int counter) throws InvalidKeyException;

    public ChaChaEngine cipher(int counter) throws InvalidKeyException {
        return createCipher(key, counter);
    }
}
