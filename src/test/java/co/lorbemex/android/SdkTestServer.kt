package co.lorbemex.android

import android.app.Application
import android.os.Bundle
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import supportserver.SupportServerStandIn

/**
 * One support-server stand-in for all SDK tests: the SDK keeps its api, dispatcher and auth
 * manager for the process, so they keep talking to the first endpoint they were given.
 */
object SdkTestServer {
    val server = SupportServerStandIn()

    /** Declares the stand-in as the company's endpoint, as a host does with meta-data. */
    fun pointAt(application: Application) {
        val info = shadowOf(application.packageManager).getInternalMutablePackageInfo(application.packageName)
        info.applicationInfo!!.metaData = Bundle().apply {
            putString("co.lorbemex.android.companyKey", server.companyKey)
            putString("co.lorbemex.android.companyUrl", server.url)
            putString("com.twilio.conversations.url", server.url + "twilio/")
        }
    }

    /** Runs the main looper while the SDK's background requests finish, until done() holds. */
    fun runUntil(done: () -> Boolean) {
        for (i in 0 until 600) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
    }
}
