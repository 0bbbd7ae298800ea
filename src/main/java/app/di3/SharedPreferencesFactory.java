/*
 * Supplies the SharedPreferences from AppModule.provideReactNativePrefs for a Context taken from
 * the held provider. AppPreferencesFactory has the same shape but calls providePrefs, so the two
 * factories reach different module methods.
 */
package app.di3;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
  public final AppModule module;

  public final Provider<Context> context;

  public SharedPreferencesFactory(AppModule module, Provider<Context> context) {
    this.module = module;
    this.context = context;
  }

  @Override
  public SharedPreferences get() {
    // Resolves the Context anew on each call.
    return provideSharedPreferences(module, context.get());
  }

  public static SharedPreferencesFactory create(AppModule module,
      Provider<Context> context) {
    return new SharedPreferencesFactory(module, context);
  }

  public static SharedPreferences provideSharedPreferences(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideReactNativePrefs(context));
  }
}
