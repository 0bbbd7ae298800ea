// Stand-in for the device-data SDK's account id types (not served by any registry), written from
// the callers in package unnamed.
package com.forter.mobile.fortersdk.models;

public enum ForterAccountIDType {
    MERCHANT_ACCOUNT_ID,
    OTHER_ACCOUNT_ID
}
