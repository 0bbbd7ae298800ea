// Stand-in for the Facebook SDK's FacebookSdk (com.facebook.android:facebook-core), which this
// build does not carry: a plain stand-in for a sign-in and ads service. Only what the app calls.
package com.facebook

object FacebookSdk {

    @Volatile
    private var initialized = false

    /**
     * Marks the SDK initialized; the app calls this once at start.
     */
    @JvmStatic
    fun fullyInitialize() {
        initialized = true
    }

    @JvmStatic
    fun isInitialized(): Boolean = initialized
}
