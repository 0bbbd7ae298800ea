/*
 * A Dagger factory for TheseusPackage. Each get call takes a TheseusHost from its provider and
 * wraps it in a new package. newInstance does the same for a host the caller already has.
 */
package theseus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TheseusPackageFactory implements Factory<TheseusPackage> {
  public final Provider<TheseusHost> theseusHostProvider;

  public TheseusPackageFactory(Provider<TheseusHost> theseusHostProvider) {
    this.theseusHostProvider = theseusHostProvider;
  }

  @Override
  public TheseusPackage get() {
    return newInstance(theseusHostProvider.get());
  }

  public static TheseusPackageFactory create(Provider<TheseusHost> theseusHostProvider) {
    return new TheseusPackageFactory(theseusHostProvider);
  }

  /**
   * Nothing is cached: every call creates a separate package around the given host.
   */
  public static TheseusPackage newInstance(TheseusHost theseusHost) {
    return new TheseusPackage(theseusHost);
  }
}
