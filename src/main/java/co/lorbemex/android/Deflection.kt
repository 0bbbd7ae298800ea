package co.lorbemex.android

/**
 * All fields are optional and stay null when absent from the JSON.
 */
data class Deflection(
    @JsonKey("type") val type: String? = null,
    @JsonKey("wait_estimation") val waitEstimation: Int? = null,
    @JsonKey("options") val options: DeflectionOptions? = null
)
