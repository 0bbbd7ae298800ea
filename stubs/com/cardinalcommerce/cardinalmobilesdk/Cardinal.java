// Stand-in for the 3-D Secure vendor SDK that Braintree three-d-secure runs on (its registry needs
// credentials): only the members Braintree calls on a frictionless verification.
// init checks the merchant's JWT (three dot-separated base64url parts whose payload is a JSON
// object) and opens a session whose id is derived from the token's "jti" claim.
package com.cardinalcommerce.cardinalmobilesdk;

import android.content.Context;
import android.util.Base64;
import com.cardinalcommerce.cardinalmobilesdk.models.CardinalActionCode;
import com.cardinalcommerce.cardinalmobilesdk.models.CardinalConfigurationParameters;
import com.cardinalcommerce.cardinalmobilesdk.models.ValidateResponse;
import com.cardinalcommerce.cardinalmobilesdk.services.CardinalInitService;
import java.nio.charset.StandardCharsets;
import org.json.JSONException;
import org.json.JSONObject;

public final class Cardinal {
    private static final Cardinal INSTANCE = new Cardinal();

    private CardinalConfigurationParameters parameters;

    private Cardinal() {
    }

    public static Cardinal getInstance() {
        return INSTANCE;
    }

    public synchronized void configure(Context context, CardinalConfigurationParameters parameters) {
        this.parameters = parameters;
    }

    public void init(String serverJwt, CardinalInitService initService) {
        if (parameters == null) {
            initService.onValidated(new ValidateResponse(CardinalActionCode.ERROR, "Cardinal is not configured"), null);
            return;
        }
        String[] parts = serverJwt == null ? new String[0] : serverJwt.split("\\.");
        if (parts.length != 3) {
            initService.onValidated(new ValidateResponse(CardinalActionCode.ERROR, "Malformed JWT"), null);
            return;
        }
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            JSONObject claims = new JSONObject(new String(payload, StandardCharsets.UTF_8));
            String jti = claims.optString("jti", "");
            if (jti.isEmpty()) {
                initService.onValidated(new ValidateResponse(CardinalActionCode.ERROR, "JWT has no jti"), null);
                return;
            }
            initService.onSetupCompleted("session-" + jti);
        } catch (IllegalArgumentException | JSONException e) {
            initService.onValidated(new ValidateResponse(CardinalActionCode.ERROR, "Malformed JWT: " + e.getMessage()), null);
        }
    }
}
