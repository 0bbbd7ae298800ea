package api

/**
 * Marks a request body that the API expects wrapped in a one-key object named by value.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ApiEntity(val value: String)
