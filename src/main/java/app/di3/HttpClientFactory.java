package app.di3;

import json.JsonMapper;

import providers.InstanceFactory;
import providers.NullChecks;

public final class HttpClientFactory implements InstanceFactory<JsonMapper> {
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
    return NullChecks.checkProvided(instance.provideMoshi());
  }
}
