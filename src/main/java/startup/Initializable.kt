/*
 * Marks a component that has a no-argument initialize step.
 */
package startup

interface Initializable {
    fun initialize()
}
