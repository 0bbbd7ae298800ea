/*
 * Holds a cipher's parameters, key, IV and a block size of 128 bits. The key and IV pass through
 * ByteArrays.copyBytes both when stored and when returned. A static helper spreads the two 32-bit
 * halves of a long over the odd bit positions of two output slots.
 */
package app.http;

public final class CipherState implements CipherLike {
    public CipherLike parameters;
    public byte[] key;
    public int blockBits;
    public byte[] iv;

    public CipherState(CipherLike parameters, byte[] key, byte[] iv) {
        this.parameters = parameters;
        this.key = ByteArrays.copyBytes(key);
        this.blockBits = 128;
        this.iv = ByteArrays.copyBytes(iv);
    }

    // Shuffles the bits of the value, then stores its two bit lanes, aligned to the odd positions,
    // at index and index + 1.
    public static void interleave(long value, long[] out, int index) {
        // For example, value 1 leaves out[index] at 0 and out[index + 1] at 2, while 1L << 32
        // gives 2 and 0. So out[index] takes the high 32 bits and out[index + 1] the low ones. The
        // out array needs room at index + 1.
        long swap16 = (value >>> 16 ^ value) & 0xffff0000L;
        long step16 = value ^ (swap16 ^ swap16 << 16);
        long swap8 = (step16 >>> 8 ^ step16) & 0xff000000ff00L;
        long step8 = step16 ^ (swap8 ^ swap8 << 8);
        long swap4 = (step8 >>> 4 ^ step8) & 0xf000f000f000f0L;
        long step4 = step8 ^ (swap4 ^ swap4 << 4);
        long swap2 = (step4 >>> 2 ^ step4) & 0xc0c0c0c0c0c0c0cL;
        long step2 = step4 ^ (swap2 ^ swap2 << 2);
        long swap1 = (step2 >>> 1 ^ step2) & 0x2222222222222222L;
        long shuffled = step2 ^ (swap1 ^ swap1 << 1);
        out[index] = shuffled & 0xaaaaaaaaaaaaaaaaL;
        out[index + 1] = shuffled << 1 & 0xaaaaaaaaaaaaaaaaL;
    }

    public final byte[] getIv() {
        return ByteArrays.copyBytes(this.iv);
    }

    public final byte[] getKey() {
        return ByteArrays.copyBytes(this.key);
    }
}
