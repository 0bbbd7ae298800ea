/*
 * Creates a scheduled call for the selected menu, and closes the chat view when a scheduled call
 * is already stored. start() reads the stored call from the local repository and finishes the view
 * if its type is Scheduled. createCall() first looks up the menu ID on the serial task runner
 * using the cached company ID. On failure it shows a confirm dialog; on success it builds a
 * VoipCallService, fetches the VoIP providers and hands them to a ScheduleCallAction, which
 * reports back through a CallCreateCallback. Without a scheduled time no request is made, and the
 * callback gets an HTTP error with code 0 and no message.
 */
package co.lorbemex.android

import android.content.Context
import co.lorbemex.android.data.LocalRepository
import java.util.Date

internal class CallCreator(
    @JvmField val context: Context,
    val ujetContext: ContextPreferences,
    val apiManager: UjetApi,
    val localRepository: LocalRepository,
    @JvmField val view: ChatView3,
    val useCaseHandler: TaskRunner,
    val chooseLanguage: ChatTask, val getSelectedMenuId: IdLookupUseCase,
    @JvmField val menuId: String?
) : CallActionListener {


    override fun start() {
        val call: Call2? = localRepository.getCall()
        if (call != null) {
            val type: CallType? = CallType.fromValue(call.type)
            if (type == CallType.Scheduled) {
                view.finish()
            }
        }
    }

    override fun createCall(ticketId: String?, extra: String?, scheduledAt: Date?) {
        useCaseHandler.executeSerial(
            getSelectedMenuId,
            IdLookupUseCase.NameRequest(ujetContext.cachedCompanyId),
            object : UseCase.UseCaseCallback<IdLookupUseCase.IdResult> {

                override fun onError() {
                    val errorMsg: String =
                        context.getString(R.string.ujet_error_call_create_fail_android)
                    view.showConfirmDialog(null, errorMsg, null)
                }

                override fun onSuccess(response: IdLookupUseCase.IdResult?) {
                    val idResult: IdLookupUseCase.IdResult =
                        response as IdLookupUseCase.IdResult
                    // This looked-up Int shadows the constructor's menuId string, and it is the
                    // one passed to ScheduleCallAction.
                    val menuId: Int = idResult.value
                    val applicationContext: Context = context.applicationContext
                    // The recording permission is read from the application context and goes to
                    // ScheduleCallAction together with the looked-up menu ID, the ticket ID and
                    // the scheduled time.
                    val recordingPermission: String =
                        InternalDataStore.getRecordingPermission(applicationContext)
                    val requestManager = VoipCallService(
                        context,
                        ujetContext,
                        apiManager,
                        chooseLanguage,
                        useCaseHandler,
                        localRepository
                    )
                    val callback: VoipCallService.CallCreateListener = CallCreateCallback(this@CallCreator)
                    // A null scheduledAt skips the provider fetch entirely, so the only signal the
                    // caller gets is onHttpError with code 0.
                    if (scheduledAt == null) {
                        callback.onHttpError(0, null)
                    } else {
                        requestManager.fetchVoipProviders(
                            ScheduleCallAction(
                                requestManager,
                                menuId,
                                scheduledAt,
                                ticketId,
                                recordingPermission,
                                callback
                            )
                        )
                    }
                }
            })
    }


}
