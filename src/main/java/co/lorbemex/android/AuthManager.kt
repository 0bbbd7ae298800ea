/*
 * Obtains and keeps an auth token for the end user. authenticate numbers an attempt and, on the
 * main thread, asks the registered request listener to sign a payload. requestAuthToken then posts
 * the signed token with device data to auth/token on the disk executor, and AuthCallback hands the
 * reply to onAuthResponse. On success, the JWT payload is decoded, the token is stored under
 * tokenLock and persisted, the end user is saved and a refresh task is scheduled. On failure, the
 * code retries once if a nonce is pending, or reports an error. Attempt ids let newer attempts
 * discard replies to older ones.
 */
package co.lorbemex.android

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.lorbemex.android.api.lib.AuthToken
import co.lorbemex.android.clean.entity.enduser.EndUser
import co.lorbemex.android.internal.UjetInternal
import java.io.IOException
import java.net.HttpURLConnection
import java.util.UUID
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import org.json.JSONException
import org.json.JSONObject

class AuthManager(
    val configuration: UjetConfiguration,
    context: Context,
    @JvmField val appExecutors: AppExecutors,
    @JvmField val serializer: JsonSerializer,
    @JvmField val useCaseHandler: TaskRunner,
    @JvmField val saveEndUser: SaveEndUserUseCase,
    @JvmField val getPhoneNumber: GetPhoneNumber
) {
    /**
     * Private preferences file holding the keys auth_token, user_name and uuid.
     */
    @JvmField val prefs: SharedPreferences =
        context.getSharedPreferences("co.lorbemex.android.data.auth", Context.MODE_PRIVATE)
    @JvmField val localBroadcastManager: LocalBroadcastManager = LocalBroadcastManager.getInstance(context)
    /**
     * Separate from the injected serializer; used only to read and write the persisted token JSON.
     */
    val jsonSerializer: JsonSerializer = JsonSerializer()
    /**
     * Guards authToken; the nonce and callId pair is guarded separately by this object's monitor.
     */
    val tokenLock: ReadWriteLock = ReentrantReadWriteLock()

    var authToken: AuthToken? = null
    @JvmField val listeners: MutableList<AuthListener> = ArrayList()

    /**
     * attemptCount grows with each authenticate call and gives each attempt its id; an attempt
     * counts as pending while completedCount trails it.
     */
    @JvmField var attemptCount = 0
    @JvmField var completedCount = 0
    var callId = 0
    var nonce: String? = null

    /**
     * Reads under the read lock, so a caller never sees the token while a write lock is held.
     */
    val authToken_: AuthToken?
        get() {
            tokenLock.readLock().lock()
            try {
                return authToken
            } finally {
                tokenLock.readLock().unlock()
            }
        }

    val userName: String
        get() {
            // Generated once and persisted, so later reads return the same name: "Mobile User - "
            // followed by the current time in MM/dd HH:mm form.
            var name = prefs.getString("user_name", null)
            if (name == null) {
                name = String.format("Mobile User - %s", DateFormatter.formatNow("MM/dd HH:mm"))
                prefs.edit().putString("user_name", name).apply()
            }
            return name
        }

    interface AuthListener {
        fun onAuthTokenReceived(authToken: AuthToken)

        fun onError(error: Throwable)
    }

    init {
        // Restores the token persisted by an earlier successful response; with no stored key the
        // JSON string passed here is null.
        val json: String? = prefs.getString("auth_token", null)
        authToken = jsonSerializer.fromJson(json, AuthToken::class.java)
    }

    /**
     * Clears the token and its stored copy under the write lock first, then clears nonce and
     * callId under the monitor.
     */
    fun invalidateAuthToken() {
        tokenLock.writeLock().lock()
        try {
            authToken = null
            prefs.edit().remove("auth_token").apply()
        } finally {
            tokenLock.writeLock().unlock()
        }
        synchronized(this) {
            callId = 0
            nonce = null
        }
        Logger.debug("Invalidated auth token")
    }

    @Synchronized
    fun setNonce(callId: Int, nonce: String?) {
        this.nonce = nonce
        // Turns an empty nonce into null, so later checks see a single "no nonce" value.
        if (TextUtils.isEmpty(nonce)) {
            this.nonce = null
        }
        this.callId = callId
    }

    @Synchronized
    fun authenticate() {
        // Only one attempt runs at a time: while completedCount is below attemptCount, a new call
        // returns without starting another.
        if (hasPendingAttempt()) {
            return
        }

        // Pre-increment, so the first attempt gets id 1 and isStale compares later ids against it.
        val id: Int = ++attemptCount
        appExecutors.mainThread.execute {
            val payload = HashMap<String, Any?>()
            payload["name"] = userName
            // The !! throws if no request listener is registered; AuthTokenCallback carries the
            // attempt id into the signing reply.
            UjetInternal.getUjetRequestListener()!!.onSignPayloadRequest(
                payload,
                UjetPayloadType.AuthToken,
                AuthTokenCallback(this@AuthManager, id)
            )
        }

        // Only chooses the log message; both branches have already queued the signing request.
        if (!TextUtils.isEmpty(nonce) && callId != 0) {
            Logger.debug("Begin to authenticate with call id: %d, nonce: %s", callId, nonce)
            return
        }

        Logger.debug("Begin to authenticate")
    }

    @Synchronized
    fun addListener(listener: AuthListener) {
        listeners.add(listener)
    }

    fun requestAuthToken(attemptId: Int, token: String, user: EndUser, phoneNumber: String?) {
        // A newer authenticate call makes this attempt stale, for example id 1 once attemptCount
        // has reached 2.
        if (isStale(attemptId)) {
            // skipping stale attempt request
            return
        }

        val companyId = configuration.companyKey
        val pushToken = UjetInternal.getUjetRequestListener()!!.onRequestPushToken()
        var uuid = prefs.getString("uuid", null)
        // A device uuid is created on first use and persisted, so every later request sends the
        // same one.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString()
            prefs.edit().putString("uuid", uuid).apply()
        }

        val appId = UjetConfiguration.instance.appIdentifier
        var body: String? = null
        try {
            // org.json putOpt skips a null value, so phone_number is left out when no number is
            // given.
            val requestBody = JSONObject()
                .put(
                    "end_user", JSONObject()
                        .put("company_id", companyId)
                        .put("token", token)
                        .put(
                            "device", JSONObject()
                                .put("device_type", "android")
                                .put("device_token", pushToken)
                                .put("device_uuid", uuid)
                                .put("app_identifier", appId)
                                .putOpt("phone_number", phoneNumber)
                        )
                )
            // nonce and call_id are sent only while a nonce is set; callId is an Int and is never
            // null.
            if (nonce != null && callId != null) {
                requestBody.putOpt("nonce", nonce)
                    .putOpt("call_id", callId)
            }
            body = requestBody.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val request = HttpRequest.HttpRequestBuilder(configuration.baseUrl, "auth/token", HttpMethod.Post)
            .addHeader("Ujet-Sdk-Version", "0.43.0")
            .setBody(body)
            .build()
        // The HTTP call runs on the disk executor; AuthCallback carries attemptId and the inputs
        // needed for a retry.
        appExecutors.diskIO.execute(HttpRequestTask(request, AuthCallback(attemptId, user, token, phoneNumber)))
    }

    fun onAuthResponse(
        attemptId: Int,
        responseCode: Int,
        body: String,
        user: EndUser,
        token: String,
        phoneNumber: String?
    ) {
        // Replies to superseded attempts are dropped before any state is touched.
        if (isStale(attemptId)) {
            // skipping stale attempt response
            return
        }

        val success: Boolean
        var error: String? = null

        // Any code below 400 is treated as a possible success; 400 and above is parsed as an
        // ErrorResponse.
        if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
            val response: AuthTokenPayload? =
                serializer.fromJson(body, AuthTokenPayload::class.java) as? AuthTokenPayload

            success =
                if (response != null && response.authToken != null && AndroidUtils.isJwt(response.authToken)) {
                    // A JWT is header.payload.signature, so index 1 is the payload. For
                    // "aaa.bbb.ccc" this picks "bbb", which is then base64-decoded and parsed as
                    // an AuthPayload.
                    val encodedPayload: String = response.authToken.split("\\.".toRegex()).toTypedArray()[1]
                    val decodedPayload = AndroidUtils.decodeBase64(encodedPayload)
                    val payload: AuthPayload? = serializer.fromJson(decodedPayload, AuthPayload::class.java)
                            as? AuthPayload

                    // The token is stored and persisted only when the payload parses; otherwise
                    // success is false and no error message is set.
                    if (payload != null) {
                        tokenLock.writeLock().lock()
                        try {
                            authToken = AuthToken(response.authToken, payload)
                            prefs.edit()
                                .putString("auth_token", jsonSerializer.toJson(authToken!!))
                                .apply()
                        } finally {
                            tokenLock.writeLock().unlock()
                        }

                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
        } else {
            success = false
            val response = serializer.fromJson(body, ErrorResponse::class.java) as ErrorResponse?
            error = response?.message ?: "unknown reason"

            Logger.warning("Failed to authenticate by %s", error)
        }

        val authToken = this.authToken
        if (success && authToken != null) {
            val payload: AuthPayload? = authToken.payload
            // endUserId falls back to 0 when the payload lacks it; the other fields come from the
            // user carried through the attempt.
            val endUser = EndUser(
                payload?.endUserId ?: 0,
                user.identifier,
                user.name,
                user.email,
                user.phoneNumber
            )
            useCaseHandler.execute(saveEndUser, SaveEndUserUseCase.SaveEndUserRequest(endUser))

            val authPayload: AuthPayload? = authToken.payload
            authPayload?.let {
                val endUserId = it.endUserId ?: 0
                // A zero id leaves the log listener's user id untouched.
                if (endUserId != 0) {
                    val logContext = Logger.logListener
                    if (logContext != null) {
                        logContext.userId = if (endUserId == 0) null else endUserId.toString()
                    }
                }

                authPayload.subdomain?.let { ujetSubdomain ->
                    val logContext = Logger.logListener
                    if (logContext != null) {
                        logContext.subdomain = ujetSubdomain
                        logContext.localRepository?.setSubdomain(ujetSubdomain)
                    }
                }

                // Token refresh is scheduled only when the token carries a payload.
                appExecutors.mainThread.execute(TokenRefreshRunnable(this, attemptId, authToken))
            }

            Logger.debug("Authenticated")
        } else {

            // Takes the nonce and clears it, together with callId, in one monitor block, so only
            // one reply can use it.
            val nonce: String? = synchronized(this) {
                val current = this.nonce
                if (!current.isNullOrEmpty()) {
                    callId = 0
                    this.nonce = null
                }
                current
            }
            if (!nonce.isNullOrEmpty()) {
                // Retries with the same attempt id. With the nonce now cleared, the retry sends no
                // nonce, so a second failure falls through to the error branches.
                requestAuthToken(attemptId, token, user, phoneNumber)
                Logger.debug("Failed to authenticate may be caused by InAppIvr nonce expiration")
            } else if (error != null && error.contains("token is invalid")) {
                val authError: Throwable = TokenInvalidError(error)
                appExecutors.mainThread.execute(CountdownTask(this, attemptId, authError))
            } else {
                val authError: Throwable = AuthFailedError(error)
                appExecutors.mainThread.execute(CountdownTask(this, attemptId, authError))
            }
        }
    }

    @Synchronized
    fun isStale(attemptId: Int): Boolean {
        // An attempt is stale when its id is older than the latest attempt; the current attempt is
        // never stale.
        return attemptId < attemptCount
    }

    @Synchronized
    fun hasPendingAttempt(): Boolean {
        // completedCount is not advanced here; an attempt stays pending until completedCount
        // catches up with attemptCount.
        return completedCount < attemptCount
    }

    internal inner class AuthCallback(
        private val attemptId: Int,
        private val user: EndUser,
        private val token: String,
        private val phoneNumber: String?
    ) : HttpCallback2 {

        /**
         * Reads the body on the executor thread, then hands parsing to AndroidUtils.post through
         * AuthResponseTask.
         */
        override fun onResponse(httpRequest: HttpRequest, response: HttpResponse) {
            val code: Int = response.statusCode
            val body = AndroidUtils.readString(response.body)

            AndroidUtils.post(AuthResponseTask(code, body))
        }

        override fun onFailure(httpRequest: HttpRequest, exception: IOException) {
            // Network failures go straight to a CountdownTask on the main thread, with no retry.
            appExecutors.mainThread.execute(CountdownTask(this@AuthManager, attemptId, exception))
            Logger.debug("Failed to authenticate: %s", exception)
        }

        inner class AuthResponseTask(
            private val responseCode: Int,
            private val body: String
        ) : Runnable {
            override fun run() {
                onAuthResponse(
                    attemptId, responseCode,
                    body, user, token, phoneNumber
                )
            }
        }

    }

    companion object {
        var instance: AuthManager? = null

        fun getInstance(
            configuration: UjetConfiguration,
            context: Context,
            appExecutors: AppExecutors,
            serializer: JsonSerializer,
            useCaseHandler: TaskRunner,
            saveEndUser: SaveEndUserUseCase,
            getPhoneNumber: GetPhoneNumber
        ): AuthManager {
            // Creates the single instance lazily; once it exists, the arguments of later calls are
            // ignored.
            var manager = instance
            if (manager == null) {
                manager = AuthManager(
                    configuration, context, appExecutors, serializer, useCaseHandler,
                    saveEndUser, getPhoneNumber
                )
                instance = manager
            }
            return manager
        }
    }
}
