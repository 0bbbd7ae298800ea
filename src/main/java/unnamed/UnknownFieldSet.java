/*
 * Holds protobuf fields that a parser did not recognise, as parallel arrays of wire tags and
 * values in arrival order, and can size, write, print, compare and join them. The wire type in a
 * tag's low three bits decides each value's Java type: Long for varint and 64-bit, ByteString for
 * length-delimited, a nested UnknownFieldSet for groups, and Integer for 32-bit. storeField
 * appends only while the set is mutable, and makeImmutable ends that. The first size call stores
 * its result in memoizedSize, and storeField does not reset it, so sizing belongs after the last
 * store.
 */
package unnamed;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.Arrays;

public final class UnknownFieldSet {
    /**
     * Shared empty instance with zero-length arrays; it is immutable, so storeField on it throws.
     */
    public static final UnknownFieldSet EMPTY = new UnknownFieldSet(0, new int[0], new Object[0], false);
    public int count;
    /**
     * -1 means the size has not been computed yet.
     */
    public int memoizedSize = -1;
    public boolean mutable;
    public int[] tags;
    public Object[] values;

    public UnknownFieldSet(int count, int[] tags, Object[] values, boolean mutable) {
        this.count = count;
        this.tags = tags;
        this.values = values;
        this.mutable = mutable;
    }

    public UnknownFieldSet() {
        this(0, new int[8], new Object[8], true);
    }

    public final int computeSerializedSize() {
        int sum = this.memoizedSize;
        if (sum != -1) {
            return sum;
        }
        sum = 0;
        for (int i = 0; i < count; i++) {
            int tag = tags[i];
            // The field number is the tag shifted right by 3. fieldNumber << 3 rebuilds the key
            // with wire type 0, whose varint length matches the real tag, because the low three
            // bits never change that length.
            int fieldNumber = tag >>> 3;
            switch (tag & 7) {
                case 0:
                    long vl = ((Long) values[i]).longValue();
                    // A varint costs its key plus the value's varint length; for example, field 1
                    // holding 300 takes 1 + 2 = 3 bytes.
                    sum += CodedOutputStream.computeUInt32SizeNoTag(fieldNumber << 3) + CodedOutputStream.computeUInt64SizeNoTag(vl);
                    break;
                case 1:
                    ((Long) values[i]).longValue();
                    // A fixed64 value always takes 8 bytes after its key.
                    sum += CodedOutputStream.computeUInt32SizeNoTag(fieldNumber << 3) + 8;
                    break;
                case 2:
                    ByteString buf = (ByteString) values[i];
                    int tagSize = CodedOutputStream.computeUInt32SizeNoTag(fieldNumber << 3);
                    int bufSize = buf.size();
                    // A length-delimited value costs its key, a varint length prefix and the
                    // payload; for example, 5 bytes in field 2 take 1 + 1 + 5 = 7.
                    sum += tagSize + (CodedOutputStream.computeUInt32SizeNoTag(bufSize) + bufSize);
                    break;
                case 3:
                    int tagSize2 = CodedOutputStream.computeTagSize(fieldNumber);
                    // A group pays the tag twice, once for the start marker and once for the end
                    // marker, around the nested set's own size.
                    sum += tagSize2 + tagSize2 + ((UnknownFieldSet) values[i]).computeSerializedSize();
                    break;
                case 4:
                default:
                    // Wire type 4 (end group) is never stored as a value, and types 6 and 7 are
                    // undefined, so all of these throw.
                    throw new IllegalStateException(new InvalidProtocolBufferException("Protocol message tag had invalid wire type."));
                case 5:
                    ((Integer) values[i]).intValue();
                    sum += CodedOutputStream.computeUInt32SizeNoTag(fieldNumber << 3) + 4;
                    break;
            }
        }
        this.memoizedSize = sum;
        return sum;
    }

    /**
     * Sizes the set in message-set form. Each entry is one item whose id is tags[i] >>> 3 and
     * whose value must be a ByteString: two group-boundary keys, a key plus the id as a varint,
     * and a key plus a length prefix and the payload. It shares memoizedSize with
     * computeSerializedSize, so whichever of the two runs first fixes the value both return.
     */
    public final int computeMessageSetSize() {
        int sum = this.memoizedSize;
        if (sum != -1) {
            return sum;
        }
        sum = 0;
        for (int i = 0; i < count; i++) {
            int messageId = tags[i];
            ByteString value = (ByteString) values[i];
            int tagSize = CodedOutputStream.computeUInt32SizeNoTag(8);
            int valueSize = value.size();
            sum +=
                    tagSize
                            + tagSize
                            + (CodedOutputStream.computeUInt32SizeNoTag(16)
                            + CodedOutputStream.computeUInt32SizeNoTag(messageId >>> 3))
                            + (CodedOutputStream.computeUInt32SizeNoTag(24)
                            + (CodedOutputStream.computeUInt32SizeNoTag(valueSize) + valueSize));
        }
        this.memoizedSize = sum;
        return sum;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof UnknownFieldSet)) {
            return false;
        }
        UnknownFieldSet other = (UnknownFieldSet) obj;
        // Only the first count entries are compared, first the tags and then the values by equals,
        // so spare array capacity never affects equality.
        if (this.count != other.count) {
            return false;
        }
        int[] tags = this.tags;
        int[] otherTags = other.tags;
        for (int i = 0; i < this.count; i++) {
            if (tags[i] != otherTags[i]) {
                return false;
            }
        }
        Object[] objects = this.values;
        Object[] otherObjects = other.values;
        for (int i2 = 0; i2 < this.count; i2++) {
            if (!objects[i2].equals(otherObjects[i2])) {
                return false;
            }
        }
        return true;
    }

    public final void printTo(StringBuilder buffer, int indent) {
        for (int i = 0; i < count; i++) {
            // Prints each value under its field number, turned into a string label.
            UnknownFieldPrinter.print(buffer, indent, String.valueOf(tags[i] >>> 3), values[i]);
        }
    }

    public final void storeField(int tag, Object value) {
        if (!this.mutable) {
            throw new UnsupportedOperationException();
        }
        if (this.count == this.tags.length) {
            // Grows by 8 slots while small and by half otherwise; for example, capacity 8 becomes
            // 12, then 18.
            int i = this.count + (this.count < 4 ? 8 : this.count >> 1);
            this.tags = Arrays.copyOf(this.tags, i);
            Object[] objectData = this.values;
            this.values = Arrays.copyOf(objectData, i);
        }
        this.tags[this.count] = tag;
        this.values[this.count] = value;
        this.count++;
    }

    @Override
    public final int hashCode() {
        // Mixes count, the tags in order and the values in order, reading only the first count
        // entries, which keeps it consistent with equals.
        int result = (this.count + 527) * 31;
        int tagsHash = 17;
        for (int i = 0; i < this.count; i++) {
            tagsHash = (tagsHash * 31) + this.tags[i];
        }
        int result2 = (result + tagsHash) * 31;
        int valuesHash = 17;
        for (int i2 = 0; i2 < this.count; i2++) {
            valuesHash = (valuesHash * 31) + this.values[i2].hashCode();
        }
        return result2 + valuesHash;
    }

    public static UnknownFieldSet getDefaultInstance() {
        return EMPTY;
    }

    public static UnknownFieldSet concat(UnknownFieldSet first, UnknownFieldSet second) {
        // New arrays of the combined length hold first's entries followed by second's. Neither
        // input is changed, and the result is mutable whatever the inputs were.
        int count = first.count + second.count;
        int[] tags = Arrays.copyOf(first.tags, count);
        System.arraycopy(second.tags, 0, tags, first.count, second.count);
        Object[] objects = Arrays.copyOf(first.values, count);
        System.arraycopy(second.values, 0, objects, first.count, second.count);
        return new UnknownFieldSet(count, tags, objects, true);
    }

    public static UnknownFieldSet newInstance() {
        return new UnknownFieldSet(0, new int[8], new Object[8], true);
    }

    public final void makeImmutable() {
        this.mutable = false;
    }

    /**
     * Writes each entry in stored order using the writer call that matches its wire type. Groups
     * recurse between start and end markers, and invalid wire types throw.
     */
    public final void writeTo(CodedOutputWriter writer) throws IOException {
        if (this.count != 0) {
            for (int i = 0; i < this.count; i++) {
                int tag = this.tags[i];
                Object value = this.values[i];
                int fieldNumber = tag >>> 3;
                switch (tag & 7) {
                    case 0:
                        writer.writeUInt64(fieldNumber, ((Long) value).longValue());
                        continue;
                    case 1:
                        writer.writeFixed64(fieldNumber, ((Long) value).longValue());
                        break;
                    case 2:
                        ByteString bytesValue = (ByteString) value;
                        writer.writeBytes(fieldNumber, bytesValue);
                        continue;
                    case 3:
                        writer.writeStartGroup(fieldNumber);
                        UnknownFieldSet unknownFieldSet = (UnknownFieldSet) value;
                        unknownFieldSet.writeTo(writer);
                        writer.writeEndGroup(fieldNumber);
                        break;
                    case 4:
                    default:
                        throw new RuntimeException(new InvalidProtocolBufferException("Protocol message tag had invalid wire type."));
                    case 5:
                        writer.writeFixed32(fieldNumber, ((Integer) value).intValue());
                        continue;
                }
            }
        }
    }
}
