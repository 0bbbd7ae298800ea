/*
 * Exercises the menu screen's own rules. A call is refused with a network error while callState is
 * registered, and otherwise starts the call service. The menu-disabled alert is added once, and
 * the activity finishes when the alert's result arrives. A return from an external link asks a
 * question, unless five minutes have passed or the question was already answered. menuScreen
 * rebuilds the SDK for each test: it points it at the test server, initialises and starts it, and
 * launches the activity that Ujet.start requested.
 */
package co.lorbemex.android.clean.presentation.menu

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import co.lorbemex.android.R
import co.lorbemex.android.SdkTestServer
import co.lorbemex.android.SigningHostApplication
import co.lorbemex.android.Ujet
import co.lorbemex.android.UjetErrorCode
import co.lorbemex.android.UjetOption
import co.lorbemex.android.UjetStartOptions
import co.lorbemex.android.activity.UjetActivity
import co.lorbemex.android.activity.passEntryScreen
import co.lorbemex.android.service.UjetCallService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/** The menu screen's own rules: offline calls, the menu-disabled alert and the return from an external link. */
@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class MenuFragmentTest {
    /**
     * Read when the test instance is built, so restore can put back the default handler that was
     * there before the test ran.
     */
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<UjetActivity>

    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
    }

    private fun menuScreen(): MenuFragment {
        SdkTestServer.pointAt(app)
        Ujet.init(app, UjetOption.Builder().setDefaultLanguage("en").build())
        Ujet.start(UjetStartOptions.Builder().build())
        // The activity is built from the intent that Ujet.start launched, so it carries that
        // intent's extras. passEntryScreen returns the MenuFragment the tests drive.
        controller = Robolectric.buildActivity(UjetActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        return passEntryScreen(controller.get())
    }

    @Test
    fun aCallWhileOfflineReportsANetworkErrorAndOnlineItStartsTheCallService() {
        val screen = menuScreen()
        val errors = mutableListOf<Int>()
        Ujet.setUjetErrorListener { errors.add(it); true }

        // With isRegistered true, deflectCall must report exactly one NETWORK_ERROR and start no
        // service. Set back to false, the same call starts UjetCallService with menu_id 2.
        screen.callState.isRegistered = true
        screen.deflectCall(2, null)
        assertEquals(listOf(UjetErrorCode.NETWORK_ERROR.errorCode), errors)
        assertNull(shadowOf(app).nextStartedService)

        screen.callState.isRegistered = false
        screen.deflectCall(2, null)
        val service = shadowOf(app).nextStartedService
        assertEquals(UjetCallService::class.java.name, service.component!!.className)
        assertEquals(2, service.getIntExtra("menu_id", 0))
    }

    @Test
    fun theMenuDisabledAlertShowsOnceAndClosingItFinishesTheScreen() {
        val screen = menuScreen()
        val fragments = screen.parentFragmentManager
        screen.showMenuDisabledDialog()
        // Committing the first show before the second call lets the second call see the alert
        // already added. The count below proves it was not added twice.
        fragments.executePendingTransactions()
        screen.showMenuDisabledDialog()
        fragments.executePendingTransactions()
        assertEquals(1, fragments.fragments.count { it.tag == "AlertDialogFragment" })

        // The alert's answer is sent directly under the MenuFragment key, as request 1000 with
        // RESULT_CANCELED, instead of through a click. After the looper drains, the activity must
        // be finishing.
        fragments.setFragmentResult("MenuFragment", Bundle().apply {
            putInt("request_code", 1000); putInt("result_code", Activity.RESULT_CANCELED)
        })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun backFromAnExternalLinkAsksWhetherItHelpedButAfterFiveMinutesFinishes() {
        val screen = menuScreen()
        screen.openExternalLink("https://help.example/faq", "FAQ")
        // Pause and resume act as the return from the opened link. The question dialog appears,
        // and the activity keeps running.
        controller.pause().resume()
        assertNotNull(screen.parentFragmentManager.findFragmentByTag("Confirmation Dialog Fragment"))
        assertFalse(controller.get().isFinishing)

        screen.openExternalLink("https://help.example/faq", "FAQ")
        // Moving the main looper's clock five minutes ahead before the return is what makes the
        // resume finish the activity instead of asking.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.MINUTES)
        controller.pause().resume()
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun onceTheExternalLinkQuestionIsAnsweredALaterReturnDoesNotAskAgain() {
        val screen = menuScreen()
        screen.openExternalLink("https://help.example/faq", "FAQ")
        controller.pause().resume()
        val fragments = screen.parentFragmentManager
        val question = fragments.findFragmentByTag("Confirmation Dialog Fragment") as DialogFragment
        // Answering with the second button means the next pause and resume must not show the
        // question again.
        question.requireDialog().requireViewById<View>(R.id.second_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(fragments.findFragmentByTag("Confirmation Dialog Fragment"))
    }
}
