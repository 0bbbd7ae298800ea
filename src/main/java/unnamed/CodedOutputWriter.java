/*
 * Forwards each typed write to the wrapped CodedOutputStream, which writes the tag and then the
 * value for the given field number. Groups carry no length prefix, so their start and end are
 * tag-only writes. These must wrap the group's fields in pairs with the same field number.
 */
package unnamed;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;

/**
 * Writes tagged fields to a CodedOutputStream, including the start and end tags of groups.
 */
public final class CodedOutputWriter {
    public final CodedOutputStream output;

    public CodedOutputWriter(CodedOutputStream output) {
        this.output = output;
    }

    public void writeUInt64(int fieldNumber, long value) throws IOException {
        output.writeUInt64(fieldNumber, value);
    }

    public void writeFixed64(int fieldNumber, long value) throws IOException {
        output.writeFixed64(fieldNumber, value);
    }

    public void writeFixed32(int fieldNumber, int value) throws IOException {
        output.writeFixed32(fieldNumber, value);
    }

    public void writeBytes(int fieldNumber, ByteString value) throws IOException {
        output.writeBytes(fieldNumber, value);
    }

    /**
     * Writes only a tag, with the start-group wire type 3.
     */
    public void writeStartGroup(int fieldNumber) throws IOException {
        output.writeTag(fieldNumber, WireFormat.WIRETYPE_START_GROUP);
    }

    /**
     * End-group wire type 4. The field number must match the start tag it closes, or a reader
     * cannot pair them.
     */
    public void writeEndGroup(int fieldNumber) throws IOException {
        output.writeTag(fieldNumber, WireFormat.WIRETYPE_END_GROUP);
    }
}
