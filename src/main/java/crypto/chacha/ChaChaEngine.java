package crypto.chacha;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidKeyException;
import java.util.Arrays;

/**
 * The ChaCha20 stream cipher (RFC 8439) over a 256-bit key. Subclasses lay out the initial state
 * for their nonce size. encrypt puts a fresh random nonce in front of the ciphertext; decrypt reads
 * it back from there.
 */
public abstract class ChaChaEngine {
    public static final int BLOCK_SIZE_IN_BYTES = 64;
    public static final int KEY_SIZE_IN_BYTES = 32;
    // "expand 32-byte k" as four little-endian words.
    public static final int[] SIGMA = {0x61707865, 0x3320646e, 0x79622d32, 0x6b206574};

    public final int[] key;
    public final int initialCounter;

    public ChaChaEngine(byte[] key, int counter) throws InvalidKeyException {
        if (key.length != KEY_SIZE_IN_BYTES) {
            throw new InvalidKeyException("The key length in bytes must be 32.");
        }
        this.key = toIntArray(key);
        this.initialCounter = counter;
    }

    public abstract int[] createInitialState(int[] nonce, int counter);

    public abstract int getNonceSize();

    /** Puts the constants in words 0-3 and the eight key words in words 4-11. */
    public static void setupState(int[] state, int[] key) {
        System.arraycopy(SIGMA, 0, state, 0, SIGMA.length);
        System.arraycopy(key, 0, state, SIGMA.length, 8);
    }

    /** The 20 ChaCha rounds (ten column and ten diagonal rounds), in place. */
    public static void permute(int[] state) {
        for (int i = 0; i < 10; i++) {
            quarterRound(state, 0, 4, 8, 12);
            quarterRound(state, 1, 5, 9, 13);
            quarterRound(state, 2, 6, 10, 14);
            quarterRound(state, 3, 7, 11, 15);
            quarterRound(state, 0, 5, 10, 15);
            quarterRound(state, 1, 6, 11, 12);
            quarterRound(state, 2, 7, 8, 13);
            quarterRound(state, 3, 4, 9, 14);
        }
    }

    public static void quarterRound(int[] x, int a, int b, int c, int d) {
        x[a] += x[b];
        x[d] = Integer.rotateLeft(x[d] ^ x[a], 16);
        x[c] += x[d];
        x[b] = Integer.rotateLeft(x[b] ^ x[c], 12);
        x[a] += x[b];
        x[d] = Integer.rotateLeft(x[d] ^ x[a], 8);
        x[c] += x[d];
        x[b] = Integer.rotateLeft(x[b] ^ x[c], 7);
    }

    public static int[] toIntArray(byte[] input) {
        int[] words = new int[input.length / 4];
        ByteBuffer.wrap(input).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(words);
        return words;
    }

    /** One 64-byte keystream block: the permuted state added to the initial state. */
    public ByteBuffer chachaBlock(int[] nonce, int counter) {
        int[] state = createInitialState(nonce, counter);
        int[] working = Arrays.copyOf(state, state.length);
        permute(working);
        for (int i = 0; i < state.length; i++) {
            working[i] += state[i];
        }
        ByteBuffer block = ByteBuffer.allocate(BLOCK_SIZE_IN_BYTES).order(ByteOrder.LITTLE_ENDIAN);
        block.asIntBuffer().put(working);
        return block;
    }

    /** XORs the input with the keystream for the nonce, starting at the initial counter. */
    public byte[] process(byte[] nonce, byte[] input) {
        if (nonce.length != getNonceSize()) {
            throw new IllegalArgumentException("The nonce length in bytes must be " + getNonceSize());
        }
        int[] nonceWords = toIntArray(nonce);
        byte[] output = new byte[input.length];
        for (int offset = 0, block = 0; offset < input.length; offset += BLOCK_SIZE_IN_BYTES, block++) {
            ByteBuffer keyStream = chachaBlock(nonceWords, initialCounter + block);
            int todo = Math.min(BLOCK_SIZE_IN_BYTES, input.length - offset);
            for (int j = 0; j < todo; j++) {
                output[offset + j] = (byte) (input[offset + j] ^ keyStream.get(j));
            }
        }
        return output;
    }

    public byte[] encrypt(byte[] plaintext) {
        byte[] nonce = SecureRandoms.randomBytes(getNonceSize());
        byte[] body = process(nonce, plaintext);
        byte[] out = Arrays.copyOf(nonce, nonce.length + body.length);
        System.arraycopy(body, 0, out, nonce.length, body.length);
        return out;
    }

    public byte[] decrypt(byte[] ciphertext) {
        if (ciphertext.length < getNonceSize()) {
            throw new IllegalArgumentException("ciphertext too short");
        }
        byte[] nonce = Arrays.copyOf(ciphertext, getNonceSize());
        return process(nonce, Arrays.copyOfRange(ciphertext, getNonceSize(), ciphertext.length));
    }
}
