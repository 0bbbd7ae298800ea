package com.main.mirobex.data.source.parser

import annotations.ConnectionCloser

/**
 * Runtime retention lets this marker be read by reflection on annotated classes.
 */
@ConnectionCloser
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class DefaultIfUnknown
