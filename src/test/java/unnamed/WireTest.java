/*
 * Checks protobuf wire handling. Messages are serialised and parsed back through their generated
 * parser. CodedInputReader reads tags, varints and bytes within a window of an array and within
 * pushed limits, and rejects input that ends early or overruns a limit. UnknownFieldSet writes
 * stored fields out with a matching computed size. Expected bytes are compared as lowercase hex
 * built by hex.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class WireTest {
    @Test
    public void batchRoundTripsThroughTheWire() throws Exception {
        ClientEventBatch batch = ClientEventBatch.newBuilder()
                .addEntry(BatchEntry.getDefaultInstance())
                .addEntry(BatchEntry.getDefaultInstance())
                .build();
        byte[] bytes = batch.toByteArray();
        // two empty entries of field 2
        assertEquals("12001200", hex(bytes));
        // Parsing the written bytes with the default instance's parser gives a message equal to
        // the one built.
        assertEquals(batch, ClientEventBatch.getDefaultInstance().getParserForType().parseFrom(bytes));
    }

    @Test
    public void configMessageReadsItsFields() throws Exception {
        byte[] bytes = {0x0a, 3, 'a', 'b', 'c', 0x18, (byte) 0xac, 0x02, 0x40, 0x01, 0x2a, 0x00};
        // Parsed from hand-built bytes; the field absent from them reports hasLabel as false while
        // the others read back their values.
        ClientConfigMessage message = ClientConfigMessage.getDefaultInstance().getParserForType().parseFrom(bytes);
        assertTrue(message.hasName());
        assertEquals("abc", message.getName());
        assertFalse(message.hasLabel());
        assertEquals(300L, message.getTimestamp());
        assertTrue(message.isEnabled());
        assertEquals(1, message.getEventCount());
    }

    @Test
    public void readerReadsVarintsAndFieldsWithinItsLimits() throws Exception {
        byte[] bytes = {(byte) 0xff, 0x00, 0x08, (byte) 0x96, 0x01, 0x12, 0x02, 'h', 'i', 0x08, 0x01};
        // The reader starts at index 2 and spans 7 bytes, indices 2 to 8, so the first two bytes
        // and the final field lie outside it.
        CodedInputReader reader = new CodedInputReader(bytes, 2, 7, true, null);
        assertEquals(0x08, reader.readTag());
        assertEquals(150, reader.readRawVarint32());
        assertEquals(0x12, reader.readTag());
        int size = reader.readRawVarint32();
        // pushLimit returns the previous limit, which popLimit must get back to restore the whole
        // window.
        int old = reader.pushLimit(size);
        assertEquals(ByteString.copyFromUtf8("hi"), ByteString.copyFrom(reader.readRawBytes(2)));
        // At the pushed limit, readTag answers 0 instead of reading past it.
        assertEquals(0, reader.readTag());
        reader.popLimit(old);
        // the window ends before the last field
        assertTrue(reader.isAtEnd());
    }

    @Test
    public void truncatedVarintAndOverlongLimitAreRejected() throws Exception {
        try {
            // The array ends before the varint is complete, so reading it must throw.
            new CodedInputReader(new byte[]{(byte) 0x96, (byte) 0x81}, 0, 2, true, null).readRawVarint64();
            fail();
        } catch (InvalidProtocolBufferException expected) {
        }
        CodedInputReader reader = new CodedInputReader(new byte[]{0x05, 'a'}, 0, 2, true, null);
        try {
            // The length prefix exceeds the single byte that follows, so readBytes throws instead
            // of reading past the end.
            reader.readBytes();
            fail("the field claims more bytes than remain");
        } catch (InvalidProtocolBufferException expected) {
        }
        reader = new CodedInputReader(new byte[]{0x0a, 0x02, (byte) 0x80, (byte) 0x80, 0x01}, 0, 5, true, null);
        reader.readTag();
        // The limit is the field's stated length; the varint inside does not finish within it, so
        // reading it throws.
        reader.pushLimit(reader.readRawVarint32());
        try {
            reader.readRawVarint32();
            fail("a varint may not run past the field's limit");
        } catch (InvalidProtocolBufferException expected) {
        }
    }

    @Test
    public void unknownFieldsKeepTheirSizeAndBytes() throws Exception {
        UnknownFieldSet fields = UnknownFieldSet.newInstance();
        // A tag is the field number shifted left 3 with the wire type in the low bits: (1 << 3) is
        // 8, field 1 as a varint, and (2 << 3) | 2 is 18, field 2 as length-delimited.
        fields.storeField((1 << 3), 150L);
        fields.storeField((2 << 3) | 2, ByteString.copyFromUtf8("hi"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CodedOutputStream stream = CodedOutputStream.newInstance(out);
        fields.writeTo(new CodedOutputWriter(stream));
        stream.flush();
        assertEquals("089601120268" + "69", hex(out.toByteArray()));
        // The computed size must equal the number of bytes actually written.
        assertEquals(out.size(), fields.computeSerializedSize());
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff stops sign extension: (byte) 0x96 is -106, and -106 & 0xff is 150,
            // printed as "96".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
