/*
 * Reads the stored rating, the feedback and the pending session from the rate repository in start.
 * submit then sends the rating to the server, and skip clears it. start skips on its own when
 * there is nothing to send. Every view call is guarded by isActive, so replies that arrive after
 * the view has gone touch nothing.
 */
package co.lorbemex.android

import co.lorbemex.android.data.LocalRepository
import java.net.HttpURLConnection

internal class RatingPresenter(
        val localRepository: LocalRepository,
        val apiManager: UjetApi,
        val view: InCallView2
) : RatingActions {

    var pendingRating: SessionInfo? = null
    var rating: Int = 0
    var feedback: String? = null

    override fun skip() {
        localRepository.rateRepository.clearRating()
        if (view.isActive()) {
            view.onRatingSkipped()
        }
    }

    override fun start() {
        rating = localRepository.rateRepository.prefs.getInt("co.lorbemex.android.rate.rating", 0)
        feedback = localRepository.rateRepository.prefs.getString("co.lorbemex.android.rate.feedback", "")
        pendingRating = localRepository.rateRepository.rating
        val csatSetting = pendingRating?.csatSetting
        // Skips on a stored rating of 0, which is also the default when none is saved, on no
        // pending session, or on a missing or disabled CSAT setting.
        if (rating == 0 || pendingRating == null || csatSetting == null || !csatSetting.enabled) {
            if (view.isActive()) {
                view.onRatingSkipped()
            }
        }
    }

    override fun submit() {
        if (view.isActive()) {
            view.setLoading(true)
        }
        val ret = pendingRating
        // Feedback goes out only with ratings below 5: a 5 sends an empty string, and a 3 sends
        // the stored text.
        feedback = if (rating < 5) feedback else ""
        if (ret != null) {
            val type = ret.urlPath
            apiManager.rateCommunication(type, ret.id, RatingFeedback(rating, feedback), object : HttpCallback<RateResponse> {
                override fun onResponse(httpRequest: HttpRequest, response: ApiResponse<RateResponse>) {
                    val statusCode = response.code
                    when (statusCode) {
                        HttpURLConnection.HTTP_OK -> {
                            Logger.info("Rate send success [%s %d]", type, ret.id)
                        }
                        else -> {
                            Logger.warning("Rate send error with code %d [%s %d]", statusCode, type, ret.id)
                        }
                    }
                    // Any HTTP response, success or error code, clears the stored rating and shows
                    // the success dialog; only the log line differs.
                    localRepository.rateRepository.clearRating()
                    if (view.isActive()) {
                        view.showSuccessDialog()
                    }
                }

                // A network failure keeps the stored rating and turns the loading state off, so
                // resend can be pressed again.
                override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {
                    Logger.warning(throwable, "Rate send error [%s %d]", type, ret.id)
                    if (view.isActive()) {
                        view.setLoading(false)
                    }
                }
            })
        }
    }
}
