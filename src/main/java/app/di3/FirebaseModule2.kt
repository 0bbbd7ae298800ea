package app.di3

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.installations.ktx.installations
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.ktx.messaging

/**
 * The Firebase.* properties return the default app's instances, so the default FirebaseApp must
 * exist before any of these is called.
 */
class FirebaseModule2 {

    fun provideFirebaseAnalytics(): FirebaseAnalytics = Firebase.analytics

    fun provideFirebaseCrashlytics(): FirebaseCrashlytics = Firebase.crashlytics

    fun provideFirebaseMessaging(): FirebaseMessaging = Firebase.messaging

    fun provideFirebaseInstance(): cn.c_2 =
        cn.c_2.c()

    fun provideFirebaseInstallations(): FirebaseInstallations = Firebase.installations
}
