/*
 * Rejects empty or whitespace-only strings when validating required text properties.
 */
package com.mirobex.reactnative.auth

public object NonBlankPredicate : Function1<String, Boolean> {
    override fun invoke(it: String): Boolean = it.isNotBlank()
}
