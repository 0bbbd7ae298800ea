/*
 * Inserts spaces into a PAN at block boundaries built from the given sizes.
 */
package card.validation

class PanFormatter(vararg blockSizes: Int) {
    private val groupEnds: List<Int> =
        blockEnds(blockSizes)

    // Positions at which each block ends, as running sums of the block sizes
    fun blockEnds(blockSizes: IntArray): List<Int> {
        var end = 0
        return blockSizes.map { size ->
            end += size
            end
        }
    }

    /**
     * A space goes before index i when a block ends there, so sizes 4, 6, 5 put spaces before
     * indices 4 and 10. The final end equals the length and is never reached, so no trailing space
     * appears.
     */
    fun format(pan: String): String {
        fun StringBuilder.applyGroupSpacing(i: Int) {
            if (groupEnds.contains(i)) {
                append(' ')
            }
        }

        return buildString {
            pan.forEachIndexed { i, c ->
                applyGroupSpacing(i)
                append(c)
            }
        }
    }
}
