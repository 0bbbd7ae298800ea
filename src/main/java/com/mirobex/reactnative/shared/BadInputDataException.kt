/*
 * Reports invalid input to a native module; missingKey builds one whose message names the null
 * key.
 */
package com.mirobex.reactnative.shared

class BadInputDataException(code: String, message: String?) :
  NativeModuleException(code, message) {
  companion object {
    fun missingKey(key: String, code: String): BadInputDataException {
      return BadInputDataException(code, "Required key=$key is null")
    }
  }
}
