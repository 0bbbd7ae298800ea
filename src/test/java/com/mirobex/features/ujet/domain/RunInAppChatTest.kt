package com.mirobex.features.ujet.domain

import android.content.Intent
import co.lorbemex.android.Injection
import co.lorbemex.android.Ujet
import co.lorbemex.android.UjetConfiguration
import co.lorbemex.android.UjetOption
import co.lorbemex.android.UjetStatus
import co.lorbemex.android.activity.UjetActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class RunInAppChatTest {
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
    private val application get() = RuntimeEnvironment.getApplication()

    @Before
    fun initSdk() {
        InitializeUJet()(application)
    }

    @After
    fun restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
    }

    @Test
    fun opensTheSdkScreenWithTheChatsLanguageAndMenu() {
        RunInAppChat(SetUJetPropertiesInMemory()).execute("es", "menu-7", mapOf("email" to "user@example.com"))

        val started = shadowOf(application).nextStartedActivity
        assertEquals(UjetActivity::class.java.name, started.component!!.className)
        assertFalse(started.getBooleanExtra(UjetActivity.EXTRA_IVR_MODE, true))
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertEquals("es", UjetConfiguration.instance.defaultLanguage)
        val context = Injection.getContextPreferences(application)
        assertEquals("menu-7", context.cachedCompanyId)
        assertTrue(context.isSplashSkipped)
        assertEquals(UjetStatus.None, Ujet.getStatus())
    }

    @Test
    fun noLanguageKeepsTheEarlierOptionsAndNoMenuKeyIsSet() {
        Ujet.setOptions(UjetOption.Builder().setDefaultLanguage("fr").build())

        RunInAppChat(SetUJetPropertiesInMemory()).execute(null, null, emptyMap())

        assertEquals("fr", UjetConfiguration.instance.defaultLanguage)
        assertNull(Injection.getContextPreferences(application).cachedCompanyId)
        assertEquals(UjetActivity::class.java.name, shadowOf(application).nextStartedActivity.component!!.className)
    }
}
