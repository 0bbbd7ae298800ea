/*
 * Makes ChaChaFactory produce XChaCha20Engine ciphers for a key and counter.
 */
package crypto.chacha;

import java.security.InvalidKeyException;

public final class XChaCha20Factory extends ChaChaFactory {
    public XChaCha20Factory(byte[] key) throws InvalidKeyException {
        super(key);
    }

    @Override
    public ChaChaEngine createCipher(byte[] key, int counter) throws InvalidKeyException {
        return new XChaCha20Engine(key, counter);
    }
}
