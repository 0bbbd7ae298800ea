/*
 * Converts objects to and from JSON by reflection over the annotated fields of a type and each of
 * its superclasses below Object. Each field is handled by the adapter the registry gives for its
 * generic type, so nested values recurse through the registry. When the runtime class is a
 * subclass of the declared type, its class name is written under "__clazz__". On reading, that
 * name selects the subclass's adapter, so the subtype survives a round trip.
 */
package co.lorbemex.android;

import java.lang.reflect.Field;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ReflectiveJsonAdapter<T> implements JsonSerializer2<T> {
    public TypeAdapterRegistry adapterFactory;
    public AnnotatedFieldCache classFieldCache;
    public TypeToken<T> typeToken;

    public ReflectiveJsonAdapter(TypeToken<T> type, TypeAdapterRegistry adapterFactory, AnnotatedFieldCache classFieldCache) {
        this.adapterFactory = adapterFactory;
        this.classFieldCache = classFieldCache;
        this.typeToken = type;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T deserialize(Object jsonValue) {
        JSONObject json = CameraUtils.toJsonObject(jsonValue);
        T instance;
        // A value that does not convert to a JSON object gives null instead of an empty instance.
        if (json == null) {
            return null;
        }

        // A stored subclass name selects the adapter of that subclass.
        if (json.has("__clazz__")) {
            String clazz = json.optString("__clazz__");
            // A name equal to the declared type needs no dispatch and is read here as usual.
            if (!clazz.equals(this.typeToken.rawType.getName())) {
                try {
                    // The class is loaded without initialization and used only if it is a subtype
                    // of the declared type. An unknown or unrelated name is reported, and the
                    // object is then read as the declared type.
                    Class<?> subType = Class.forName(clazz, false, ReflectiveJsonAdapter.class.getClassLoader());
                    if (this.typeToken.rawType.isAssignableFrom(subType)) {
                        return (T) this.adapterFactory.getAdapter(subType).deserialize(jsonValue);
                    }
                    Logger.warning("Invalid subclass type: " + clazz + ", Expected type: " + this.typeToken.rawType);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        instance = (T) CameraUtils.newInstance(typeToken);
        // Fields are filled from the top-most ancestor down. The stack holds the declared type at
        // the bottom, so popping starts with the highest superclass.
        Stack<TypeToken> stack = getTypeHierarchy(this.typeToken);
        TypeToken current;

        while (!stack.empty()) {
            current = stack.pop();
            AnnotatedFields annotatedFields = classFieldCache.getAnnotatedFields(current.rawType);
            // A type with no annotated fields gives a null list, which counts as size zero. The
            // names and fields lists are parallel and indexed together.
            int fieldSize = (annotatedFields.fields == null) ? 0 : annotatedFields.fields.size();
            for (int i = 0; i < fieldSize; i++) {
                // opt returns null for a missing key, so that field keeps whatever the new
                // instance holds. A JSON null is a non-null value and still goes to the field's
                // adapter.
                Object jsonFieldObject = json.opt(annotatedFields.names.get(i));
                if (jsonFieldObject != null) {
                    Field field = annotatedFields.fields.get(i);
                    TypeToken fieldTypeToken = new TypeToken<>(field.getGenericType());
                    JsonSerializer2 fieldSerializer = adapterFactory.getAdapter(fieldTypeToken);
                    // Fields whose type has no adapter are skipped.
                    if (fieldSerializer != null) {
                        Object fieldObject = fieldSerializer.deserialize(jsonFieldObject);
                        try {
                            field.set(instance, fieldObject);
                        } catch (IllegalAccessException e) {
                            // Access failures are rethrown unchecked, which stops the whole read.
                            throw new JsonAccessException(e);
                        }
                    }
                }
            }
        }

        return instance;
    }

    public final void writeFields(Object instance, JSONStringer writer) throws JSONException {
        writer.object();

        Stack<TypeToken> stack;
        TypeToken current;
        // The class name is written only for a strict subclass of the declared type. The
        // subclass's own hierarchy is then walked, so its extra fields are written too.
        if (this.typeToken.rawType != instance.getClass() && this.typeToken.rawType.isAssignableFrom(instance.getClass())) {
            writer.key("__clazz__");
            writer.value(instance.getClass().getName());
            stack = getTypeHierarchy(new TypeToken<>(instance.getClass()));
        } else {
            stack = getTypeHierarchy(this.typeToken);
        }

        while (!stack.empty()) {
            current = stack.pop();
            AnnotatedFields annotatedFields = classFieldCache.getAnnotatedFields(current.rawType);
            int fieldSize = (annotatedFields.fields == null) ? 0 : annotatedFields.fields.size();
            for (int i = 0; i < fieldSize; i++) {
                Field field = annotatedFields.fields.get(i);
                Object fieldObject = null;
                try {
                    // A field that cannot be read stays null and is left out.
                    fieldObject = field.get(instance);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                // Null fields are omitted from the output, so reading them back leaves the new
                // instance's value in place.
                if (fieldObject != null) {
                    TypeToken fieldTypeToken = new TypeToken<>(field.getGenericType());
                    JsonSerializer2 fieldSerializer = adapterFactory.getAdapter(fieldTypeToken);
                    if (fieldSerializer != null) {
                        writer.key(annotatedFields.names.get(i));
                        fieldSerializer.serialize(fieldObject, writer);
                    }
                }
            }
        }

        writer.endObject();
    }

    @Override
    public void serialize(Object instance, JSONStringer writer) {
        try {
            if (instance == null) {
                // A null instance is written as JSON null.
                writer.value(JSONObject.NULL);
            } else {
                // An instance of the wrong type is written as JSON null and logged instead of
                // failing.
                if (!this.typeToken.rawType.isInstance(instance)) {
                    writer.value(JSONObject.NULL);
                    Logger.warning("Invalid instance type: " + instance + ", Expected type: " + this.typeToken.rawType);
                    return;
                }

                writeFields(instance, writer);
            }
        } catch (JSONException e) {
            // Writer errors are swallowed here, so serialize never throws JSONException to its
            // caller.
            return;
        }
    }

    /**
     * Builds a stack with the given type at the bottom and each generic superclass above it, up to
     * but not including Object. For C extends B extends A, popping gives A, then B, then C.
     */
    public final Stack<TypeToken> getTypeHierarchy(TypeToken type) {
        Stack<TypeToken> stack = new Stack<>();
        TypeToken current = type;
        stack.add(current);

        while (current.rawType.getSuperclass() != Object.class) {
            current = new TypeToken<>(current.rawType.getGenericSuperclass());
            stack.add(current);
        }
        return stack;
    }
}
