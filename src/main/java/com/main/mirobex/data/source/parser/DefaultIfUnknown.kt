/*
 * A runtime-retained Moshi JSON qualifier that can be placed only on classes.
 */
package com.main.mirobex.data.source.parser

import com.squareup.moshi.JsonQualifier

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class DefaultIfUnknown
