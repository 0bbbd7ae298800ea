/*
 * Build identity values that name and tag the Datadog logger.
 */
package app.logging.datadog

data class BuildInformation(
    val applicationId: String,
    val versionName: String,
    val versionCode: Int,
    val flavor: String,
)
