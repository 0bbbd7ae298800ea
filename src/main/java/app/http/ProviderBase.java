package app.http;

import java.security.Provider;
import java.security.SecureRandom;

/**
 * The JCA provider and random source a cryptographic operation uses; null means the platform
 * default.
 */
public class ProviderBase {
    public Provider provider;
    public SecureRandom secureRandom;

    public ProviderBase(Provider provider, SecureRandom secureRandom) {
        this.provider = provider;
        this.secureRandom = secureRandom;
    }
}
