/*
 * Logs tagged messages by level: i, w and e pass the tag, message and optional throwable to
 * android.util.Log, while v and d do nothing.
 */
package com.twilio.conversations.util

import android.util.Log

object LogWriterImpl {
    fun v(tag: String, msg: String = "" , e: Throwable? = null) {
    }

    fun d(tag: String, msg: String = "" , e: Throwable? = null) {
    }

    fun i(tag: String, msg: String = "" , e: Throwable? = null) {
        Log.i(tag, msg ,e )
    }

    fun w(tag: String, msg: String = "" , e: Throwable? = null) {
        Log.w(tag, msg, e)
    }

    fun e(tag: String, msg: String = "" , e: Throwable? = null) {
        Log.e(tag, msg, e)
    }
}
