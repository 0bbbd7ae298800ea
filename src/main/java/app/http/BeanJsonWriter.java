/*
 * Writes any object as a JSON object by walking the accessors BeansAccess reports for its class
 * under BeanSettings.fieldFilter. Each name and value is emitted through JsonMap.writeKeyValue
 * between braces.
 */
package app.http;

import net.minidev.asm.Accessor;
import net.minidev.asm.BeansAccess;

import java.io.IOException;

public final class BeanJsonWriter implements ObjectWriter<Object> {
    @Override
    public final <E> void write(E bean, Appendable appendable, WriterOptions writerOptions) throws IOException {
        // needsComma stays false until the first pair is written, so a comma precedes every later
        // pair and never trails the last one; a bean with no written pairs yields {}.
        boolean needsComma = false;
        BeansAccess beansAccess = BeansAccess.get(bean.getClass(), BeanSettings.fieldFilter);
        appendable.append('{');
        for (Accessor accessor : beansAccess.getAccessors()) {
            Object value = beansAccess.get(bean, accessor.getIndex());
            // A null value is dropped only when writerOptions.skipNulls() is true; otherwise it
            // is written like any other value.
            if (value != null || !writerOptions.skipNulls()) {
                if (needsComma) {
                    appendable.append(',');
                } else {
                    needsComma = true;
                }
                JsonMap.writeKeyValue(accessor.getName(), value, appendable, writerOptions);
            }
        }
        appendable.append('}');
    }
}
