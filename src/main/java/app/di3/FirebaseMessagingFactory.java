/*
 * Hands out the FirebaseMessaging that FirebaseModule2.provideFirebaseMessaging returns. get()
 * passes the stored module to the static provideMessaging, which throws if the result is null.
 * Nothing is cached, so each get() calls the module again.
 */
package app.di3;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import com.google.firebase.messaging.FirebaseMessaging;

public final class FirebaseMessagingFactory implements Factory<FirebaseMessaging> {
  private final FirebaseModule2 module;

  public FirebaseMessagingFactory(FirebaseModule2 module) {
    this.module = module;
  }

  /**
   * Calls provideFirebaseMessaging on the given module and passes the result through checkNotNullFromProvides.
   */
  public static FirebaseMessaging provideMessaging(FirebaseModule2 instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideFirebaseMessaging());
  }

  @Override
  public FirebaseMessaging get() {
    return provideMessaging(module);
  }
}
