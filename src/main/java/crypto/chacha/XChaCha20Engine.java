/*
 * Extends ChaChaEngine to take 24-byte nonces. The key and the first four nonce words go through
 * an HChaCha permutation to make a subkey, and the last two nonce words fill state words 14 and
 * 15.
 */
package crypto.chacha;

import java.security.InvalidKeyException;
import java.util.Arrays;

public class XChaCha20Engine extends ChaChaEngine {
    // Derives a subkey from the key and the first four words of the nonce.
    public static int[] hChaChaSubkey(int[] key, int[] nonce) {
        int[] initialState = new int[16];
        setupState(initialState, key);

        initialState[12] = nonce[0];
        initialState[13] = nonce[1];
        initialState[14] = nonce[2];
        initialState[15] = nonce[3];

        permute(initialState);

        // Words 0 to 3 come from the permuted state. Copying words 12 to 15 into 4 to 7 makes the
        // first eight words the subkey.
        initialState[4] = initialState[12];
        initialState[5] = initialState[13];
        initialState[6] = initialState[14];
        initialState[7] = initialState[15];

        return Arrays.copyOf(initialState, 8);
    }

    @Override
    public int[] createInitialState(int[] nonce, int counter) {
        // getNonceSize()/4 is 6 ints, so a 3-int nonce fails with a message reporting 96 bits.
        if (nonce.length != getNonceSize() / 4) {
            throw new IllegalArgumentException(String.format("XChaCha20 uses 192-bit nonces, but got a %d-bit nonce", nonce.length * 32));
        }

        int[] initialState = new int[16];

        setupState(initialState, hChaChaSubkey(this.key, nonce));
        initialState[12] = counter;
        initialState[13] = 0;
        initialState[14] = nonce[4];
        initialState[15] = nonce[5];
        return initialState;
    }

    public XChaCha20Engine(byte[] key, int counter) throws InvalidKeyException {
        super(key, counter);
    }

    @Override
    public int getNonceSize() {
        return 24;
    }
}
