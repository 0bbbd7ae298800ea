/*
 * JSON-mapped feature switch with an enabled flag and a feedback flag, both false by default.
 */
package co.lorbemex.android;

public class FeatureSettings {
    @JsonFieldName("enabled")
    public boolean enabled;

    @JsonFieldName("feedback_enabled")
    public boolean feedbackEnabled;

    public FeatureSettings() {
    }

    public FeatureSettings(boolean enabled) {
        this.enabled = enabled;
    }
}
