/*
 * Finds a JSON adapter for a type. Exactly registered classes come first, then lists, enums,
 * arrays and maps by kind, and anything else gets a reflective adapter built with the
 * AnnotatedFieldCache. The built-in adapters are created once and shared. Adapters found by kind
 * or reflection are built anew on every call and not stored. The list, array, map, reflective and
 * Object adapters receive this registry.
 */
package co.lorbemex.android;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeAdapterRegistry {
    public AnnotatedFieldCache config;
    /**
     * Keyed by raw class, so generic parameters play no part in a lookup.
     */
    public HashMap<Class<?>, JsonSerializer2> adapters;

    public TypeAdapterRegistry(AnnotatedFieldCache config) {
        this.config = config;

        adapters = new HashMap<>();

        // Register the built-in type adapters
        adapters.put(Object.class, new ObjectTypeAdapter(this));

        // Primitive and boxed forms get separate entries: primitives are built with zero, false or
        // char 0, wrappers with null.
        adapters.put(int.class, new IntegerTypeAdapter(0));
        adapters.put(long.class, new LongJsonAdapter(0L));
        adapters.put(float.class, new FloatConverter(0.0F));
        adapters.put(double.class, new DoubleTypeAdapter(0.0));
        adapters.put(boolean.class, new BooleanTypeAdapter(Boolean.FALSE));
        adapters.put(Integer.class, new IntegerTypeAdapter(null));
        adapters.put(Long.class, new LongJsonAdapter(null));
        adapters.put(Float.class, new FloatConverter(null));
        adapters.put(Double.class, new DoubleTypeAdapter(null));
        adapters.put(Boolean.class, new BooleanTypeAdapter(null));
        adapters.put(char.class, new CharacterJsonAdapter(Character.valueOf((char) 0)));
        adapters.put(Character.class, new CharacterJsonAdapter(null));
        adapters.put(String.class, new JsonValueConverter());
        adapters.put(Date.class, new DateTypeAdapter());
    }

    public <T> JsonSerializer2<T> getAdapter(Class<T> clazz) {
        // Wraps the class in a TypeToken so both overloads share one lookup.
        return getAdapter(new TypeToken(clazz));
    }

    public <T> JsonSerializer2<T> getAdapter(TypeToken<T> typeToken) {
        // Use a registered adapter for this exact type if there is one
        if (adapters.containsKey(typeToken.rawType)) {
            // Only an exact class matches here; for example, a subclass of Date is not found and
            // falls to the checks below, ending with the reflective adapter.
            return adapters.get(typeToken.rawType);
        }

        // Lists, enums, arrays and maps get their own adapters
        if (List.class.isAssignableFrom(typeToken.rawType)) {
            // Checked in this order, so a class that implements both List and Map gets the list
            // adapter.
            return new ListConverter(typeToken, this);
        } else if (Enum.class.isAssignableFrom(typeToken.rawType)) {
            return new EnumTypeAdapter(typeToken);
        } else if (typeToken.rawType.isArray()) {
            return new ArrayTypeAdapter(typeToken, this);
        } else if (Map.class.isAssignableFrom(typeToken.rawType)) {
            return new MapTypeAdapter(typeToken, this);
        }

        // Any other class is handled by the reflective adapter
        return new ReflectiveJsonAdapter(typeToken, this, config);
    }
}
