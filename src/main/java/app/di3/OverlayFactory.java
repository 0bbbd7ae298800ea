/*
 * Supplies a ConsentStore. get() pulls a Context from the stored provider and passes it, with the
 * AppModule, to the static provideOverlay. provideOverlay takes the value from the module's
 * provideNetworkObserver and throws if it is null. Each get() repeats both steps.
 */
package app.di3;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import privacy.ConsentStore;

public final class OverlayFactory implements Factory<ConsentStore> {
  private final AppModule module;

  private final Provider<Context> context;

  public OverlayFactory(AppModule module, Provider<Context> context) {
    this.module = module;
    this.context = context;
  }

  /**
   * Calls provideNetworkObserver on the given module and passes the result through checkNotNullFromProvides.
   */
  public static ConsentStore provideOverlay(AppModule module, Context context) {
    return Preconditions.checkNotNullFromProvides(module.provideNetworkObserver(context));
  }

  @Override
  public ConsentStore get() {
    return provideOverlay(module, context.get());
  }
}
