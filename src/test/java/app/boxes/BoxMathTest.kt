/*
 * Checks box decoding, overlap area and in-place softmax against hand-worked numbers.
 */
package app.boxes

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class BoxMathTest {
    @Test
    fun decodesCentersToEdgesOverlapsAndSoftMax() {
        val location = fromCenter(0.5f, 0f, 0f, 0f)
        location.adjustLocation(fromCenter(0.3f, 0.5f, 0.2f, 0.4f), 0.1f, 0.2f)
        location.toRectForm()
        assertArrayEquals(floatArrayOf(0.21f, 0.3f, 0.41f, 0.7f), location, 1e-6f)

        val overlap = location.overlapWith(ofEdges(0.31f, 0.5f, 1f, 1f))
        // The boxes share 0.31..0.41 on one axis and 0.5..0.7 on the other, so the area is 0.1 ×
        // 0.2.
        assertEquals(0.02f, overlap.areaClamped(), 1e-6f)
        assertEquals(0f, location.overlapWith(ofEdges(0.5f, 0.8f, 1f, 1f)).areaClamped(), 0f)

        // The exponentials are 1, 1 and 2, summing to 4, which gives 0.25, 0.25 and 0.5.
        val scores = floatArrayOf(0f, 0f, kotlin.math.ln(2f))
        scores.softMax()
        assertArrayEquals(floatArrayOf(0.25f, 0.25f, 0.5f), scores, 1e-6f)
    }
}
