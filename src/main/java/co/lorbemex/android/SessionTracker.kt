package co.lorbemex.android

import co.lorbemex.android.internal.UjetInternal

/**
 * SessionTracker tracks session events - session start & end for calls and chats,
 * and SDK-termination event.
 */
class SessionTracker {

    private var isResumed = false
    private var isBackgrounded = false
    private var isCommunicationStarted = false
    private var sessionType: String = ""

    companion object SessionTrackerHolder {
        @Volatile private var instance: SessionTracker? = null
        fun getInstance() = instance ?: synchronized(this) {
            instance ?: SessionTracker().also { instance = it }
        }
    }

    /**
     * This should be called every time current Activity changes
     * to determine whether the SDK is terminated.
     */
    fun setBackgrounded(backgrounded: Boolean) {
        // SdkTerminated fires only on a change from backgrounded to not backgrounded while no
        // communication session has started.
        if (isBackgrounded && !backgrounded && !isCommunicationStarted) {
            UjetInternal.getUjetEventListener()?.let { listener ->
                val type = UjetEventType.SdkTerminated
                val eventData = HashMap<String, Any>()
                eventData["event_name"] = type.value
                listener.onEvent(type, eventData)
            }
        }
        isBackgrounded = backgrounded
    }

    fun communicationSessionStarted(eventData: CallConfigHolder) {
        // Start and end must alternate; a repeated start or an end without a start is logged and
        // ignored, so each event fires once per session.
        if (isCommunicationStarted) {
            Logger.warning("Duplicate call to communicationSessionStarted")
            return
        }

        isCommunicationStarted = true
        UjetInternal.getUjetEventListener()
            ?.onEvent(UjetEventType.SessionCreated, createEventData(UjetEventType.SessionCreated, eventData))
        // A resume that came before the session was created is replayed here with the last stored
        // type.
        if (isResumed) {
            // The session is already resumed
            UjetInternal.getUjetEventListener()
                ?.onEvent(UjetEventType.SessionResumed, createEventData(UjetEventType.SessionResumed, sessionType))
        }
    }

    fun communicationSessionEnded(eventData: CallConfigHolder) {
        if (!isCommunicationStarted) {
            Logger.warning("communicationSessionEnded called before communicationSessionStarted")
            return
        }

        // Terminated will be emitted event if the Activity is gone
        isCommunicationStarted = false
        UjetInternal.getUjetEventListener()
            ?.onEvent(UjetEventType.SessionEnded, createEventData(UjetEventType.SessionEnded, eventData))
    }

    fun sessionPaused(type: String) {
        isResumed = false
        // The type is stored even with no session, so a later start can replay it.
        sessionType = type
        if (isCommunicationStarted) {
            UjetInternal.getUjetEventListener()
                ?.onEvent(UjetEventType.SessionPaused, createEventData(UjetEventType.SessionPaused, type))
        }
    }

    fun sessionResumed(type: String) {
        isResumed = true
        sessionType = type
        if (isCommunicationStarted) {
            UjetInternal.getUjetEventListener()
                ?.onEvent(UjetEventType.SessionResumed, createEventData(UjetEventType.SessionResumed, type))
        }
    }

    /**
     * The data sent with a session event: its name, plus the session type when one is given.
     */
    private fun createEventData(type: UjetEventType, data: Any?): HashMap<String, Any> {
        val eventData = HashMap<String, Any>()
        eventData["event_name"] = type.value
        if (data is String) {
            eventData["type"] = data
        }
        return eventData
    }
}
