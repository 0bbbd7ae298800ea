package co.lorbemex.android;

/**
 * Reads JSON text into objects of a class or a generic type.
 */
public interface JsonDecoder {
    <T> T parseJson(String jsonText, Class<T> cls);

    <T> T parseJsonWithType(String jsonText, TypeToken<T> type);
}
