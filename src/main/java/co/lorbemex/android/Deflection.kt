/*
 * Holds a deflection read from JSON: type, estimated wait and options, all null by default.
 */
package co.lorbemex.android

data class Deflection(
    @JsonFieldName("type") val type: String? = null,
    @JsonFieldName("wait_estimation") val waitEstimation: Int? = null,
    @JsonFieldName("options") val options: DeflectionOptions? = null
)
