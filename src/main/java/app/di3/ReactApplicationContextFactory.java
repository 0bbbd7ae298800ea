package app.di3;

import com.facebook.react.bridge.ReactApplicationContext;

import providers.InstanceFactory;
import providers.NullChecks;

public final class ReactApplicationContextFactory implements InstanceFactory<ReactApplicationContext> {
  /**
   * This supplies the context from getReactApplicationContext(), checked with checkProvided.
   */
  public static ReactApplicationContext provideReactApplicationContext(
      ReactModulesProvider instance) {
    return NullChecks.checkProvided(instance.getReactApplicationContext());
  }
}
