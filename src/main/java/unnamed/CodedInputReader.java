/*
 * Reads raw bytes from a slice of an in-memory array while enforcing nested length limits.
 * pushLimit narrows the readable end to a byte count past the current position and returns the old
 * limit, which the caller later passes to popLimit. Both recompute the effective end, so
 * readRawByte, readRawBytes and isAtEnd stop at the pushed limit rather than at the end of the
 * slice.
 */
package unnamed;

import com.google.protobuf.InvalidProtocolBufferException;

public final class CodedInputReader extends CodedInputBase {
    public final byte[] buffer;
    public int bufferPos;
    public int bufferStart;
    public int limit;
    /**
     * Number of slice bytes currently hidden beyond the pushed limit, added back to limit before
     * the next recomputation.
     */
    public int bufferSizeAfterLimit;
    /**
     * Measured from bufferStart; Integer.MAX_VALUE means no limit has been pushed.
     */
    public int sizeLimit = Integer.MAX_VALUE;

    /** Reads buffer[off, off + len). */
    public CodedInputReader(byte[] buffer, int off, int len, boolean bufferIsImmutable, CodedInputState state) {
        super(state);
        this.buffer = buffer;
        bufferPos = off;
        bufferStart = off;
        limit = off + len;
    }

    // Limits reading to byteLimit bytes past the current position and returns the previous limit.
    public final int pushLimit(int byteLimit) throws InvalidProtocolBufferException {
        if (byteLimit < 0) {
            throw new InvalidProtocolBufferException("A length-delimited field claimed a negative size.");
        }
        // Converts the count into an offset from bufferStart. A limit past the enclosing one means
        // the field overruns its parent, which is reported as truncated.
        byteLimit += bufferPos - bufferStart;
        int oldLimit = sizeLimit;
        if (byteLimit > oldLimit) {
            throw truncated();
        }
        sizeLimit = byteLimit;
        recomputeBufferSizeAfterLimit();
        return oldLimit;
    }

    public final void popLimit(int oldLimit) {
        sizeLimit = oldLimit;
        recomputeBufferSizeAfterLimit();
    }

    /**
     * First restores limit by adding back the hidden bytes, then pulls it in to sizeLimit. For
     * example, a 100-byte slice at offset 0 with sizeLimit 15 ends with limit 15 and
     * bufferSizeAfterLimit 85; popping back to MAX_VALUE gives limit 100 again.
     */
    private void recomputeBufferSizeAfterLimit() {
        limit += bufferSizeAfterLimit;
        int bufferEnd = limit - bufferStart;
        if (bufferEnd > sizeLimit) {
            bufferSizeAfterLimit = bufferEnd - sizeLimit;
            limit -= bufferSizeAfterLimit;
        } else {
            bufferSizeAfterLimit = 0;
        }
    }

    @Override
    public byte readRawByte() throws InvalidProtocolBufferException {
        if (bufferPos == limit) {
            throw truncated();
        }
        return buffer[bufferPos++];
    }

    @Override
    public byte[] readRawBytes(int size) throws InvalidProtocolBufferException {
        if (size < 0) {
            throw new InvalidProtocolBufferException("A length-delimited field claimed a negative size.");
        }
        if (size > limit - bufferPos) {
            throw truncated();
        }
        // Returns a copy, so later changes to buffer do not reach the result.
        byte[] bytes = java.util.Arrays.copyOfRange(buffer, bufferPos, bufferPos + size);
        bufferPos += size;
        return bytes;
    }

    @Override
    public boolean isAtEnd() {
        return bufferPos == limit;
    }
}
