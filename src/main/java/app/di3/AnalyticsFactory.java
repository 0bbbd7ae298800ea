package app.di3;

import host.TheseusHost;

import providers.InstanceFactory;
import providers.NullChecks;

public final class AnalyticsFactory implements InstanceFactory<TheseusHost> {
  public final ReactNativeHostModule module;

  public AnalyticsFactory(ReactNativeHostModule module) {
    this.module = module;
  }

  @Override
  public TheseusHost get() {
    return provideAnalytics(module);
  }

  public static AnalyticsFactory create(ReactNativeHostModule module) {
    return new AnalyticsFactory(module);
  }

  /**
   * This returns the module's getTheseusHost() result through checkProvided, on each get().
   */
  public static TheseusHost provideAnalytics(ReactNativeHostModule instance) {
    return NullChecks.checkProvided(instance.getTheseusHost());
  }
}
