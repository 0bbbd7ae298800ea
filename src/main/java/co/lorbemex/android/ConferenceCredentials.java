/*
 * Holds conference credentials and picks the voice provider from them: Tokbox when both apiKey and
 * sessionId are non-empty, Twilio otherwise.
 */
package co.lorbemex.android;

import androidx.annotation.NonNull;

public final class ConferenceCredentials {
    @JsonFieldName("api_key")
    public String apiKey;

    @JsonFieldName("session_id")
    public String sessionId;

    @JsonFieldName("token")
    public String token = "";

    @NonNull
    public final VoipProvider resolveProvider() {
        // E.g. apiKey set but sessionId empty falls back to Twilio, even when token is still
        // empty.
        if (!(apiKey == null || apiKey.length() == 0) && !(sessionId == null || sessionId.length() == 0)) {
            return VoipProvider.Tokbox;
        }
        return VoipProvider.Twilio;
    }

    @NonNull
    @Override
    public String toString() {
        // The string shows only the fields of the chosen provider.
        if (resolveProvider() == VoipProvider.Tokbox) {
            String tokboxString = String.format("Tokbox api key: %s, session id: %s", apiKey, sessionId);
            return tokboxString;
        } else {
            String twilioString = String.format("Twilio token: %s", token);
            return twilioString;
        }
    }
}
