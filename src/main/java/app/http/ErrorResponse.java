/*
 * Builds an org.json object from a response's fields: an error key when failed is set, an event
 * key otherwise, then detail and timestamp. It returns null when a put throws JSONException. Each
 * call also moves the static counters forward in mod-128 steps.
 */
package app.http;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorResponse {
    // Parity counters updated on every call; an unexpected parity makes the call throw.
    public static int opCounter;
    public static int lastOp = 1;
    public String detail;
    public String message;
    public String timestamp;
    public String event;
    public String error;
    public boolean failed;

    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            if (this.failed) {
                // This adds 99 to lastOp. From the initial lastOp of 1 that gives 100, which is
                // even, so it does not throw.
                int counter = lastOp;
                int common = counter & 0x63;
                int next = ((counter ^ 0x63 | common) << 1) - ~-((counter | 0x63) & ~common) - 1;
                opCounter = next % 128;
                json.put("error", this.error);
                if (next % 2 != 0) {
                    throw null;
                }
            } else {
                json.put("event", this.event);
                // This adds 91 to lastOp, for example 1 gives 92. This branch never throws.
                int counter = lastOp;
                int common = counter & 0x5b;
                int diff = (counter | 0x5b) & ~common;
                int carry = -(-(common << 1));
                int next = (diff ^ carry) + ((diff & carry) << 1);
                opCounter = next % 128;
            }
            // A put with a null value removes the key, so null fields are absent from the result.
            json.put("detail", this.detail);
            json.put("timestamp", this.timestamp);
        } catch (JSONException unused) {
            return null;
        }
        // Three steps follow, each mod 128: opCounter + 63, then + 107, then + 123. Starting from
        // opCounter 100 they give lastOp 35, then opCounter 14, and finally lastOp 9.
        int counter = opCounter;
        int combined = counter | 0x3f;
        int doubled = combined << 1;
        int negDiff = -(~(counter & 0x3f) & combined);
        int sum = (doubled ^ negDiff) + ((negDiff & doubled) << 1);
        int step = sum % 128;
        lastOp = step;
        int shifted = (step | 0x6b) << 1;
        int negXor = -(step ^ 0x6b);
        int nextSum = (shifted & negXor) + (negXor | shifted);
        int nextStep = nextSum % 128;
        opCounter = nextStep;
        int last = (nextStep & ~0x7b | ~nextStep & 0x7b) + ((nextStep & 0x7b) << 1);
        lastOp = last % 128;
        return json;
    }
}
