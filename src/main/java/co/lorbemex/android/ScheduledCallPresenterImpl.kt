/*
 * Drives the scheduled-call screen from the call kept in LocalRepository. start checks a stored
 * call's status through the API, reopens the time picker when an IncomingCallCanceled entry
 * exists, or clears everything. cancelCall marks the stored call Failed with EndUserCanceled on
 * the server, then clears it whatever the result. View methods are called only while
 * isFragmentAdded is true, so an API callback that arrives without an added fragment changes only
 * the repository.
 */
package co.lorbemex.android

import android.content.Context
import co.lorbemex.android.common.TaskCallback
import co.lorbemex.android.data.LocalRepository

internal class ScheduledCallPresenterImpl(
    @JvmField val context: Context,
    @JvmField val view: ScheduledCallView,
    @JvmField val localRepository: LocalRepository,
    private val apiManager: UjetApi
) : ScheduledCallPresenter2 {

    /**
     * Set on the first cancel and never reset here, so each later cancelCall on this presenter
     * only logs.
     */
    private var canceling: Boolean = false

    override fun start() {
        val call = localRepository.getCall()
        if (call == null) {
            if (localRepository.getKVS(CallEvent2.IncomingCallCanceled) != null) {
                Logger.debug("reschedule call")
                // Drops any stored call before the picker opens, so a new time can be chosen.
                localRepository.setCall(null)
                if (view.isFragmentAdded()) {
                    view.openTimePicker()
                }
            } else {
                clearAndRestart()
            }
        } else {
            apiManager.getCall(call.id, CallStatusCallback2(this))
        }
    }

    override fun onClose() {
        if (view.isFragmentAdded()) {
            view.finish()
        }
    }

    override fun onCancelConfirmed() {
        if (view.isFragmentAdded()) {
            view.showButtons(false)
            view.cancelNotification()
        }
        cancelCall()
    }

    override fun cancelCall() {
        if (canceling) {
            Logger.debug("Already canceling")
            return
        }

        canceling = true
        Logger.debug("cancel call")

        val call = localRepository.getCall()
        if (call == null) {
            clearAndRestart()
            return
        }

        // Both outcomes clear and restart, so a failed server update still removes the local call.
        apiManager.updateCallStatus(call.id, CallStatus.Failed, CallEndReason.EndUserCanceled, "The scheduled call is canceled by end user", object : TaskCallback<Call2> {
            override fun onTaskSuccess(response: Call2) {
                clearAndRestart()
            }

            override fun onTaskFailure() {
                clearAndRestart()
            }
        })
    }

    override fun onCallEnded(callId: Int) {
        val scheduledCall = localRepository.getCall()
        // Finishes only when the ended call is the one stored; other call ids are ignored.
        if (scheduledCall != null && scheduledCall.id == callId && view.isFragmentAdded()) {
            view.finish()
        }
    }

    override fun clearAndRestart() {
        Logger.debug("clear and restart")
        localRepository.setCall(null)
        if (view.isFragmentAdded()) {
            view.notifyFinished()
        }
    }
}
