/*
 * Appends one field to a shared StringBuilder in protobuf text style. The name is indented with
 * spaces. A group is then written as a braced block, with UnknownFieldSet.printTo filling it two
 * spaces deeper. Any other value follows a colon. A ByteString is quoted with C-style escapes from
 * escapeBytes, and other values use their toString.
 */
package unnamed;

import com.google.protobuf.ByteString;

/**
 * Prints one unknown field in text format: "name: value" on its own line, indented; a group as a
 * nested block.
 */
public final class UnknownFieldPrinter {
    public static void print(StringBuilder buffer, int indent, String name, Object value) {
        for (int i = 0; i < indent; i++) {
            buffer.append(' ');
        }
        buffer.append(name);
        if (value instanceof UnknownFieldSet) {
            buffer.append(" {\n");
            ((UnknownFieldSet) value).printTo(buffer, indent + 2);
            // The closing brace uses the outer indent so it lines up with the field name.
            for (int i = 0; i < indent; i++) {
                buffer.append(' ');
            }
            buffer.append("}\n");
            return;
        }
        buffer.append(": ");
        if (value instanceof ByteString) {
            buffer.append('"').append(escapeBytes((ByteString) value)).append('"');
        } else {
            // StringBuilder.append(Object) writes "null" for a null value.
            buffer.append(value);
        }
        buffer.append('\n');
    }

    private static String escapeBytes(ByteString input) {
        StringBuilder builder = new StringBuilder(input.size());
        for (int i = 0; i < input.size(); i++) {
            // Masking turns the signed byte into 0..255, so byte 0xC3 becomes 195 rather than -61.
            int b = input.byteAt(i) & 0xff;
            switch (b) {
                case '\n': builder.append("\\n"); break;
                case '\r': builder.append("\\r"); break;
                case '\t': builder.append("\\t"); break;
                case '"': builder.append("\\\""); break;
                case '\'': builder.append("\\'"); break;
                case '\\': builder.append("\\\\"); break;
                default:
                    // Printable ASCII, 0x20 through 0x7e, is copied as is.
                    if (b >= 0x20 && b < 0x7f) {
                        builder.append((char) b);
                    } else {
                        // Each other byte becomes three octal digits; 195 is 3·64 + 0·8 + 3, so it
                        // prints as \303. The first digit is at most 3 because b is at most 255.
                        builder.append('\\')
                            .append((char) ('0' + (b >>> 6)))
                            .append((char) ('0' + ((b >>> 3) & 7)))
                            .append((char) ('0' + (b & 7)));
                    }
            }
        }
        return builder.toString();
    }
}
