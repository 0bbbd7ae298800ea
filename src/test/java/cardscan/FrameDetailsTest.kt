/*
 * Checks toFrameDetails: an og.a_2 answering true, 3 and 0.75f becomes rg.b_2(0.75f, true, "3"),
 * with the number turned into a string.
 */
package cardscan

import org.junit.Assert.assertEquals
import org.junit.Test

class FrameDetailsTest {
    @Test
    fun predictionBecomesFrameDetails() {
        val prediction = object : og.a_2 {
            override fun a() = true
            override fun b(): Any = 3
            override fun c() = 0.75f
        }
        assertEquals(rg.b_2(0.75f, true, "3"), prediction.toFrameDetails())
    }
}
