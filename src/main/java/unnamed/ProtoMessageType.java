/*
 * Declares the serialization surface of a lite protobuf message: its parser, its encoded size, a
 * builder for the same type, and output as a ByteString or to a CodedOutputStream.
 */
package unnamed;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public interface ProtoMessageType extends MessageLiteOrBuilder {
    Parser<? extends MessageLite> getParser();

    int getSerializedSize();

    MessageLite.Builder newBuilderForType();

    ByteString toByteString();

    void writeTo(CodedOutputStream output) throws IOException;
}
