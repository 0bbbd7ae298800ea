package app.di3;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HttpClientFactory implements Factory<Moshi> {
  public final NetworkModule module;

  public HttpClientFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Moshi get() {
    return provideHttpClient(module);
  }

  public static HttpClientFactory create(NetworkModule module) {
    return new HttpClientFactory(module);
  }

  /**
   * This returns the Moshi from the module's provideMoshi(). Nothing is cached in this
   * factory.
   */
  public static Moshi provideHttpClient(NetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideMoshi());
  }
}
