/*
 * Kinds of handoff, each paired with the string used for it.
 */
package co.lorbemex.android;

public enum HandoffType {
    AgentRequest("agentRequest"),
    Transferred("transferred"),
    Barged("barge");

    public final String value;

    HandoffType(String value) {
        this.value = value;
    }
}
