package co.lorbemex.android;

import android.os.Parcel;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * UjetCustomData class encapsulates data
 * for custom data.
 *
 */
public class UjetCustomData {

	/**
	 * Each entry maps a key to an inner map holding "label", "type" and "value". The typed getters
	 * read "type" and "value" from that inner map.
	 */
	@JsonFieldName("data")
	public final HashMap<String, HashMap<String, Object>> data;

	/**
	 * Constructoer with no parameter.
	 */
	public UjetCustomData() {
		data = new HashMap<>();
	}

	/**
	 * Constructoer with custom data.
	 *
	 * @param originalCustomData original custom data.
	 */
	public UjetCustomData(UjetCustomData originalCustomData) {
		// The copy is one level deep. The outer and inner maps are new, but the values inside
		// them, such as a Date, are shared with the original.
		data = new HashMap<>();
		for(Map.Entry<String,Map<String,Object>> entry : originalCustomData.getData().entrySet()) {
			String key = entry.getKey();
			Map<String,Object> value = entry.getValue();

			HashMap<String, Object> newHashMap = new HashMap<>(value);
			data.put(key, newHashMap);
		}
	}

	/**
	 * Returns custom data in map format
	 *
	 */
	@Deprecated
	public Map<String, Object> getMap() {
		Map<String,Map<String,Object>> non_mutable_data = getData();
		// This is a shallow copy of getData(), so the inner maps stay read-only views.
		return Collections.unmodifiableMap(new HashMap<>(non_mutable_data));
	}

	/**
	 * Get date value for key.
	 *
	 * @param key key for a date value
	 * @return date value for key if exists otherwise null.
	 */
	public Date getDate(String key) {
		// Accepts a Long as written by put(Date), a Date placed through putObject, or a Double. A
		// Double is truncated toward zero, so 1500000000000.9 becomes 1500000000000.
		if(data.containsKey(key) && "date".equals(data.get(key).get("type"))) {
			if (data.get(key).get("value") instanceof Long) {
				return new Date((Long) data.get(key).get("value"));
			} else if (data.get(key).get("value") instanceof Date) {
				return (Date) data.get(key).get("value");
			} else if(data.get(key).get("value") instanceof Double) {
				double millisecond = (double) data.get(key).get("value");
				long _millisecond = (long) millisecond;
				return new Date (_millisecond);
			}
		}
		return null;
	}

	/**
	 * Get number value for key.
	 *
	 * <p><i>IMPORTANT. This API only returns float value. For Int value use {@link UjetCustomData#getInt(String)}</i></p>
	 *
	 * @param key key for a float value
	 * @return num value for key if exists otherwise 0.
	 */
	public float getFloat(String key) {
		// put(float) and put(int) both tag the entry "number", so the tag alone does not tell them
		// apart. An Integer stored by put(int) returns 0 here.
		if (data.containsKey(key) && "number".equals(data.get(key).get("type"))) {
			if (data.get(key).get("value") instanceof Double) {
				return ((Double) data.get(key).get("value")).floatValue();
			} else if(data.get(key).get("value") instanceof Float){
				return (Float) data.get(key).get("value");
			}
		}
		return 0;
	}

	/**
	 * Get number value for key.
	 *
	 * <p><i>IMPORTANT. This API only returns int value.</i></p>
	 *
	 * @param key key for a int value
	 * @return num value for key if exists otherwise 0.
	 */
	public int getInt(String key) {
		if (data.containsKey(key) && "number".equals(data.get(key).get("type"))) {
			if (data.get(key).get("value") instanceof Double) {
				// A Double is truncated toward zero, so 2.9 gives 2 and -2.9 gives -2. A Float
				// stored by put(float) returns 0 here.
				return ((Double) data.get(key).get("value")).intValue();
			} else if(data.get(key).get("value") instanceof Integer){
				return (Integer) data.get(key).get("value");
			}
		}
		return 0;
	}

	/**
	 * Get boolean value for key.
	 *
	 * @param key key for a boolean value
	 * @return boolean value for key if exists otherwise false.
	 */
	public boolean getBoolean(String key) {
		if (data.containsKey(key) && "boolean".equals(data.get(key).get("type"))) {
			return (boolean) data.get(key).get("value");
		} else {
			return false;
		}
	}

	/**
	 * Get string value for key.
	 *
	 * @param key key for a string value
	 * @return string value for key if exists otherwise null.
	 */
	public String getString(String key) {
		if(data.containsKey(key) && "string".equals(data.get(key).get("type"))) {
			return (String)(data.get(key).get("value"));
		}else {
			return null;
		}
	}

	/**
	 * Get URL value for key.
	 *
	 * @param key key for a URL value
	 * @return url value for key if exists otherwise null.
	 */
	public String getURL(String key) {
		if (data.containsKey(key) && "url".equals(data.get(key).get("type"))) {
			return (String)data.get(key).get("value");
		} else {
			return null;
		}
	}

	/**
	 * Get all entries.
	 *
	 * @return An unmodifiable view of all entries
	 */
	public Map<String, Map<String, Object>> getData(){
		// The result is built fresh on each call. Its inner maps are read-only views, so later
		// writes into the same inner map show through. put() replaces the inner map, so its change
		// is not seen through an earlier result.
		Map<String, Map<String,Object>> mutableData = new HashMap<>();
		for ( Map.Entry<String, HashMap<String, Object>> entry : data.entrySet() ) {
			mutableData.put(entry.getKey(), Collections.unmodifiableMap(entry.getValue()));
		}
		return Collections.unmodifiableMap(mutableData);
	}

	/**
	 * Set data for key
	 *
	 * @param key key of entry
	 * @param label label of entry
	 * @param value date value
	 *
	 */
	public void put(String key, String label, Date value) {
		// value must be non-null. The date is kept as epoch milliseconds in a Long.
		long millisecond = value.getTime();
		put(key, label, "date", millisecond);
	}

	/**
	 * Set for key
	 *
	 * @deprecated use {@link #put(String, String, Date)} instead
	 */
	@Deprecated
	public void set(String key, String label, Date value) {
		put(key, label, value);
	}

	/**
	 * Set data for key
	 *
	 * @deprecated use {@link #put(String, String, float)} instead
	 */
	@Deprecated
	public void set(String key, String label, float value) {
		put(key, label, value);
	}

	/**
	 * Set data for key
	 *
	 * @param key key of entry
	 * @param label label of entry
	 * @param value numeric value
	 *
	 */
	public void put(String key, String label, float value) {
		put(key, label, "number", value);
	}

	/**
	 * Set data for key
	 *
	 * @deprecated use {@link #put(String, String, int)} instead
	 */
	@Deprecated
	public void set(String key, String label, int value) {
		put(key, label, value);
	}

	/**
	 * Set data for key
	 *
	 * @param key key of entry
	 * @param label label of entry
	 * @param value numeric value
	 *
	 */
	public void put(String key, String label, int value) {
		put(key, label, "number", value);
	}

	/**
	 * Set data for key
	 *
	 * @param key key of entry
	 * @param label label of entry
	 * @param value boolean value
	 *
	 */
	public void put(String key, String label, boolean value) {
		put(key, label, "boolean", value);
	}

	/**
	 * Set data for key
	 *
	 * @deprecated use {@link #put(String, String, boolean)} instead
	 */
	@Deprecated
	public void set(String key, String label, boolean value) {
		put(key, label, value);
	}

	/**
	 * Set data for key
	 *
	 * @param key key of entry
	 * @param label label of entry
	 * @param value value
	 *
	 */
	public void put(String key, String label, String value) {
		put(key, label, "string", value);
	}

	/**
	 * Set data for key
	 *
	 * @deprecated use {@link #put(String, String, String)} instead
	 */
	@Deprecated
	public void set(String key, String label, String value) {
		put(key, label, value);
	}

	/**
	 * Set URL data for key
	 *
	 * @param key key of entry
	 * @param label label of entry
	 * @param value URL value
	 *
	 */
	public void putURL(String key, String label, String value) {
		put(key, label, "url", value);
	}

	/**
	 * Set URL data for key
	 *
	 * @deprecated use {@link #putURL(String, String, String)} instead
	 */
	@Deprecated
	public void setURL(String key, String label, String value) {
		putURL(key, label, value);
	}

	/**
	 * Set dictionary data for key
	 *
	 * @param key key of entry
	 * @param map map value
	 *
	 */
	public void putObject(String key, HashMap<String,Object> map) {
		// The caller's map is stored by reference, so later edits to it change this entry. The
		// typed getters find nothing unless the map has "type" and "value" keys.
		data.put(key, map);
	}

	/**
	 * Set JSONObject data for key
	 *
	 * @param key key of entry
	 * @param jsonObject JSONObject value
	 *
	 */
	public void putJsonObject(String key, JSONObject jsonObject) {
		JsonSerializer decoder = JsonSerializer.getInstance();
		HashMap<String, Object> mapData = decoder.parseJsonWithType(jsonObject.toString(), getHashMapTypeToken());
		// If the decode returns null, any existing entry for key is left as it was.
		if (mapData != null) {
			data.put(key, mapData);
		}
	}

	public static TypeToken<HashMap<String, Object>> getHashMapTypeToken() {
		// The anonymous subclass keeps the generic argument in its class signature, which a plain
		// class literal would lose.
		return new TypeToken<HashMap<String, Object>>() {};
	}

	private void put(String key, String label, String type, Object value) {
		HashMap<String,Object> map = new HashMap<>();
		map.put("label", label);
		map.put("type", type);
		map.put("value", value);
		// Replaces the whole entry for key, including its label and type.
		data.put(key, map);
	}

	public static TypeToken<HashMap<String, HashMap<String, Object>>> getTypeToken() {
		return new TypeToken<HashMap<String, HashMap<String, Object>>>() {};
	}

	public UjetCustomData(Parcel in) {
		String jsonData = in.readString();

		JsonDecoder decoder = Injection.getJsonDecoder();
		TypeToken<HashMap<String, HashMap<String, Object>>> typeToken = getTypeToken();
		// The cast requires the located decoder to be a JsonSerializer; any other decoder
		// makes it throw ClassCastException.
		HashMap<String, HashMap<String, Object>> mapData = ((JsonSerializer) decoder).parseJsonWithType(jsonData, typeToken);
		// A null result gives an empty map rather than a null field.
		if (mapData == null) {
			data = new HashMap<>();
		} else {
			data = mapData;
		}
	}
}
