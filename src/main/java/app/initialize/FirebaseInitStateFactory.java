/*
 * Dagger factory that builds a FirebaseInitState from the shared preferences its provider yields.
 * get() asks the provider on each call, so every call returns a new FirebaseInitState; newInstance
 * builds one from preferences the caller already holds.
 */
package app.initialize;

import android.content.SharedPreferences;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class FirebaseInitStateFactory implements Factory<FirebaseInitState> {
  public final Provider<SharedPreferences> sharedPrefsProvider;

  public FirebaseInitStateFactory(Provider<SharedPreferences> sharedPrefsProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public FirebaseInitState get() {
    return newInstance(sharedPrefsProvider.get());
  }

  public static FirebaseInitStateFactory create(Provider<SharedPreferences> sharedPrefsProvider) {
    return new FirebaseInitStateFactory(sharedPrefsProvider);
  }

  public static FirebaseInitState newInstance(SharedPreferences sharedPrefs) {
    return new FirebaseInitState(sharedPrefs);
  }
}
