/*
 * Gives every object a logger property, fetched from Logger.getLogger with its runtime class on
 * each access.
 */
package com.twilio.conversations.util

val Any.logger: Logger
    get() = Logger.getLogger(this::class)
