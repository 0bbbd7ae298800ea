/*
 * Maps Java types to ObjectWriter instances that append JSON text. Each constructed serializer
 * fills two tables. adapters is a concurrent map keyed by exact class for strings, boxed
 * primitives, Date and primitive arrays. adapterEntries is an ordered list pairing broader types
 * such as Map, Iterable, Enum and Number with shared static writers. Container writers hand each
 * element back to JsonUtils.writeValue, and writeEntry emits one map key and value. objectAdapter
 * and fallbackAdapter are created here, but the constructor does not register them.
 */
package app.http;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class JsonSerializer {
    /**
     * Delegates to the object's own writeJson, and the writer options are not passed on.
     */
    public static ObjectWriter<JsonBase> writableAdapter = new ObjectWriter<JsonBase>() {
        @Override
        public final void write(Object obj, Appendable appendable, WriterOptions writerOptions) throws IOException {
            ((JsonBase) obj).writeJson(appendable);
        }
    };
    public static ObjectWriter<JsonWritable> jsonObjectAdapter = new ObjectWriter<JsonWritable>() {
        @Override
        public final void write(Object obj, Appendable appendable, WriterOptions writerOptions) throws IOException {
            ((JsonWritable) obj).writeTo(appendable, writerOptions);
        }
    };
    public static ObjectWriter<JsonElement> jsonValueAdapter = new ObjectWriter<JsonElement>() {
        @Override
        public final void write(Object obj, Appendable appendable, WriterOptions writerOptions) throws IOException {
            appendable.append(((JsonElement) obj).toJson(writerOptions));
        }
    };
    public static ObjectWriter<JsonTextSource> initAdapter = new ObjectWriter<JsonTextSource>() {
        @Override
        public final void write(Object obj, Appendable appendable, WriterOptions writerOptions) throws IOException {
            appendable.append(((JsonTextSource) obj).init());
        }
    };
    public static final ObjectWriter<Iterable<? extends Object>> iterableAdapter = new ObjectWriter<Iterable<? extends Object>>() {
        @Override
        public final void write(Object obj, Appendable appendable, WriterOptions writerOptions) throws IOException {
            Iterable<? extends Object> iterable = (Iterable) obj;
            WriterOptions.beginArray(appendable);
            boolean first = true;
            for (Object item : iterable) {
                // The first flag places separators only between items, so an empty iterable writes
                // just the begin and end marks.
                if (first) {
                    first = false;
                } else {
                    WriterOptions.writeSeparator(appendable);
                }
                // Null items become the literal null here instead of reaching
                // JsonUtils.writeValue.
                if (item == null) {
                    appendable.append("null");
                    continue;
                }
                JsonUtils.writeValue(item, appendable, writerOptions);
            }
            WriterOptions.endArray(appendable);
        }
    };
    public static ObjectWriter<Enum<?>> enumAdapter = new ObjectWriter<Enum<?>>() {
        @Override
        public final void write(Object obj, Appendable appendable, WriterOptions writerOptions) throws IOException {
            // This uses name(), not toString(), so an overridden toString has no effect. For
            // example, Requirement.OPTIONAL is written as the string OPTIONAL.
            writerOptions.writeString(appendable, ((Enum) obj).name());
        }
    };
    public static final ObjectWriter<Map<String, ? extends Object>> mapAdapter = new ObjectWriter<Map<String, ? extends Object>>() {
        @Override
        public final void write(Object obj, Appendable appendable, WriterOptions writerOptions) throws IOException {
            Map<String, ? extends Object> map = (Map) obj;
            WriterOptions.beginObject(appendable);
            boolean first = true;
            for (Map.Entry<String, ? extends Object> entry : map.entrySet()) {
                Object value = entry.getValue();
                // Null values are skipped before the separator decision, so skipping never leaves
                // a doubled or trailing separator.
                if (value == null && writerOptions.skipNulls()) {
                    continue;
                }
                if (first) {
                    first = false;
                } else {
                    WriterOptions.writeSeparator(appendable);
                }
                // A null map key throws NullPointerException at toString before writeEntry runs.
                JsonSerializer.writeEntry(entry.getKey().toString(), value, appendable, writerOptions);
            }
            WriterOptions.endObject(appendable);
        }
    };
    /**
     * Both writers are static, shared by all serializers, and absent from both tables.
     */
    public static final ObjectWriter<Object> objectAdapter = new BeanJsonWriter();
    public static final ObjectWriter<Object> fallbackAdapter = new FallbackWriter();
    public static ObjectWriter<Object> numberAdapter = new ObjectWriter<Object>() {
        @Override
        public final void write(Object obj, Appendable appendable, WriterOptions writerOptions) throws IOException {
            // The output is plain toString text: Boolean.TRUE becomes true and 42L becomes 42. A
            // BigDecimal may appear in exponent form, such as 1E+3.
            appendable.append(obj.toString());
        }
    };
    /**
     * Holds the exact-class writers. A later registerAdapter call for the same class replaces the
     * earlier writer.
     */
    public ConcurrentHashMap<Class<?>, ObjectWriter<?>> adapters = new ConcurrentHashMap<>();
    public LinkedList<AdapterEntry> adapterEntries = new LinkedList<>();

    /** Pairs a type with the writer registered for it. */
    public static final class AdapterEntry {
        public ObjectWriter<?> adapter;
        public Class<?> type;

        public AdapterEntry(Class<?> type, ObjectWriter<?> adapter) {
            this.type = type;
            this.adapter = adapter;
        }
    }

    public JsonSerializer() {
        registerAdapter(new StringAdapter(), String.class);
        registerAdapter(new DoubleAdapter(), Double.class);
        registerAdapter(new DateAdapter(), Date.class);
        registerAdapter(new FloatAdapter(), Float.class);
        registerAdapter(numberAdapter, Integer.class, Long.class, Byte.class, Short.class, BigInteger.class, BigDecimal.class);
        // Boolean shares numberAdapter because its toString already yields true or false.
        registerAdapter(numberAdapter, Boolean.class);
        registerAdapter(new IntArrayAdapter(), int[].class);
        registerAdapter(new ShortArrayAdapter(), short[].class);
        registerAdapter(new LongArrayAdapter(), long[].class);
        registerAdapter(new FloatArrayAdapter(), float[].class);
        registerAdapter(new DoubleArrayAdapter(), double[].class);
        registerAdapter(new BooleanArrayAdapter(), boolean[].class);
        // The static writer fields are read at this point, so reassigning a non-final one later
        // leaves serializers already built unchanged.
        ObjectWriter<JsonWritable> jsonWritableWriter = jsonObjectAdapter;
        // JsonWritable extends JsonBase, so a JsonWritable value matches both entries, and its own
        // entry is added first.
        this.adapterEntries.addLast(new AdapterEntry(JsonWritable.class, jsonWritableWriter));
        ObjectWriter<JsonBase> jsonBaseWriter = writableAdapter;
        this.adapterEntries.addLast(new AdapterEntry(JsonBase.class, jsonBaseWriter));
        ObjectWriter<JsonElement> elementWriter = jsonValueAdapter;
        this.adapterEntries.addLast(new AdapterEntry(JsonElement.class, elementWriter));
        ObjectWriter<JsonTextSource> textSourceWriter = initAdapter;
        this.adapterEntries.addLast(new AdapterEntry(JsonTextSource.class, textSourceWriter));
        ObjectWriter<Map<String, ? extends Object>> mapWriter = mapAdapter;
        this.adapterEntries.addLast(new AdapterEntry(Map.class, mapWriter));
        ObjectWriter<Iterable<? extends Object>> iterableWriter = iterableAdapter;
        this.adapterEntries.addLast(new AdapterEntry(Iterable.class, iterableWriter));
        ObjectWriter<Enum<?>> enumWriter = enumAdapter;
        this.adapterEntries.addLast(new AdapterEntry(Enum.class, enumWriter));
        ObjectWriter<Object> numberWriter = numberAdapter;
        // Number is appended last, after Enum. Integer, Long and the other registered number
        // classes also have exact entries in adapters.
        this.adapterEntries.addLast(new AdapterEntry(Number.class, numberWriter));
    }

    /**
     * Writes a key, the key separator, then the value. A null key becomes the bare word null. A
     * key for which needsQuoting returns false is appended raw, without escaping.
     */
    public static void writeEntry(String key, Object value, Appendable appendable, WriterOptions writerOptions) throws IOException {
        if (key == null) {
            appendable.append("null");
        } else if (writerOptions.needsQuoting(key)) {
            appendable.append('\"');
            JsonUtils.writeEscaped(key, appendable, writerOptions);
            appendable.append('\"');
        } else {
            appendable.append(key);
        }
        WriterOptions.writeKeySeparator(appendable);
        // String values go straight to writeString, and everything else, null included, is left to
        // JsonUtils.writeValue.
        if (value instanceof String) {
            writerOptions.writeString(appendable, (String) value);
        } else {
            JsonUtils.writeValue(value, appendable, writerOptions);
        }
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so a null type or a null writer throws
     * NullPointerException. An empty type list registers nothing.
     */
    public final <T> void registerAdapter(ObjectWriter<T> objectWriter, Class<?>... types) {
        for (Class<?> type : types) {
            this.adapters.put(type, objectWriter);
        }
    }
}
