/*
 * Exercises the JSON writing and parsing types. It runs toJson on a mixed map and on an
 * adapter-built map and list, checks ErrorResponse.toJson, and has AuthResultParser read a JSON
 * string into fields.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class JsonSerializerTest {
    public static class Bean {
        public String id = "tx-1";
        /**
         * Left null, so the expected bean output shows that null fields are dropped.
         */
        public String note = null;
    }

    @Test
    public void writesMapsListsArraysEnumsBeansAndSelfWritingValues() {
        Map<String, Object> message = new LinkedHashMap<>();
        // The quotes and newline come out escaped as \" and \n in the expected text.
        message.put("text", "say \"hi\"\n");
        message.put("count", 3);
        // Infinity has no JSON form and is written as null.
        message.put("ratio", Double.POSITIVE_INFINITY);
        message.put("items", Arrays.asList(1, null, "x"));
        message.put("codes", new int[] {4, 5});
        message.put("need", Requirement.REQUIRED);
        // A JsonBase writes its own text, which lands in the output unquoted.
        message.put("raw", (JsonBase) appendable -> appendable.append("{\"own\":true}"));
        message.put("bean", new Bean());
        // A null map entry is dropped entirely, unlike the null inside the list, which is kept.
        message.put("gone", null);
        assertEquals("{\"text\":\"say \\\"hi\\\"\\n\",\"count\":3,\"ratio\":null,\"items\":[1,null,\"x\"],"
                        + "\"codes\":[4,5],\"need\":\"REQUIRED\",\"raw\":{\"own\":true},\"bean\":{\"id\":\"tx-1\"}}",
                JsonUtils.toJson(message, new WriterOptions(true, true)));
    }

    @Test
    public void mapAdapterBuildsContainersTheWriterWrites() {
        TypeAdapter<JsonElement> adapter = new AdapterConfig().defaultAdapter;
        Object map = adapter.newMap();
        TypeAdapter<?> arrays = adapter.getArrayAdapter("items");
        Object list = arrays.newArray();
        arrays.addElement(list, 1);
        arrays.addElement(list, "two");
        adapter.putValue(map, "items", list);
        // The list filled through the array adapter is written as a JSON array under its key.
        assertEquals("{\"items\":[1,\"two\"]}", JsonUtils.toJson(map, WriterOptions.DEFAULT));
    }

    @Test
    public void errorResponseAndAuthResult() throws Exception {
        ErrorResponse response = new ErrorResponse();
        response.event = "challenge_shown";
        response.detail = "01";
        response.timestamp = "2026-12-16T12:00:00Z";
        JSONObject json = response.toJson();
        assertEquals("challenge_shown", json.getString("event"));
        assertEquals("01", json.getString("detail"));
        // error was never set, so toJson leaves the key out.
        assertFalse(json.has("error"));

        AuthResultParser result = new AuthResultParser("{\"CAVV\":\"AAABBJkZUQAAAABjRWWZEEFgFz8=\",\"ECIFlag\":\"05\",\"PAResStatus\":\"Y\"}");
        assertEquals("AAABBJkZUQAAAABjRWWZEEFgFz8=", result.cavv);
        assertEquals("05", result.eciFlag);
        assertEquals("Y", result.paResStatus);
        // XID is absent from the input, and the parser yields an empty string rather than null.
        assertEquals("", result.xid);
    }

}
