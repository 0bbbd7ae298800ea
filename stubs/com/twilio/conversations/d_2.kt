// Stand-in for the shrunk message options builder of Twilio Conversations (the library is not
// served): a() starts one, withBody sets the text that Conversation.sendMessage sends.
package com.twilio.conversations

class d_2 private constructor() {
    var body: String? = null
        private set

    fun withBody(body: String?): d_2 {
        this.body = body
        return this
    }

    companion object {
        @JvmStatic
        fun a(): d_2 = d_2()
    }
}
