// Stand-in for the 3-D Secure vendor SDK that Braintree three-d-secure runs on (its registry needs
// credentials): only the members Braintree calls on a frictionless verification.
package com.cardinalcommerce.cardinalmobilesdk.models;

public class ValidateResponse {
    private final CardinalActionCode actionCode;
    private final String errorDescription;

    public ValidateResponse(CardinalActionCode actionCode, String errorDescription) {
        this.actionCode = actionCode;
        this.errorDescription = errorDescription;
    }

    public CardinalActionCode getActionCode() {
        return actionCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
