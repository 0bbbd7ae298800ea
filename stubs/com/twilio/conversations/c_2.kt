// Stand-in for the shrunk ConversationsClient.Properties builder of Twilio Conversations (the library
// is not served): a() starts a builder, createProperties() builds.
package com.twilio.conversations

class c_2 private constructor() {
    fun createProperties(): ConversationsClient.Properties = ConversationsClient.Properties()

    companion object {
        @JvmStatic
        fun a(): c_2 = c_2()
    }
}
