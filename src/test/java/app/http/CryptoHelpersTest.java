/*
 * Checks that constantTimeAreEqual is true only for equal-length arrays with equal contents and
 * false for two nulls. It also checks that CipherState copies the key both in and out, so changing
 * the caller's array or a returned one leaves the stored key at 9, 8, 7.
 */
package app.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CryptoHelpersTest {
    @Test
    public void constantTimeCompareAndDefensiveCopies() {
        assertTrue(ByteArrays.constantTimeAreEqual(new byte[] {1, 2, 3}, new byte[] {1, 2, 3}));
        assertFalse(ByteArrays.constantTimeAreEqual(new byte[] {1, 2}, new byte[] {1, 2, 0}));
        assertFalse(ByteArrays.constantTimeAreEqual(new byte[] {1, 2, 3}, new byte[] {1, 2, 4}));
        assertFalse(ByteArrays.constantTimeAreEqual(null, null));

        byte[] key = {9, 8, 7};
        CipherState state = new CipherState(null, key, new byte[12]);
        key[0] = 0;
        state.getKey()[1] = 0;
        assertArrayEquals(new byte[] {9, 8, 7}, state.getKey());
    }
}
