package app.http;

import java.security.Provider;
import java.security.SecureRandom;

/**
 * The JCA provider and random source a cryptographic operation uses; a null provider means the
 * platform default, a null random source a fresh SecureRandom.
 */
public class ProviderBase {
    public Provider provider;
    public SecureRandom secureRandom;

    public ProviderBase(Provider provider, SecureRandom secureRandom) {
        this.provider = provider;
        this.secureRandom = secureRandom;
    }

    public SecureRandom getSecureRandom() {
        return secureRandom != null ? secureRandom : new SecureRandom();
    }
}
