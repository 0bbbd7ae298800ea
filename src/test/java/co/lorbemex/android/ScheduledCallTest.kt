/*
 * Walks three presenters in order, carrying state between them. SchedulePresenter loads the
 * selected menu's slots into the fake picker and reports the picked slot's date; that date goes to
 * CallCreator, whose confirm dialog callback yields the call id; ScheduledCallPresenterImpl then
 * works from the call stored in the LocalRepository from getInstance. The fake views record only
 * what the assertions read, and each step waits with SdkTestServer.runUntil for a flag its view
 * sets.
 */
package co.lorbemex.android

import co.lorbemex.android.data.LocalRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Date

/**
 * A scheduled call through the SDK's server (the stand-in): the time slots of the selected menu,
 * the call created for the picked slot, the waiting screen's text, and the cancel.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class ScheduledCallTest {
    /**
     * Captured when the test object is built and restored after the test.
     */
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
    }

    /**
     * onConnected sets nextEnabled, onChoicesShown keeps the slot texts, onEventReceived records
     * the call type and date; the other callbacks do nothing.
     */
    private class TimePickerView : CallEventListener {
        var choices: Array<String>? = null
        var nextEnabled = false
        var picked: Pair<CallType, Date?>? = null
        override fun isVisible() = true
        override fun onConnected() { nextEnabled = true }
        override fun onEventReceived(callType: CallType, timeStamp: Date?) { picked = callType to timeStamp }
        override fun onFinished() {}
        override fun onChoicesShown(items: Array<String>, selectedIndex: Int) { choices = items }
        override fun onLeave() {}
        override fun onVideoReady() {}
        override fun onWaiting() {}
        override fun isActive() = true
    }

    /**
     * Records the time text, whether buttons are shown, and notifyFinished as restarted.
     */
    private class WaitingView : ScheduledCallView {
        var text: String? = null
        var buttons = false
        var restarted = false
        override fun isFragmentAdded() = true
        override fun openTimePicker() {}
        override fun notifyFinished() { restarted = true }
        override fun showButtons(show: Boolean) { buttons = show }
        override fun setTimeText(timeString: String) { text = timeString }
        override fun finishOrDismiss() {}
        override fun finish() {}
        override fun cancelNotification() {}
    }

    @Test
    fun aPickedSlotBecomesAScheduledCallThatCanBeCanceled() {
        SdkTestServer.pointAt(app)
        Ujet.init(app)
        // Menu 1 is stored as the selected menu whose slots the presenter asks for.
        MenuCache(app, JsonSerializer.getInstance()).saveSelectedMenuId(1, null)
        val context = Injection.getContextPreferences(app)
        context.cachedCompanyId = null
        val api = Injection.provideApiManager(app)

        val picker = TimePickerView()
        val schedule = SchedulePresenter(app, context, api, picker, Injection.provideUseCaseHandler(),
            Injection.provideGetSelectedMenuId(app), Injection.provideChooseLanguage(app))
        schedule.start()
        SdkTestServer.runUntil { picker.nextEnabled }
        // The server offers three slots for this menu.
        assertEquals(3, picker.choices!!.size)
        schedule.showErrorMessage(1)
        // After these two calls the picker holds a Scheduled event whose date is slot index 1, as
        // the assertions below check.
        schedule.showProgress()
        val (type, date) = picker.picked!!
        assertEquals(CallType.Scheduled, type)
        assertEquals(DateFormatter.parse(schedule.timeSlots[1]), date)

        var confirmed: Pair<Int, String?>? = null
        // Delegates every method to NoPhoneView and overrides only showScheduleConfirmDialog to
        // capture the call id and deflection type.
        val phoneView = object : ChatView3 by NoPhoneView {
            override fun showScheduleConfirmDialog(callId: Int, deflectionType: String?) { confirmed = callId to deflectionType }
        }
        val repository = LocalRepository.getInstance(app, UjetConfiguration.instance)
        CallCreator(app, context, api, repository, phoneView, Injection.provideUseCaseHandler(),
            Injection.provideChooseLanguage(app), Injection.provideGetSelectedMenuId(app), "after_hours")
            .createCall("+1 6502530000", null, date)
        SdkTestServer.runUntil { confirmed != null }
        val callId = confirmed!!.first
        // The "after_hours" passed to the CallCreator constructor comes back in the confirm
        // dialog.
        assertEquals("after_hours", confirmed!!.second)
        // Reads the call as the server holds it, to check the fields CallCreator sent.
        val call = SdkTestServer.server.call(callId)!!
        assertEquals("scheduled", call.getString("status"))
        assertEquals("+1 6502530000", call.getString("phone_number"))
        // scheduled_at parses back to the same date that was picked.
        assertEquals(date, DateFormatter.parse(call.getString("scheduled_at")))

        val waiting = WaitingView()
        val presenter = ScheduledCallPresenterImpl(app, waiting, repository, api)
        presenter.start()
        SdkTestServer.runUntil { waiting.buttons }
        // The waiting text is the assertion message, so a failure shows what was displayed.
        assertTrue(waiting.text!!, waiting.text!!.contains(DateFormatter.formatTime(date)))

        // Confirming cancel should set the server's call status to "failed", clear the stored call
        // and call notifyFinished.
        presenter.onCancelConfirmed()
        SdkTestServer.runUntil { waiting.restarted }
        assertEquals("failed", SdkTestServer.server.call(callId)!!.getString("status"))
        assertNull(repository.call)
    }

    /** A phone-number view that only answers isActive. */
    private object NoPhoneView : ChatView3 {
        override fun isVisible() = true
        override fun isActive() = true
        override fun showMessage(message: String?) {}
        override fun dismissDialog() {}
        override fun showTitle(ticketTitle: String?) {}
        override fun showConfirmDialog(message: String?, title: String?, onConfirmed: (() -> Unit)?) {}
        override fun setInputEnabled(enabled: Boolean) {}
        override fun clearInput() {}
        override fun hideProgress() {}
        override fun showScheduleConfirmDialog(callId: Int, deflectionType: String?) {}
        override fun finish() {}
        override fun showNotification(message: String?) {}
        override fun setLoading(isLoading: Boolean) {}
        override fun showAlert(message: String?) {}
        override fun openRegionCode() {}
    }
}
