/*
 * Exposes FirebaseMessaging.getInstance() as a messaging property on Firebase.
 */
package app.messaging.firebase

import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging

val Firebase.messaging: FirebaseMessaging
    get() = FirebaseMessaging.getInstance()
