/*
 * Dagger factory for DataDogListener. get() takes a UserProfileRepository from its provider on
 * each call and builds a new listener, which reads the cached user's id when logging. newInstance
 * builds one from a repository already held.
 */
package app.monitoring;

import app.repository.UserProfileRepository;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DataDogListenerFactory implements Factory<DataDogListener> {
  public final Provider<UserProfileRepository> userProfileRepositoryProvider;

  public DataDogListenerFactory(Provider<UserProfileRepository> userProfileRepositoryProvider) {
    this.userProfileRepositoryProvider = userProfileRepositoryProvider;
  }

  @Override
  public DataDogListener get() {
    return newInstance(userProfileRepositoryProvider.get());
  }

  public static DataDogListenerFactory create(Provider<UserProfileRepository> userProfileRepositoryProvider) {
    return new DataDogListenerFactory(userProfileRepositoryProvider);
  }

  public static DataDogListener newInstance(UserProfileRepository userProfileRepository) {
    return new DataDogListener(userProfileRepository);
  }
}
