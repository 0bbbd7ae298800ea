/*
 * Holds deflection options read from JSON; email defaults to null.
 */
package co.lorbemex.android

data class DeflectionOptions(
    @JsonFieldName("email") val email: Boolean? = null,
)
