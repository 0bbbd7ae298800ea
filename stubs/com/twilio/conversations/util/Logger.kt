// Stand-in for Twilio Conversations' util.Logger (the library is not served): a tagged logger per class.
package com.twilio.conversations.util

import kotlin.reflect.KClass

class Logger private constructor(val tag: String) {
    companion object {
        fun getLogger(kClass: KClass<*>): Logger = Logger(kClass.java.simpleName)
    }
}
