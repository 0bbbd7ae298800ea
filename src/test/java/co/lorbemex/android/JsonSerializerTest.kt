/*
 * Round-trips objects through one JsonSerializer instance. An AuthToken wrapping an AuthPayload is
 * written, checked as raw JSON under snake_case keys such as end_user_id, and read back. Other
 * cases cover an enum read from its name, a map field, an empty object and a null input.
 */
package co.lorbemex.android

import co.lorbemex.android.api.lib.AuthToken
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class JsonSerializerTest {
    private val serializer = JsonSerializer()

    @Test
    fun writesAndReadsObjectsUnderTheirAnnotatedNames() {
        val payload = AuthPayload().apply { endUserId = 42; subdomain = "acme"; deviceId = "device-1" }

        val json = serializer.toJson(AuthToken("a.b.c", payload))

        val written = JSONObject(json)
        assertEquals("a.b.c", written.getString("authToken"))
        assertEquals(42, written.getJSONObject("payload").getInt("end_user_id"))
        val read = serializer.fromJson(json, AuthToken::class.java)
        assertEquals("a.b.c", read.authToken)
        assertEquals(42, read.payload!!.endUserId)
        assertEquals("device-1", read.payload!!.deviceId)
    }

    @Test
    fun readsEnumsMapsAndLeavesAbsentFieldsAtTheirDefaults() {
        val state = serializer.fromJson(
            """{"smart_action_id":3,"type":"PHOTO","is_agent_request":true}""",
            OngoingSmartActionState::class.java
        )
        assertEquals(3, state.smartActionId)
        assertEquals(MediaRequestType.PHOTO, state.type)
        assertTrue(state.isAgentRequest)

        val form = serializer.fromJson("""{"url":"http://uploads.test/","fields":{"key":"k1"}}""", UploadForm::class.java)
        assertEquals("http://uploads.test/", form.url)
        assertEquals("k1", form.fields["key"])

        // An empty object still yields an AuthPayload whose endUserId stays null, while a null
        // string yields null itself rather than an object.
        assertNull(serializer.fromJson("{}", AuthPayload::class.java).endUserId)
        assertNull(serializer.fromJson(null, AuthPayload::class.java))
    }
}
