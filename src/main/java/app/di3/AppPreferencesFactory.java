/*
 * Supplies SharedPreferences by resolving a Context from its provider and passing it to
 * AppModule.providePrefs, with the result checked non-null in the static provideAppPreferences.
 */
package app.di3;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppPreferencesFactory implements Factory<SharedPreferences> {
  public final AppModule module;

  public final Provider<Context> context;

  public AppPreferencesFactory(AppModule module, Provider<Context> context) {
    this.module = module;
    this.context = context;
  }

  @Override
  public SharedPreferences get() {
    // The Context is fetched on every call, and which preferences come back is decided entirely by
    // the module's providePrefs.
    return provideAppPreferences(module, context.get());
  }

  public static AppPreferencesFactory create(AppModule module, Provider<Context> context) {
    return new AppPreferencesFactory(module, context);
  }

  public static SharedPreferences provideAppPreferences(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.providePrefs(context));
  }
}
