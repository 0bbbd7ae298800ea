/*
 * Holds one page of a paged collection with its position and totals; every property has a default,
 * so any key may be missing.
 */
package com.main.mirobex.data.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PageCollectionEntity<T>(
  @Json(name = "current_page") val currentPage: Int = 0,
  @Json(name = "total_pages") val totalPages: Int = 0,
  @Json(name = "total_count") val totalCount: Int = 0,
  @Json(name = "collection") val data: List<T> = ArrayList(),
)
