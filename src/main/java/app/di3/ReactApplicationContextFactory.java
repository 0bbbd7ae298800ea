/*
 * Offers only a static provision that reads the ReactApplicationContext from ReactModulesProvider,
 * with no provider-based get().
 */
package app.di3;

import com.facebook.react.bridge.ReactApplicationContext;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Holds no instance state; callers go through the static method.
 */
public final class ReactApplicationContextFactory {
  /**
   * This supplies the context from getReactApplicationContext(), checked with checkNotNullFromProvides.
   */
  public static ReactApplicationContext provideReactApplicationContext(
      ReactModulesProvider instance) {
    return Preconditions.checkNotNullFromProvides(instance.getReactApplicationContext());
  }
}
