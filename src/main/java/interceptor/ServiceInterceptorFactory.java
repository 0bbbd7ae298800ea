/*
 * Dagger factory for ServiceInterceptor: get() asks its AppLanguage provider for a language and
 * builds a new interceptor with it; create and newInstance are the static entry points.
 */
package interceptor;

import i18n.domain.AppLanguage;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServiceInterceptorFactory implements Factory<ServiceInterceptor> {
  public final Provider<AppLanguage> appLanguageProvider;

  public ServiceInterceptorFactory(Provider<AppLanguage> appLanguageProvider) {
    this.appLanguageProvider = appLanguageProvider;
  }

  @Override
  public ServiceInterceptor get() {
    // The language is taken from the provider anew on each call.
    return newInstance(appLanguageProvider.get());
  }

  public static ServiceInterceptorFactory create(Provider<AppLanguage> appLanguageProvider) {
    return new ServiceInterceptorFactory(appLanguageProvider);
  }

  public static ServiceInterceptor newInstance(AppLanguage appLanguage) {
    return new ServiceInterceptor(appLanguage);
  }
}
