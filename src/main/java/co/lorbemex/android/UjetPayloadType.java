package co.lorbemex.android;

/** What a payload that the SDK asks the host to sign is for. */
public enum UjetPayloadType {
    AuthToken,
    CustomData
}
