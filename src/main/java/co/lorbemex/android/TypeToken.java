/*
 * Captures a generic type and its erased class. The no-arg constructor reads the type argument of
 * an anonymous subclass, such as new TypeToken<List<String>>(){}. The other constructor takes a
 * Type directly, and getRawType erases it to a Class.
 */
package co.lorbemex.android;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

@SuppressWarnings("unused")
public class TypeToken<T> {

    public Class<? extends T> rawType;
    public Type type;

    @SuppressWarnings("unchecked")
    public TypeToken() {
        Type t = getClass().getGenericSuperclass();
        // A plain new TypeToken<X>() has Object as its generic superclass, not a
        // ParameterizedType, so it reaches the exception.
        if (t instanceof ParameterizedType) {
            Type[] actualArgs = ((ParameterizedType) t).getActualTypeArguments();
            type = actualArgs[0];
            rawType = (Class<? extends T>) getRawType(type);
        } else {
            throw new UnsupportedOperationException("Invalid type token");
        }
    }

    public TypeToken(Type type) {
        this.type = type;
        this.rawType = (Class<? extends T>) getRawType(type);
    }

    public static Class<?> getRawType(Type type) {
        if (type instanceof Class<?>) {
            // type is a normal class.
            return (Class<?>) type;

        } else if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Type rawType = parameterizedType.getRawType();

            return (Class<?>) rawType;

        } else if (type instanceof GenericArrayType) {
            GenericArrayType genericArrayType = (GenericArrayType) type;
            Type componentType = genericArrayType.getGenericComponentType();
            // Builds a zero-length array of the component's raw class only to get its class, e.g.
            // List<String>[] becomes List[].class.
            return Array.newInstance(getRawType(componentType), 0).getClass();

        } else {
            // Type variables and wildcard types reach this branch.
            throw new UnsupportedOperationException(
                "Can't get the raw type of " + type);
        }
    }

}
