package com.main.mirobex

import android.content.res.Resources
import appbackend.AppServers
import co.lorbemex.android.SdkTestServer
import org.robolectric.Shadows.shadowOf

/**
 * The app as a build for this machine starts it: its server settings (the API, the support SDK's
 * signing endpoint, the translations host) name the app servers' stand-in instead of the real
 * hosts, as a local build's resource overlay would; so do the support SDK's company key and server
 * that the manifest declares, for the support-server stand-in (which also plays the chats'
 * conversation service).
 */
class StandInServersApplication : DeviceMainApplication() {
    private val settings by lazy {
        mapOf(
            R.string.backend_base_url to "${AppServers.backend.url}api/",
            R.string.ujet_sign_base_url to AppServers.backend.url,
            R.string.translations_base_url to AppServers.backend.url,
        )
    }

    private val localResources: Resources by lazy {
        val base = super.getResources()
        @Suppress("DEPRECATION")
        object : Resources(base.assets, base.displayMetrics, base.configuration) {
            override fun getString(id: Int): String = settings[id] ?: super.getString(id)
        }
    }

    override fun getResources(): Resources = localResources

    override fun onCreate() {
        val metaData = shadowOf(packageManager).getInternalMutablePackageInfo(packageName).applicationInfo!!.metaData
        val server = SdkTestServer.server
        mapOf("co.lorbemex.android.companyKey" to server.companyKey, "co.lorbemex.android.companyUrl" to server.url)
            .filterKeys(metaData::containsKey).forEach(metaData::putString)
        metaData.putString("com.twilio.conversations.url", server.url + "twilio/")
        super.onCreate()
    }
}
