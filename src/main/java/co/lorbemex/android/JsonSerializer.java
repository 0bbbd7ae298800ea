/*
 * Converts between JSON text and typed objects. Text is tokenized with org.json into a generic
 * value, and a per-type adapter from TypeAdapterRegistry builds the object from it; writing runs
 * the adapter against a JSONStringer. A single instance is shared through getInstance and held
 * only by a soft reference.
 */
package co.lorbemex.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

public class JsonSerializer implements JsonDecoder {

  /**
   * The garbage collector may drop the shared instance under memory pressure; getInstance then
   * builds a new one with a fresh registry.
   */
  public static SoftReference<JsonSerializer> instanceRef;

  public static JsonSerializer getInstance() {
    if (instanceRef != null) {
      JsonSerializer instance = instanceRef.get();
      if (instance != null) {
        return instance;
      }
    }
    JsonSerializer instance = new JsonSerializer();
    instanceRef = new SoftReference<>(instance);
    return instance;
  }

  public final TypeAdapterRegistry codec;

  public JsonSerializer() {
    codec = new TypeAdapterRegistry(new AnnotatedFieldCache());
  }

  @Override
  public <T> T parseJson(@NonNull String jsonText, @NonNull Class<T> cls) {
    return fromJson(jsonText, cls);
  }

  @Override
  public <T> T parseJsonWithType(@NonNull String jsonText, @NonNull TypeToken<T> type) {
    if (jsonText == null) {
      return null;
    }
    JsonSerializer2<T> adapter = codec.getAdapter(type);
    return adapter.deserialize(parse(jsonText));
  }

  /**
   * Null text returns null before any adapter lookup; unreadable text reaches the adapter as null
   * through parse.
   */
  public <T> T fromJson(@Nullable String jsonText, @NonNull Class<T> cls) {
    TypeToken<T> type = new TypeToken<>(cls);
    if (jsonText == null) {
      return null;
    }
    JsonSerializer2<T> adapter = codec.getAdapter(type);
    return adapter.deserialize(parse(jsonText));
  }

  /**
   * The adapter is chosen from the object's runtime class, so a subclass is written with its own
   * adapter.
   */
  public String toJson(@NonNull Object object) {
    Class<?> cls = object.getClass();
    return toJsonWithType(object, new TypeToken(cls));
  }

  public <T> String toJson(@Nullable Object object, @NonNull Class<T> cls) {
    return toJsonWithType(object, new TypeToken(cls));
  }

  public <T> String toJsonWithType(@Nullable T object, @NonNull TypeToken<T> type) {
    // A null object becomes the text null without consulting any adapter.
    if (object == null) {
      return JSONObject.NULL.toString();
    }

    JSONStringer writer = new JSONStringer();
    JsonSerializer2<T> adapter = codec.getAdapter(type);
    adapter.serialize(object, writer);
    return writer.toString();
  }

  /** The JSON value the text holds (object, array, string, number, boolean or NULL); null when unreadable. */
  private static Object parse(String jsonText) {
    try {
      return new JSONTokener(jsonText).nextValue();
    } catch (JSONException e) {
      Logger.warning(e, "Invalid JSON");
      return null;
    }
  }
}
