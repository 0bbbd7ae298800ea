/*
 * Checks lazyValue: the first successful call builds and keeps the value, a failed build is tried
 * again on the next call, and a null result is kept like any other value.
 */
package util.lazy

import org.junit.Assert.assertEquals
import org.junit.Test
import util.lazyValue

class SynchronizedLazyTest {
    @Test
    fun firstArgumentBuildsTheValueOnce() {
        var calls = 0
        val value = lazyValue { arg: Int -> calls++; arg * 2 }
        assertEquals(6, value.getOrCompute(3))
        // The argument 5 is ignored; the value built from 3 (3 * 2 = 6) comes back.
        assertEquals(6, value.getOrCompute(5))
        assertEquals(1, calls)
    }

    @Test
    fun failedCreationIsRetried() {
        var calls = 0
        val value = lazyValue { _: Unit -> if (calls++ == 0) error("first") else "ok" }
        // runCatching swallows the first build's exception; nothing is kept, so the next call
        // builds again.
        runCatching { value.getOrCompute(Unit) }
        assertEquals("ok", value.getOrCompute(Unit))
    }

    @Test
    fun aNullValueIsBuiltOnceToo() {
        var calls = 0
        val value = lazyValue { _: Unit -> calls++; null as String? }
        assertEquals(null, value.getOrCompute(Unit))
        assertEquals(null, value.getOrCompute(Unit))
        assertEquals(1, calls)
    }
}
