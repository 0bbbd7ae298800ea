package unnamed;

import com.google.android.gms.internal.measurement.zzkh;

public final class CodedInputReader extends CodedInputBase {
    public final byte[] buffer;
    public int bufferPos;
    public int bufferSizeAfterLimit;
    public int sizeLimit = Integer.MAX_VALUE;

    public CodedInputReader(byte[] buffer, int off, int len, boolean bufferIsImmutable, CodedInputState state) {
        super(null);
        this.buffer = buffer;
        bufferPos = 0;
    }

    // Resets the limit to zero and returns the previous one.
    public final int pushLimit(int byteLimit) throws zzkh {
        int oldLimit = sizeLimit;
        sizeLimit = 0;
        int bufferSize = bufferPos + bufferSizeAfterLimit;
        bufferPos = bufferSize;
        if (bufferSize > 0) {
            bufferSizeAfterLimit = bufferSize;
            bufferPos = 0;
        } else {
            bufferSizeAfterLimit = 0;
        }
        return oldLimit;
    }
}
