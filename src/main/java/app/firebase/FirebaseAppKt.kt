package app.firebase

import app.firebase.FirebaseApp

/**
 * Calls FirebaseApp.getInstance() on every access and keeps no cached instance here.
 */
val CrashlyticsScope.app: FirebaseApp
    get() = FirebaseApp.getInstance()
