package co.lorbemex.android

import co.lorbemex.android.activity.UjetActivity
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.libs.FancyButtons.FancyButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The language picker lists the company's languages by name and Next keeps the one picked and closes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class LanguagePickerFragmentTest {
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
    }

    @Test
    fun theCompanysLanguagesAreListedAndNextKeepsThePickedOne() {
        val app = RuntimeEnvironment.getApplication()
        SdkTestServer.pointAt(app)
        Ujet.init(app, UjetOption.Builder().setDefaultLanguage("en").build())
        val activity = Robolectric.buildActivity(UjetActivity::class.java).setup().get()
        val picker = LanguagePickerFragment()
        activity.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, picker, "LanguagePickerFragment")
            .addToBackStack("LanguagePickerFragment").commit()
        SdkTestServer.runUntil { picker.picker?.settings?.items?.isNotEmpty() == true }
        assertEquals(listOf("English", "Español"), picker.picker.settings.items)

        picker.picker.itemClickListener.onItemClicked(1)
        picker.requireView().requireViewById<FancyButton>(R.id.next_button).performClick()
        SdkTestServer.runUntil { activity.supportFragmentManager.findFragmentByTag("LanguagePickerFragment") == null }

        assertNull(activity.supportFragmentManager.findFragmentByTag("LanguagePickerFragment"))
        assertEquals("es", LocalRepository.getInstance(app, UjetConfiguration.instance).userPreferredLanguage)
    }
}
