/*
 * Dagger factory that builds a PrefManager from the SharedPreferences and Moshi its two providers
 * supply. get() goes through newInstance, which callers holding both instances can also use
 * directly without providers.
 */
package app.prefs;

import android.content.SharedPreferences;
import com.squareup.moshi.Moshi;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrefManagerFactory implements Factory<PrefManager> {
  public final Provider<SharedPreferences> preferencesProvider;
  public final Provider<Moshi> moshiProvider;

  public PrefManagerFactory(Provider<SharedPreferences> preferencesProvider, Provider<Moshi> moshiProvider) {
    this.preferencesProvider = preferencesProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public PrefManager get() {
    // Each call asks both providers again and constructs a new PrefManager; this factory keeps no
    // instance of its own.
    return newInstance(preferencesProvider.get(), moshiProvider.get());
  }

  public static PrefManagerFactory create(Provider<SharedPreferences> preferencesProvider, Provider<Moshi> moshiProvider) {
    return new PrefManagerFactory(preferencesProvider, moshiProvider);
  }

  public static PrefManager newInstance(SharedPreferences preferences, Moshi moshi) {
    return new PrefManager(preferences, moshi);
  }
}
