// Stand-in for the 3-D Secure vendor SDK that Braintree three-d-secure runs on (its registry needs
// credentials): only the members Braintree calls on a frictionless verification.
package com.cardinalcommerce.cardinalmobilesdk.services;

import com.cardinalcommerce.cardinalmobilesdk.models.ValidateResponse;

public interface CardinalInitService {
    void onSetupCompleted(String consumerSessionId);

    void onValidated(ValidateResponse validateResponse, String serverJwt);
}
