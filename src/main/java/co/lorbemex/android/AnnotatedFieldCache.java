/*
 * Finds, once per class, the instance fields that carry a JsonFieldName annotation and pairs each
 * with the name the annotation gives. getAnnotatedFields scans the declared fields while holding
 * the object's lock. It stores the result in the shared map, so later calls for the same class
 * return the same AnnotatedFields.
 */
package co.lorbemex.android;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

public class AnnotatedFieldCache {
    public HashMap<Class, AnnotatedFields> cache = new HashMap<>();

    public synchronized AnnotatedFields getAnnotatedFields(Class cls) {
        AnnotatedFields annotatedFields = cache.get(cls);

        // A class with no annotated fields still gets an entry, with its lists left null, so it is
        // not scanned again.
        if (annotatedFields == null) {

            annotatedFields = new AnnotatedFields();

            // getDeclaredFields covers only fields declared on the class itself, not those
            // inherited from superclasses.
            for (Field field : cls.getDeclaredFields()) {
                // Skip static and transient fields
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) {
                    continue;
                }

                JsonFieldName annotation = field.getAnnotation(JsonFieldName.class);
                String name = annotation != null ? annotation.value() : null;
                if (name != null) {
                    // A field that cannot be made accessible is left out instead of failing the
                    // whole scan.
                    if (!field.isAccessible()) {
                        try {
                            field.setAccessible(true);
                        } catch (SecurityException e) {
                            continue;
                        }
                    }

                    // The lists are created on the first match and kept in parallel: names at
                    // index i is the JSON name of fields at index i.
                    if (annotatedFields.fields == null) {
                        annotatedFields.fields = new ArrayList<>();
                        annotatedFields.names = new ArrayList<>();
                    }

                    annotatedFields.fields.add(field);
                    annotatedFields.names.add(name);
                }
            }

            cache.put(cls, annotatedFields);
        }

        return annotatedFields;
    }
}
