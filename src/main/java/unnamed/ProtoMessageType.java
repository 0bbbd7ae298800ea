package unnamed;

import java.io.IOException;

public interface ProtoMessageType extends ProtoMessageOrBuilder {
    ProtoFactory getParser();

    int getSerializedSize();

    ProtoFactory newBuilderForType();

    ByteData toByteString();

    void writeTo(CodedOutput output) throws IOException;
}
