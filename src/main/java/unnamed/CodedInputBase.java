/*
 * Decodes protobuf wire primitives on top of three raw methods a subclass implements: readRawByte,
 * readRawBytes and isAtEnd. readTag and readBytes are built on the varint reader, which pulls one
 * byte at a time. The state object holds the recursion limit.
 */
package unnamed;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Reads protobuf wire values (tags, varints, length-delimited bytes) from the bytes a subclass
 * supplies.
 */
public abstract class CodedInputBase {
    public final CodedInputState state;

    protected CodedInputBase(CodedInputState state) {
        // A null state gets a fresh CodedInputState with its default recursion limit of 100.
        this.state = state != null ? state : new CodedInputState();
    }

    public abstract byte readRawByte() throws IOException;

    public abstract byte[] readRawBytes(int size) throws IOException;

    public abstract boolean isAtEnd();

    static InvalidProtocolBufferException truncated() {
        return new InvalidProtocolBufferException("The input ended in the middle of a field.");
    }

    /** The next field's tag, or 0 at the end of the input or of the current limit. */
    public final int readTag() throws IOException {
        if (isAtEnd()) {
            return 0;
        }
        int tag = readRawVarint32();
        // The low 3 bits of a tag are the wire type and the rest is the field number. Field number
        // 0 is invalid, so tags 0 to 7 are rejected; tag 0x08 gives field 1, wire type 0.
        if ((tag >>> 3) == 0) {
            throw new InvalidProtocolBufferException("Protocol message contained an invalid tag (zero).");
        }
        return tag;
    }

    public final int readRawVarint32() throws IOException {
        // Keeps only the low 32 bits of the 64-bit varint.
        return (int) readRawVarint64();
    }

    public final long readRawVarint64() throws IOException {
        long result = 0;
        // Each byte adds its low 7 bits, least significant group first, while the high bit says
        // more follow. Bytes 0xAC 0x02 give 0x2C | (2 << 7) = 300. At most ten bytes are read
        // before the varint counts as malformed.
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = readRawByte();
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new InvalidProtocolBufferException("The input contained a malformed varint.");
    }

    /** A length-delimited field's bytes. */
    public final ByteString readBytes() throws IOException {
        // The length comes first as a varint, and readRawBytes is asked for exactly that many
        // bytes.
        int size = readRawVarint32();
        return ByteString.copyFrom(readRawBytes(size));
    }
}
