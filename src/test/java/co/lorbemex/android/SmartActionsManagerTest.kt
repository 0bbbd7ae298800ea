/*
 * Checks that SmartActionsManager turns pre-session settings into a list of enabled types and
 * saved attachment entities, and that refreshAction saves an action's edits. It also checks that a
 * reset clears them. Entities are read back through load on fresh instances, so the assertions see
 * stored state rather than the registry's live objects.
 */
package co.lorbemex.android

import co.lorbemex.android.clean.entity.psa.PreSessionSmartActionSetting
import com.mirobex.features.ujet.domain.HostApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class SmartActionsManagerTest {

    /**
     * Builds one action setting; only enabled and title are set, and every other field keeps its
     * default.
     */
    private fun setting(enabled: Boolean, title: String) = PreSessionSmartActionSetting.ActionSetting().apply {
        this.enabled = enabled
        this.title = title
    }

    @Test
    fun theMenusSmartActionsAreKeptInTheirCachesAndAResetClearsThem() {
        // Ujet.init starts the manager on the four caches of the provider registry.
        Ujet.init(RuntimeEnvironment.getApplication())
        val settings = PreSessionSmartActionSetting().apply {
            photo = setting(true, "Photos of the parcel")
            // A whitespace-only title is saved as no title, as the null check further down shows.
            text = setting(true, "  ")
            // Disabled, so VIDEO is left out of the enabled types, and the expected order is photo
            // then text.
            video = setting(false, "Video")
        }
        SmartActionsManager.INSTANCE.updateEnabledTypes(settings)
        SmartActionsManager.INSTANCE.applySettings(settings)

        assertEquals(listOf(MediaRequestType.PHOTO, MediaRequestType.TEXT), SmartActionsManager.enabledTypes)
        // A fresh entity reads what was saved: the title, and no title where it was blank.
        val photo = PhotoAttachment()
        assertEquals("Photos of the parcel", photo.load(PhotoAttachment::class.java)!!.title)
        assertNull(TextAttachment().load(TextAttachment::class.java)!!.title)

        // Edits are made to the registry's own instance, which is the object refreshAction then
        // saves.
        val text = ProviderRegistry.get(TextAttachment::class.java)
        text.text = "Order 1234"
        text.completed = true
        SmartActionsManager.INSTANCE.refreshAction(text)
        assertEquals("Order 1234", TextAttachment().load(TextAttachment::class.java)!!.text)

        SmartActionsManager.resetSmartActions()
        val reset = TextAttachment().load(TextAttachment::class.java)!!
        assertEquals("", reset.text)
        assertFalse(reset.completed)
    }
}
