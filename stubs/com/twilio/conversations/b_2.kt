// Stand-in for the shrunk ConversationsClient statics of Twilio Conversations (the library is not
// served): c = setLogLevel, a = create. create connects to the conversation service named by the
// application meta-data com.twilio.conversations.url and answers on the main thread.
package com.twilio.conversations

import android.content.Context
import android.os.Handler
import android.os.Looper

object b_2 {
    @JvmStatic
    fun c(level: ConversationsClient.LogLevel) {
        ConversationsClient.logLevel = level
    }

    @JvmStatic
    fun a(
        context: Context, token: String, properties: ConversationsClient.Properties,
        listener: CallbackListener<ConversationsClient>
    ) {
        val main = Handler(Looper.getMainLooper())
        val url = ConversationsClient.serviceUrl(context)
        if (url == null) {
            main.post { listener.onError(ErrorInfo(0, "No conversation service configured")) }
            return
        }
        val client = ConversationsClient(url, token)
        client.executor.execute {
            val error = try {
                client.connect()
            } catch (e: Exception) {
                ErrorInfo(0, e.toString())
            }
            main.post {
                if (error != null) {
                    client.shutdown()
                    listener.onError(error)
                } else {
                    listener.onSuccess(client)
                    client.announceConnected()
                }
            }
        }
    }
}
