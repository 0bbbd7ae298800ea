/*
 * Hands out the Firebase analytics, crashlytics, messaging, performance and installations objects.
 * Each method only returns the library's instance for the default Firebase app, so repeated calls
 * give the same object and no setup happens here.
 */
package app.di3

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.crashlytics
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.installations.installations
import com.google.firebase.Firebase
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.messaging

class FirebaseModule2 {

    fun provideFirebaseAnalytics(): FirebaseAnalytics = Firebase.analytics

    fun provideFirebaseCrashlytics(): FirebaseCrashlytics = Firebase.crashlytics

    fun provideFirebaseMessaging(): FirebaseMessaging = Firebase.messaging

    /**
     * Performance goes through FirebasePerformance.getInstance() instead of a Firebase extension
     * property, but it is still the default app's instance.
     */
    fun provideFirebaseInstance(): FirebasePerformance =
        FirebasePerformance.getInstance()

    fun provideFirebaseInstallations(): FirebaseInstallations = Firebase.installations
}
