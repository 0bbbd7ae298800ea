// Stand-in for the 3-D Secure vendor SDK that Braintree three-d-secure runs on (its registry needs
// credentials): only the members Braintree calls on a frictionless verification.
package com.cardinalcommerce.cardinalmobilesdk.enums;

public enum CardinalRenderType {
    OTP,
    SINGLE_SELECT,
    MULTI_SELECT,
    OOB,
    HTML
}
