/*
 * Drives the whole UI path on Robolectric. The SDK is initialised in English against the test
 * server and started, and the activity it asked for is built from the application's next started
 * intent. Each wait polls SdkTestServer.runUntil on a view or fragment condition, because the
 * company name, the menu state, the picker items and the return to the entry screen all arrive
 * asynchronously. The last check reads the preferred language stored in LocalRepository.
 */
package co.lorbemex.android

import androidx.appcompat.widget.Toolbar
import co.lorbemex.android.activity.UjetActivity
import co.lorbemex.android.clean.presentation.entry.EntryFragment
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.libs.FancyButtons.FancyButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The entry screen shows the company's name; its language menu (the company has two languages) opens the language
 * picker, which lists them by name, and Next keeps the one picked and returns to the entry screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class LanguagePickerFragmentTest {
    /**
     * Captured when the test object is built, so restore can put back whatever default
     * uncaught-exception handler was set before the test ran.
     */
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
    }

    @Test
    fun theEntryScreensLanguageMenuOpensThePickerAndNextKeepsThePickedLanguage() {
        val app = RuntimeEnvironment.getApplication()
        SdkTestServer.pointAt(app)
        Ujet.init(app, UjetOption.Builder().setDefaultLanguage("en").build())
        Ujet.start(UjetStartOptions.Builder().build())
        // nextStartedActivity is the intent that Ujet.start requested, and setup() takes the built
        // activity through its lifecycle up to resumed.
        val activity = Robolectric.buildActivity(UjetActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val entryScreen = activity.supportFragmentManager.findFragmentByTag("EntryFragment") as EntryFragment
        SdkTestServer.runUntil { entryScreen.nameView.text.toString() == "Stand-in Company" && entryScreen.languageMenuEnabled }
        assertEquals("Stand-in Company", entryScreen.nameView.text.toString())

        val languageMenu = activity.requireViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.ujet_menu_item_language)
        assertTrue(languageMenu.isVisible)
        activity.requireViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.ujet_menu_item_language, 0)
        // Runs the fragment transaction started by the menu action now, so the picker can be found
        // by its tag on the next line.
        activity.supportFragmentManager.executePendingTransactions()
        val picker = activity.supportFragmentManager.findFragmentByTag("LanguagePickerFragment") as LanguagePickerFragment
        SdkTestServer.runUntil { picker.picker?.settings?.items?.isNotEmpty() == true }
        assertEquals(listOf("English", "Español"), picker.picker.settings.items)

        // Index 1 is the second listed item, Español, so pressing Next should store "es".
        picker.picker.itemClickListener.onItemClicked(1)
        picker.requireView().requireViewById<FancyButton>(R.id.next_button).performClick()
        SdkTestServer.runUntil { activity.supportFragmentManager.findFragmentByTag("LanguagePickerFragment") == null }

        assertNull(activity.supportFragmentManager.findFragmentByTag("LanguagePickerFragment"))
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("EntryFragment"))
        assertEquals("es", LocalRepository.getInstance(app, UjetConfiguration.instance).userPreferredLanguage)
    }
}
