/*
 * Drives FensaTix.report through three states that share one temp directory. Before enable,
 * nothing is written and the token stays unmarked. After enable, the report is saved to a file and
 * the token is marked ignored. With reporting switched off, the token is still marked, but no file
 * is added.
 */
package app.fensatix

import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import sdk.SdkSettings

class FensaTixTest {
    @Test
    fun reportsOnlyOnceEnabled() {
        val dir = Files.createTempDirectory("crash").toFile()
        SdkSettings.reportingEnabled = true
        SdkSettings.reportDirectory = dir
        val token = Any()

        FensaTix.report(IllegalStateException("before"), token)
        assertFalse(FensaTix.isIgnored(token))
        assertEquals(0, dir.listFiles()!!.size)

        FensaTix.enable()
        FensaTix.report(IllegalStateException("boom"), token)
        assertTrue(FensaTix.isIgnored(token))
        val saved = dir.listFiles()!!.single()
        assertTrue(saved.readText().contains("IllegalStateException: boom"))

        SdkSettings.reportingEnabled = false
        val other = Any()
        FensaTix.report(RuntimeException("quiet"), other)
        assertTrue(FensaTix.isIgnored(other))
        assertEquals(1, dir.listFiles()!!.size)
        // SdkSettings holds static state, so the directory is cleared at the end.
        SdkSettings.reportDirectory = null
    }
}
