/*
 * JSON request body carrying text and a smart action id; the id is boxed, so it may be null.
 */
package co.lorbemex.android;

public final class SmartActionRequest {
    @JsonFieldName("text")
    public String text;
    @JsonFieldName("smart_action_id")
    public Integer smartActionId;

    public SmartActionRequest(String text, Integer smartActionId) {
        this.text = text;
        this.smartActionId = smartActionId;
    }
}
