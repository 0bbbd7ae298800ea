/*
 * Supplies the ConfigResolver from PerfModule.providePerfConfig, which calls
 * ConfigResolver.getInstance() each time, and rejects a null result with checkNotNull and a fixed
 * message.
 */
package app.perf.di;

import com.google.firebase.perf.config.ConfigResolver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PerfConfigFactory implements Factory<ConfigResolver> {
  public final PerfModule module;

  public PerfConfigFactory(PerfModule module) {
    this.module = module;
  }

  @Override
  public ConfigResolver get() {
    return providePerfConfig(module);
  }

  public static PerfConfigFactory create(PerfModule module) {
    return new PerfConfigFactory(module);
  }

  public static ConfigResolver providePerfConfig(PerfModule instance) {
    return Preconditions.checkNotNull(instance.providePerfConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
