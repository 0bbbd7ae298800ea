/*
 * Keeps one current call plus the id of a call being fetched to replace it, and reports
 * assignment, changes and finishing to a listener. validateCall is the entry point for a call id;
 * updateCall and refreshCall route any finished call into onCallFinished, which clears the current
 * call and the active flag. While setActive(true) holds, scheduleRefresh polls the current call.
 * cancelOngoingCall sends a terminal status and resends it a few times until the server answers
 * Finished or Failed.
 */
package co.lorbemex.android

import android.text.TextUtils
import co.lorbemex.android.common.TaskCallback
import java.util.Locale

/**
 * Tracks the ongoing call and keeps its status in sync with the API.
 */
internal class CallManager(@JvmField val apiManager: UjetApi, @JvmField val callFactory: VoipCallService) {

    /**
     * 0 means no replacement call is being fetched; validateCall sets it, and it is cleared when
     * that call arrives, is skipped or cannot be fetched. While it is above 0, onCallFinished does
     * not tell the listener.
     */
    private var pendingCallId: Int = 0
    private var currentCall: Call2? = null
    @JvmField
    var listener: CallManagerListener? = null
    @JvmField
    var menuId: Int = 0
    @JvmField
    var voicemailUrl: String? = null
    /**
     * Counts resends within one cancelOngoingCall; reset to 0 at the start of each cancel.
     */
    private var finishRetries: Int = 0
    /**
     * Gates polling: setActive sets it, onCallFinished clears it, and every delayed runnable and
     * API callback checks it again, so clearing it stops a poll already in flight.
     */
    private var active: Boolean = false
    @JvmField
    var ready: Boolean = false

    interface CallManagerListener {
        fun onError(errorMessage: String, code: Int, details: String?)
        fun onCallAssigned(call: Call2)
        fun onCallChanged(call: Call2)
        fun onCallCleared()
        fun onCallFinished(call: Call2?, reason: CallEndReason?, message: String?)
    }

    /**
     * Accepts a call whose id is at least the current one (0 when none): with current id 12, id 11
     * is ignored and ids 12 or 13 are taken. onCallAssigned fires even for a finished call, just
     * before the finish path.
     */
    fun updateCall(call: Call2) {
        // Ignore an older call
        if (call.id < (currentCall?.id ?: 0)) {
            return
        }
        this.currentCall = call
        if (call.id == pendingCallId) {
            pendingCallId = 0
        }

        listener?.onCallAssigned(call)
        if (call.isFinished) {
            onCallFinished(call, CallEndReason.fromCode(call.failReason), null)
        }
    }

    /**
     * Only replaces the current call when the ids match; a call with any other id is dropped
     * without notice.
     */
    fun refreshCall(call: Call2) {
        if (currentCall?.id == call.id) {
            this.currentCall = call

            listener?.onCallChanged(call)
            if (call.isFinished) {
                onCallFinished(call, CallEndReason.fromCode(call.failReason), null)
            }
        }
    }

    private fun scheduleRefresh() {
        if (!active) {
            return
        }

        val status = currentCall?.let { CallStatus.fromValue(it.status) }
        // A status ranked below Connected is polled every 5 s, Connected or later every 30 s; with
        // no current call or an unknown status the rank is -1, so 5 s.
        val delay = if ((status?.rank ?: -1) < CallStatus.Connected.rank) 5000L else 30000L
        AndroidUtils.runDelayed(Runnable {
            if (!active) {
                return@Runnable
            }

            val call = currentCall
            if (call != null) {
                // Each successful fetch schedules the next one, forming a chain; a failed fetch
                // reports an error and ends the chain until setActive(true) is called again.
                apiManager.getCall(call.id, object : TaskCallback<Call2> {
                    override fun onTaskSuccess(response: Call2) {
                        if (active) {
                            refreshCall(response)
                            scheduleRefresh()
                        }
                    }

                    override fun onTaskFailure() {
                        if (active) {
                            listener?.onError("Failed to get the ongoing call", 0, null)
                        }
                    }
                })
            }
        }, delay)
    }

    /**
     * Maps the call's current status to the update sent: Queued or Assigned become Failed with
     * EndUserAbandoned whatever reason is given, Connected becomes Finished, otherwise a given
     * reason means Failed with it, a terminal status with no reason means Failed with
     * EndUserCanceled, and the rest become Finished.
     */
    private fun sendCallStatus(reason: CallEndReason?, message: String?, callId: Int, status: CallStatus, callback: HttpCallback<Call2>) {
        if (status == CallStatus.Queued || status == CallStatus.Assigned) {
            apiManager.updateCall(callId, CallRequestBody(CallStatus.Failed, CallEndReason.EndUserAbandoned, message), callback)
        } else if (status == CallStatus.Connected) {
            apiManager.updateCall(callId, CallRequestBody(CallStatus.Finished, null, null), callback)
        } else if (reason != null) {
            apiManager.updateCall(callId, CallRequestBody(CallStatus.Failed, reason, message), callback)
        } else if (status.isTerminal) {
            apiManager.updateCall(callId, CallRequestBody(CallStatus.Failed, CallEndReason.EndUserCanceled, null), callback)
        } else {
            apiManager.updateCall(callId, CallRequestBody(CallStatus.Finished, null, null), callback)
        }
    }

    fun isSameCall(menuId: Int, voicemailUrl: String?): Boolean {
        // Compares the menu id and only whether each voicemail URL is empty, not the URLs' text,
        // so "a" and "b" count as the same call.
        return this.menuId == menuId && TextUtils.isEmpty(this.voicemailUrl) == TextUtils.isEmpty(voicemailUrl)
    }

    fun validateCall(callId: Int) {
        Logger.debug("Validating the call %d, current: %d, concerned: %d", callId, currentCall?.id
                ?: 0, pendingCallId)

        // No current call: fetch and adopt the id. Same id: refresh it. Different id: fetch it and
        // decide in the callback.
        val call = currentCall
        if (call == null) {
            pendingCallId = callId
            apiManager.getCall(callId, object : TaskCallback<Call2> {
                override fun onTaskSuccess(response: Call2) {
                    updateCall(response)
                }

                override fun onTaskFailure() {
                    pendingCallId = 0
                    listener?.onError(String.format(Locale.US, "Call %d doesn't exists", callId), 0, null)
                }
            })
        } else if (call.id == callId) {
            refreshOngoingCall()
        } else {
            pendingCallId = callId
            apiManager.getCall(callId, object : TaskCallback<Call2> {
                override fun onTaskSuccess(response: Call2) {
                    val newCall = response

                    // A new call that is already active or finished is not taken over.
                    if (newCall.isActive || newCall.isFinished) {
                        pendingCallId = 0
                        Logger.info("Skip the call %d because %s", newCall.id, CallStatus.fromValue(newCall.status)!!.name)
                        return
                    }

                    // With an active current call the new call goes straight through updateCall;
                    // otherwise the current call is canceled first and DeliverRunnable is run once
                    // the cancel finishes.
                    if (currentCall?.isActive == true) {
                        updateCall(newCall)
                    } else {
                        // Cancel the ongoing call before starting a new call
                        cancelOngoingCall(null, null, DeliverRunnable(this@CallManager, newCall))
                    }
                }

                override fun onTaskFailure() {
                    pendingCallId = 0

                    // When nothing is ongoing, the listener gets onCallFinished with all nulls.
                    if (currentCall == null) {
                        listener?.onCallFinished(null, null, null)
                    }
                    Logger.warning("Ignore the new call %d because not exists", callId)
                }
            })
        }
    }

    private fun refreshOngoingCall() {
        val call = currentCall
        if (call != null) {
            apiManager.getCall(call.id, object : TaskCallback<Call2> {
                override fun onTaskSuccess(response: Call2) {
                    refreshCall(response)
                }

                override fun onTaskFailure() {
                    listener?.onError("Failed to get the ongoing call", 0, null)
                }
            })
        }
    }

    fun endCall(reason: CallEndReason?, message: String?) {
        if (currentCall == null) {
            return
        }
        cancelOngoingCall(reason, message, null)
    }

    private fun cancelOngoingCall(reason: CallEndReason?, message: String?, onDone: Runnable?) {
        // Without an unfinished current call, onDone runs at once.
        if (currentCall != null && !currentCall!!.isFinished) {
            val callId = currentCall?.id
            Logger.info("Finish the ongoing call %d", callId)
            finishRetries = 0
            val callback = object : HttpCallback<Call2> {
                override fun onResponse(httpRequest: HttpRequest, response: ApiResponse<Call2>) {
                    val body = response.body
                    if (body != null) {
                        listener?.onCallChanged(body)

                        val status = CallStatus.fromValue(body.status)
                        // The post-increment is evaluated only when the status is not Finished or
                        // Failed: it checks 0, 1 and 2 and resends each time, then 3 ends, so at
                        // most one first send plus three resends.
                        if (status == CallStatus.Finished || status == CallStatus.Failed || finishRetries++ >= 3) {
                            onDone?.run()
                        } else {
                            // Resends with this same callback, using the status the server
                            // returned.
                            sendCallStatus(reason, message, body.id, status!!, this)
                            return
                        }
                    } else {
                        Logger.warning("Failed to cancel the call %d by %s", callId, response.errorMessage)
                        onDone?.run()
                    }
                }

                override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {
                    Logger.warning(throwable, "Failed to cancel the call %d", callId)
                    onDone?.run()
                }
            }

            currentCall?.let {
                val status = CallStatus.fromValue(it.status)
                if (status != null) {
                    sendCallStatus(reason, message, it.id, status, callback)
                    // Runs right after sending, without waiting for the response, so currentCall
                    // is already null when the response arrives; the callback relies on the
                    // captured callId and the response body.
                    currentCall?.let { finishedCall -> onCallFinished(finishedCall, reason, message) }
                }
            }
        } else {
            onDone?.run()
        }
    }

    /**
     * Whether the listener hears about the finish depends on the follow-up: a pending call id or a
     * menu id above 0 means another call follows, so only the log is written.
     */
    private fun onCallFinished(finishedCall: Call2, reason: CallEndReason?, message: String?) {
        if (pendingCallId > 0) {
            Logger.info("Call %d finished, next call %d", finishedCall.id, pendingCallId)
        } else if (menuId > 0) {
            Logger.info("Call %d finished, creating next call with menu %d, voicemail %s", finishedCall.id, menuId, voicemailUrl)
        } else {
            val status = CallStatus.fromValue(finishedCall.status)!!
            Logger.info("Call %d finished as %s", finishedCall.id, status.value, finishedCall.failReason)
        }
        active = false
        if (pendingCallId == 0 && menuId == 0) {
            // Passes currentCall before it is cleared on the next line; reordering these would
            // hand the listener null.
            listener?.onCallFinished(currentCall, reason, message)
        }
        currentCall = null
    }

    /**
     * Creates a call for the menu (with a voicemail reason for a voicemail call). The request is
     * posted, and RecordingStartTask sends it only while this menu and voicemail are still the ones
     * asked for.
     */
    fun createCall(menuId: Int, voicemailUrl: String?, recordingPermission: String) {
        // Storing a menu id above 0 also keeps onCallFinished from telling the listener when the
        // current call ends.
        this.menuId = menuId
        this.voicemailUrl = voicemailUrl
        AndroidUtils.post(RecordingStartTask(this, menuId, voicemailUrl, recordingPermission))
    }

    /** Fetches the call that a push announced; the callback decides what to show. */
    fun startCall(callId: Int, callback: HttpCallback<Call2>) {
        apiManager.getCall(callId, callback)
    }

    /**
     * false stops polling at the next active check; true starts a new poll chain.
     */
    fun setActive(active: Boolean) {
        this.active = active
        if (active) {
            scheduleRefresh()
        }
    }
}
