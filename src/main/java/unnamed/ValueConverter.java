/*
 * Converts two kinds of input into script Value objects. toValue maps a typed Entity tree, and
 * fromObject maps plain Java values, maps and lists. Both recurse into nested elements and throw
 * IllegalArgumentException on kinds they do not handle.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ValueConverter {
    public static Value toValue(Entity entity) {
        Value value;
        if (entity == null) {
            return Value.UNDEFINED;
        }
        // Types are matched after subtracting 1: 2 is string, 3 number, 4 boolean and 5 function.
        // Type 1 and every other type throw.
        int i = entity.getType() - 1;
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        throw new IllegalArgumentException("Unknown type found. Cannot convert entity");
                    }
                    List elementsList = entity.getElements();
                    ArrayList arrayList = new ArrayList();
                    for (Entity element : (List<Entity>) elementsList) {
                        arrayList.add(toValue(element));
                    }
                    String name = entity.getName();
                    // The function value carries the entity's name and its elements converted in
                    // order.
                    value = new FunctionValue(name, arrayList);
                } else if (entity.hasBoolean()) {
                    value = new BooleanValue(entity.getBoolean());
                } else {
                    // A boolean or number entity without its value still yields a value object
                    // holding null, whereas a string entity without one yields Value.UNSET.
                    value = new BooleanValue(null);
                }
            } else if (entity.hasNumber()) {
                value = new NumberValue(entity.getNumber());
            } else {
                value = new NumberValue(null);
            }
        } else if (entity.hasString()) {
            value = new StringValue(entity.getString());
        } else {
            value = Value.UNSET;
        }
        return value;
    }

    public static Value fromObject(Object object) {
        if (object == null) {
            return Value.NULL_VALUE;
        }
        if (object instanceof String) {
            return new StringValue((String) object);
        }
        if (object instanceof Double) {
            return new NumberValue((Double) object);
        }
        if (object instanceof Long) {
            // Long and Integer are widened to double, so 7L and 7 both give 7.0.
            return new NumberValue(((Long) object).doubleValue());
        }
        if (object instanceof Integer) {
            return new NumberValue(((Integer) object).doubleValue());
        }
        if (object instanceof Boolean) {
            return new BooleanValue((Boolean) object);
        }
        if (object instanceof Map) {
            ObjectValue objectValue = new ObjectValue();
            Map map = (Map) object;
            for (Object key : map.keySet()) {
                // The value is converted before the key is checked, so a null key's value is
                // converted and then dropped. Non-string keys use toString; for example, {1: [2L]}
                // becomes key "1" holding an array [2.0].
                Value entryValue = fromObject(map.get(key));
                if (key != null) {
                    if (!(key instanceof String)) {
                        key = key.toString();
                    }
                    objectValue.put((String) key, entryValue);
                }
            }
            return objectValue;
        }
        // Any other type, such as an array or a Float, throws.
        if (!(object instanceof List)) {
            throw new IllegalArgumentException("Invalid value type");
        }
        ArrayValue arrayValue = new ArrayValue();
        for (Object element : (List) object) {
            Value elementValue = fromObject(element);
            // Setting at the current length appends, which keeps the list order.
            arrayValue.set(arrayValue.length(), elementValue);
        }
        return arrayValue;
    }
}
