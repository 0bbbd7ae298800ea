package app.messaging.firebase

import app.firebase.CrashlyticsScope
import com.google.firebase.messaging.FirebaseMessaging

/**
 * The getter ignores the receiver and returns FirebaseMessaging.getInstance() on every read.
 */
val CrashlyticsScope.messaging: FirebaseMessaging
    get() = FirebaseMessaging.getInstance()
