/*
 * Holds two flags for a saved frame: hasCard and hasPan.
 */
package cardscan

data class SavedFrameType(
    val hasCard: Boolean,
    val hasPan: Boolean,
)
