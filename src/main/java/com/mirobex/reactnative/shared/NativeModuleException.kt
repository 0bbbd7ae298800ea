/*
 * Base exception that carries an error code next to the optional message.
 */
package com.mirobex.reactnative.shared

open class NativeModuleException(val code: String, message: String?) :
  Exception(message)
