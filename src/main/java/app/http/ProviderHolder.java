/*
 * Holds separately settable key, digest and signature providers, all null at first, and passes
 * nulls to the ProviderBase constructor.
 */
package app.http;

import java.security.Provider;

public final class ProviderHolder
    extends ProviderBase
{
  public Provider keyProvider = null;
  public Provider digestProvider = null;
  public Provider signatureProvider = null;
  
  public ProviderHolder() {
    this((byte) 0);
  }

  public ProviderHolder(byte ignored) {
    super(null, null);
  }
}
