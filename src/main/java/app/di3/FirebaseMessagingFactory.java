package app.di3;

import bw.d_2;

import bw.c_2;

import com.google.firebase.messaging.FirebaseMessaging;

public final class FirebaseMessagingFactory implements c_2<FirebaseMessaging> {
  /**
   * Calls provideFirebaseMessaging on the given module and passes the result through d_2.d.
   */
  public static FirebaseMessaging provideMessaging(FirebaseModule2 instance) {
    return d_2.d(instance.provideFirebaseMessaging());
  }

  @Override
  public FirebaseMessaging get() {
    return provideMessaging(null);
  }
}
