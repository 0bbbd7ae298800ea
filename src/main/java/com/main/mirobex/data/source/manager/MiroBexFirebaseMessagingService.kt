/*
 * Handles Firebase push-token refreshes on top of Braze's messaging service and passes each new
 * token to Braze and to AppsFlyer uninstall tracking.
 */
package com.main.mirobex.data.source.manager

import com.appsflyer.AppsFlyerLib
import com.braze.Braze
import com.braze.push.BrazeFirebaseMessagingService
import app.di2.getAppComponent
import javax.inject.Inject

class MiroBexFirebaseMessagingService : BrazeFirebaseMessagingService() {

    @Inject lateinit var braze: Braze

    override fun onCreate() {
        super.onCreate()
        // Injection must happen here so that braze is set before onNewToken uses it.
        application.getAppComponent().inject(this)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        braze.registeredPushToken = token

        AppsFlyerLib.getInstance().updateServerUninstallToken(applicationContext, token)
    }
}
