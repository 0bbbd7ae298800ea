/*
 * Every provider it returns hands back the same shared configuration object, so all callers see
 * one instance.
 */
package app.logging.datadog;

import dagger.internal.Factory;

/**
 * Logging at basic verbosity, signed-in users only.
 */
public final class LoggingConfigProviderFactory implements Factory<LoggingConfigProvider> {
  private static final LoggingConfiguration CONFIGURATION =
      new LoggingConfiguration(LoggingConfiguration.LoggingVerbosity.Basic, false);

  @Override
  public LoggingConfigProvider get() {
    // Each call creates a new lambda, but all of them return CONFIGURATION.
    return () -> CONFIGURATION;
  }

  public static LoggingConfigProviderFactory create() {
    return new LoggingConfigProviderFactory();
  }
}
