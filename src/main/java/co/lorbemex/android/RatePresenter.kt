/*
 * Drives the rating screen for the last call or chat. start() loads the pending rating target from
 * the local rate repository, finds the agent to show and renders the view. showStatus and
 * showMessage record the score and the feedback text, and showRetry submits them through
 * rateCommunication. These methods and the network callbacks share the score, feedback and
 * submitted fields. Each view call is made only while view.isVisible is true. showRetry sends
 * nothing unless start() has found a target.
 */
package co.lorbemex.android

import co.lorbemex.android.common.TaskCallback
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.model.Chat
import java.net.HttpURLConnection

internal class RatePresenter(
        private val localRepository : LocalRepository,
        private val apiManager: UjetApi,
        private val view: CallView3) : ChatScreen2 {
    /**
     * The agent comes from the rating target, from the stored call or chat, or later from a server
     * fetch.
     */
    private var agent: Agent? = null
    private var ratingTarget: SessionInfo? = null

    private var score = 0
    private var feedback: String? = null
    /**
     * Set when a submit starts; after that showRetry returns at once, and nothing in this class
     * sets it back to false.
     */
    private var submitted = false

    private fun updateView() {
        if (!view.isVisible) {
            return
        }

        when {
            // A score below 1, such as the starting 0, shows only the score view. Otherwise the
            // feedback view is chosen when the target's csat setting has feedback enabled.
            score < 1 -> view.showCallAt(agent, score)
            ratingTarget?.csatSetting?.feedbackEnabled == true -> view.showCallWithMessage(agent, score, feedback, submitted)
            else -> view.showCallWithFlag(agent, score, submitted)
        }
    }

    override fun showStatus(score: Int) {
        // A repeated score is ignored. Before start() finds a target, the score is only stored.
        if (this.score == score) {
            return
        }

        this.score = score
        if (ratingTarget != null) {
            updateView()
        }
    }

    override fun showRetry() {
        if (submitted) {
            return
        }

        // It may have a call screen and try to re-submit again
        // with last score from call screen.
        if (view.isVisible) {
            // While the view is visible, its callState replaces the stored score.
            score = view.callState
        }

        // Only scores from 1 to 5 are sent; 0 or 6, for example, just redraws the view.
        if (score < 1 || score > 5) {
            updateView()
            return
        }

        // The flag is set before the request goes out, so a second showRetry during the request
        // sends nothing.
        submitted = true
        if (view.isVisible) {
            view.setLoading(submitted)
        }

        val ratingTarget = ratingTarget ?: return
        apiManager.rateCommunication(
                ratingTarget.urlPath, ratingTarget.id,
                RatingFeedback(score, feedback),
                object : HttpCallback<RateResponse> {
                    override fun onResponse(httpRequest: HttpRequest, response: ApiResponse<RateResponse>) {
                        val code = response.code
                        if (code == HttpURLConnection.HTTP_OK) {
                            Logger.info(
                                    "Rate send success [%s %d]", ratingTarget.urlPath, ratingTarget.id)
                        } else {
                            Logger.warning("Rate send error with code %d [%s %d]", code, ratingTarget.urlPath, ratingTarget.id)
                        }

                        if (view.isVisible) {
                            view.setLoading(false)
                        }

                        // Any HTTP response, success or error code, clears the stored rating.
                        localRepository.rateRepository.clearRating()

                        if (view.isVisible) {
                            view.hideLoading()
                        }
                    }

                    override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {
                        Logger.warning(throwable, "Rate send error [%s %d]", ratingTarget.urlPath, ratingTarget.id)

                        if (view.isVisible) {
                            view.setLoading(false)
                        }

                        // Keep the rating and feedback so they can be sent again later.
                        localRepository.rateRepository.prefs.edit()
                                .putInt("co.lorbemex.android.rate.rating", score).apply()
                        localRepository.rateRepository.prefs.edit()
                                .putString("co.lorbemex.android.rate.feedback", feedback).apply()

                        if (view.isVisible) {
                            view.showReconnecting()
                        }
                    }
                })
    }

    override fun showMessage(feedback: String) {
        this.feedback = feedback
        if (view.isVisible) {
            // The view receives only the length of the feedback, for example 12 for "Great
            // agent!".
            view.showError(feedback.length)
        }
    }

    override fun start() {
        if (localRepository.rateRepository.isRatePossible()) {
            ratingTarget = localRepository.rateRepository.getRating()
            if (ratingTarget != null) {
                // The agent is looked for in this order: the target's agent, then its virtual
                // agent, then a stored call or chat with the same id, then a server fetch.
                if (ratingTarget!!.agent != null) {
                    agent = ratingTarget!!.agent
                } else if (ratingTarget!!.virtualAgent != null) {
                    agent = ratingTarget!!.virtualAgent
                } else {
                    // We have rating without an agent but agent was not passed together with rating id.
                    if (ratingTarget is Call2) {
                        val callId = ratingTarget!!.id
                        val call = localRepository.call
                        val callAgent = if (call != null) call!!.agent else null
                        // The stored call is used only when its id matches the target's and it has
                        // an agent. The rating is then saved again with that call.
                        if (call != null && call!!.id == callId && callAgent != null) {
                            agent = callAgent
                            localRepository.rateRepository.saveCallRating(call, true)
                        } else {
                            // Nothing in pref, request this somehow..
                            apiManager.getCall(callId, AgentTaskCallback<Call2>())
                        }
                    } else {
                        val chatId = ratingTarget!!.id
                        val chat = localRepository.chat
                        val chatAgent = if (chat != null) chat!!.agent else null
                        if (chat != null && chat!!.id == chatId && chatAgent != null) {
                            agent = chatAgent
                            localRepository.rateRepository.saveChatRating(chat, true)
                        } else {
                            // Nothing in pref, so just request it.
                            val chatCallback = AgentTaskCallback<Chat>()
                            val request = HttpRequest.HttpRequestBuilder(apiManager.endpointUrl,
                                    "chats/{chatId}", HttpMethod.Get)
                                    .addPathParam("chatId", chatId)
                                    .build()
                            apiManager.apiRunner.enqueue(request, Chat::class.java,
                                    TaskHttpCallback(chatCallback))
                        }
                    }
                }
            }

            // This runs before any fetch finishes. A fetched agent is shown later through
            // view.showCall.
            updateView()
        } else {
            localRepository.rateRepository.clearRating()

            if (view.isVisible) {
                view.dismiss()
            }
        }
    }

    /**
     * Receives a fetched call or chat. Anything that is not a Call2 is cast to Chat, so any other
     * SessionInfo type throws ClassCastException.
     */
    private inner class AgentTaskCallback<T : SessionInfo> : TaskCallback<T> {

        override fun onTaskSuccess(communication: T) {
            if (communication is Call2) {
                localRepository.rateRepository.saveCallRating(communication, true)
            } else {
                localRepository.rateRepository.saveChatRating(communication as Chat, true)
            }

            agent = communication.agent
            if (view.isVisible) {
                view.showCall(agent)
            }
        }

        override fun onTaskFailure() {
            // On failure the presenter keeps whatever agent it already had, which may be null.
            Logger.warning("Failed to get agent for rating")
        }
    }
}
