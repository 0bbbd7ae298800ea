/*
 * Hands out the TheseusHost held by ReactNativeHostModule, with get() delegating to the static
 * provideAnalytics so both paths share the same null check.
 */
package app.di3;

import theseus.TheseusHost;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AnalyticsFactory implements Factory<TheseusHost> {
  public final ReactNativeHostModule module;

  public AnalyticsFactory(ReactNativeHostModule module) {
    this.module = module;
  }

  @Override
  public TheseusHost get() {
    // No provider is involved; the module alone supplies the host.
    return provideAnalytics(module);
  }

  public static AnalyticsFactory create(ReactNativeHostModule module) {
    return new AnalyticsFactory(module);
  }

  /**
   * This returns the module's getTheseusHost() result through checkNotNullFromProvides, on each get().
   */
  public static TheseusHost provideAnalytics(ReactNativeHostModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getTheseusHost());
  }
}
