/*
 * Dagger factory for LoggingEventFilter, which needs a LoggingConfigProvider and a
 * GetCurrentUserId. get() draws one instance from each provider on every call and passes them, in
 * that order, to the filter's constructor. create wraps the two providers, and newInstance builds
 * a filter from instances already at hand.
 */
package app.logging.datadog;

import user.GetCurrentUserId;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoggingEventFilterFactory implements Factory<LoggingEventFilter> {
  public final Provider<LoggingConfigProvider> loggingConfigProviderProvider;
  public final Provider<GetCurrentUserId> getCurrentUserIdProvider;

  public LoggingEventFilterFactory(Provider<LoggingConfigProvider> loggingConfigProviderProvider, Provider<GetCurrentUserId> getCurrentUserIdProvider) {
    this.loggingConfigProviderProvider = loggingConfigProviderProvider;
    this.getCurrentUserIdProvider = getCurrentUserIdProvider;
  }

  @Override
  public LoggingEventFilter get() {
    return newInstance(loggingConfigProviderProvider.get(), getCurrentUserIdProvider.get());
  }

  public static LoggingEventFilterFactory create(Provider<LoggingConfigProvider> loggingConfigProviderProvider, Provider<GetCurrentUserId> getCurrentUserIdProvider) {
    return new LoggingEventFilterFactory(loggingConfigProviderProvider, getCurrentUserIdProvider);
  }

  public static LoggingEventFilter newInstance(LoggingConfigProvider loggingConfigProvider, GetCurrentUserId getCurrentUserId) {
    return new LoggingEventFilter(loggingConfigProvider, getCurrentUserId);
  }
}
