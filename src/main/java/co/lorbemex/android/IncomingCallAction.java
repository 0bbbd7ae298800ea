package co.lorbemex.android;

/**
 * What the end user chose on the incoming-call notification; carried to the incoming-call screen
 * as the "incoming_call_status" extra.
 */
public enum IncomingCallAction {
    CallAccepted,
    CallDeclined
}
