/*
 * Robolectric tests that run RunInAppChat with SetUJetPropertiesInMemory and check which SDK
 * screen it starts and what options and preferences it leaves behind. initSdk initializes the SDK
 * before each test; afterwards the default uncaught-exception handler is put back and
 * LocalRepository.reference is cleared. The first two tests read only the started intent and the
 * stored state. The last two run under StandInServersApplication, build the started UjetActivity
 * and wait with SdkTestServer.runUntil for what the server sends back.
 */
package com.mirobex.features.ujet.domain

import android.content.Intent
import co.lorbemex.android.Injection
import co.lorbemex.android.SdkTestServer
import co.lorbemex.android.Ujet
import co.lorbemex.android.UjetConfiguration
import co.lorbemex.android.UjetOption
import co.lorbemex.android.UjetStatus
import co.lorbemex.android.activity.UjetActivity
import co.lorbemex.android.app.chat.UjetChatActivity
import co.lorbemex.android.clean.presentation.menu.MenuFragment
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.service.UjetChatService
import com.main.mirobex.StandInServersApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class RunInAppChatTest {
    /**
     * Captured at construction, before initSdk installs the SDK's handler.
     */
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
    /**
     * A getter, so each use asks RuntimeEnvironment for the current application instead of keeping
     * one from construction.
     */
    private val application get() = RuntimeEnvironment.getApplication()

    @Before
    fun initSdk() {
        InitializeUJet()(application)
    }

    @After
    fun restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
        LocalRepository.reference = null // no later test restores this test's chat
    }

    @Test
    fun opensTheSdkScreenWithTheChatsLanguageAndMenu() {
        // Language "es", menu key "menu-7" and one user property go in; the checks below find each
        // in a different place: the intent, the configuration and the context preferences.
        RunInAppChat(SetUJetPropertiesInMemory()).execute("es", "menu-7", mapOf("email" to "user@example.com"))

        val started = shadowOf(application).nextStartedActivity
        assertEquals(UjetActivity::class.java.name, started.component!!.className)
        assertFalse(started.getBooleanExtra(UjetActivity.EXTRA_IVR_MODE, true))
        // The start goes through the application, not an activity, and Android needs a new task
        // for that.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertEquals("es", UjetConfiguration.instance.defaultLanguage)
        val context = Injection.getContextPreferences(application)
        assertEquals("menu-7", context.cachedCompanyId)
        assertTrue(context.isSplashSkipped)
        // Opening the screen alone leaves the SDK status at None.
        assertEquals(UjetStatus.None, Ujet.getStatus())
    }

    @Test
    fun noLanguageKeepsTheEarlierOptionsAndNoMenuKeyIsSet() {
        // Set beforehand so the test can show that a null language leaves this earlier "fr" in
        // place.
        Ujet.setOptions(UjetOption.Builder().setDefaultLanguage("fr").build())

        RunInAppChat(SetUJetPropertiesInMemory()).execute(null, null, emptyMap())

        assertEquals("fr", UjetConfiguration.instance.defaultLanguage)
        // With a null menu key nothing is cached, yet the SDK screen is still started.
        assertNull(Injection.getContextPreferences(application).cachedCompanyId)
        assertEquals(UjetActivity::class.java.name, shadowOf(application).nextStartedActivity.component!!.className)
    }

    /**
     * The app as started here (its manifest's support server: the stand-in): without a menu key
     * and with no menu picked yet, the chat starts on the menu screen with the server's menus.
     */
    @Test
    @Config(application = StandInServersApplication::class)
    fun withoutAMenuKeyTheChatStartsOnTheServersMenus() {
        LocalRepository.reference = null // this test's preferences: no menu picked
        RunInAppChat(SetUJetPropertiesInMemory()).execute("en", null, mapOf("identifier" to "user-7"))

        // setup() takes the activity through creation to resumed, which is when it shows its first
        // screen.
        val activity = Robolectric.buildActivity(UjetActivity::class.java, shadowOf(application).nextStartedActivity).setup().get()
        val menuScreen = activity.supportFragmentManager.findFragmentByTag("MenuFragment") as MenuFragment
        // Polls until the picker holds two menus; settings and its items stay null until the
        // server's answer arrives.
        SdkTestServer.runUntil { menuScreen.picker.settings?.items?.size == 2 }
        assertEquals(listOf("Orders", "Payments"), menuScreen.picker.settings.items)
        // The server saw a token request on the way to the menus.
        assertTrue("POST /auth/token" in SdkTestServer.server.requests)
    }

    /** Without a menu key, the menu the end user picked before has its chat started and created on the server. */
    @Test
    @Config(application = StandInServersApplication::class)
    fun withoutAMenuKeyThePickedMenusChatStarts() {
        LocalRepository.reference = null
        // Saves menu id 2 as the earlier pick, with null as the second argument, before the chat
        // is started.
        Injection.provideGetSelectedMenuId(application).database.saveSelectedMenuId(2, null)
        RunInAppChat(SetUJetPropertiesInMemory()).execute("en", null, mapOf("identifier" to "user-7"))

        val activity = Robolectric.buildActivity(UjetActivity::class.java, shadowOf(application).nextStartedActivity).setup().get()
        // With a menu already picked, UjetActivity finishes at once and starts UjetChatActivity.
        assertTrue(activity.isFinishing)
        assertEquals(UjetChatActivity::class.java.name, shadowOf(application).nextStartedActivity.component!!.className)
        // Builds the chat service the SDK asked for and gives it one start command (flags 0, start
        // id 1), so it creates the chat session.
        val service = Robolectric.buildService(UjetChatService::class.java, shadowOf(application).nextStartedService)
            .create().startCommand(0, 1).get()
        SdkTestServer.runUntil { service.chatSession?.chat != null }
        // The chat the server created carries menu 2, the id saved above.
        assertEquals(2, SdkTestServer.server.chats.getValue(service.chatSession!!.chat!!.id).menuId)
    }
}
