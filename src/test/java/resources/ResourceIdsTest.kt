package resources

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.lang.reflect.Modifier

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ResourceIdsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    private fun assertIdsNameShippedResources(holder: Class<*>, type: String) {
        val fields = holder.declaredFields.filter { Modifier.isStatic(it.modifiers) && it.type == Int::class.javaPrimitiveType }
        assertTrue(fields.isNotEmpty())
        for (field in fields) {
            val id = field.getInt(null)
            assertEquals(field.name, context.resources.getResourceEntryName(id))
            assertEquals(type, context.resources.getResourceTypeName(id))
        }
    }

    @Test
    fun stringAndShortcutIconIdsNameTheResourcesTheAppShips() {
        assertIdsNameShippedResources(StringResources::class.java, "string")
        assertIdsNameShippedResources(ShortcutIcons::class.java, "drawable")
        assertEquals("Search", context.getString(StringResources.mirobex_android_shortcut_search_short))
    }
}
