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
            for (int i = 0; i < indent; i++) {
                buffer.append(' ');
            }
            buffer.append("}\n");
            return;
        }
        buffer.append(": ");
        if (value instanceof ByteString) {
            buffer.append('"').append(((ByteString) value).toStringUtf8()).append('"');
        } else {
            buffer.append(value);
        }
        buffer.append('\n');
    }
}
