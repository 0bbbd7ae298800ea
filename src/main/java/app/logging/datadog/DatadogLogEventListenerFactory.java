/*
 * Dagger factory for DatadogLogEventListener. Each get() takes a BuildInformation from its
 * provider and builds a new listener from it; newInstance does the same for a BuildInformation the
 * caller already has.
 */
package app.logging.datadog;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DatadogLogEventListenerFactory implements Factory<DatadogLogEventListener> {
  public final Provider<BuildInformation> buildInformationProvider;

  public DatadogLogEventListenerFactory(Provider<BuildInformation> buildInformationProvider) {
    this.buildInformationProvider = buildInformationProvider;
  }

  @Override
  public DatadogLogEventListener get() {
    return newInstance(buildInformationProvider.get());
  }

  public static DatadogLogEventListenerFactory create(Provider<BuildInformation> buildInformationProvider) {
    return new DatadogLogEventListenerFactory(buildInformationProvider);
  }

  public static DatadogLogEventListener newInstance(BuildInformation buildInformation) {
    return new DatadogLogEventListener(buildInformation);
  }
}
