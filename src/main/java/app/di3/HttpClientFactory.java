package app.di3;

import json.JsonMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HttpClientFactory implements Factory<JsonMapper> {
  public final NetworkModule module;

  public HttpClientFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public JsonMapper get() {
    return provideHttpClient(module);
  }

  public static HttpClientFactory create(NetworkModule module) {
    return new HttpClientFactory(module);
  }

  /**
   * This returns the JsonMapper from the module's provideMoshi(). Nothing is cached in this
   * factory.
   */
  public static JsonMapper provideHttpClient(NetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideMoshi());
  }
}
