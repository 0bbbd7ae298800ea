package app.monitoring

import app.logging.Logger
import app.repository.UserProfileRepository
import com.datadog.android.Datadog
import com.datadog.android.privacy.TrackingConsent
import logevents.LogTarget

/**
 * The app's side of Datadog: messages to it, and its tracking stopped or its data cleared.
 */
class DataDogListener(private val userProfileRepository: UserProfileRepository) {

    fun log(message: String) {
        val userId = userProfileRepository.getCachedUser()?.id
        Logger.info(TAG, message, mapOf("user_id" to userId), LogTarget.DATADOG)
    }

    fun disable() {
        if (Datadog.isInitialized()) Datadog.setTrackingConsent(TrackingConsent.NOT_GRANTED)
    }

    fun reset() {
        if (Datadog.isInitialized()) Datadog.clearAllData()
    }

    private companion object {
        const val TAG = "datadog"
    }
}
