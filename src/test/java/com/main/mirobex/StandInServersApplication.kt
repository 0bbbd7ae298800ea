package com.main.mirobex

import android.content.res.Resources
import appbackend.AppServers

/**
 * The app as a build for this machine starts it: its server settings (the API, the support SDK's
 * signing endpoint, the translations host) name the app servers' stand-in instead of the real
 * hosts, as a local build's resource overlay would.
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
}
