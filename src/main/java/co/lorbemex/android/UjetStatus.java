package co.lorbemex.android;

/**
 * What the SDK is doing now, as Ujet.getStatus reports it from the running communication service.
 */
public enum UjetStatus {
    None,
    InChat,
    InVoiceCall,
    InPstnCall
}
