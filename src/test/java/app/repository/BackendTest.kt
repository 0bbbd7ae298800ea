/*
 * Runs the app's repositories and Retrofit setup end to end against the single backend object in
 * AppServers, reaching them through the application's dependency component. Each test signs an
 * account in with signIn, then reads results through await, which subscribes to a Single and pumps
 * the main looper until a value or an error arrives. Every test uses the same backend object, so
 * request counts are compared with a baseline taken at the start, and backend flags are reset in
 * finally blocks.
 */
package app.repository

import android.os.Looper
import app.di2.AppComponent
import appbackend.AppServers
import com.main.mirobex.MainApplication
import com.main.mirobex.StandInServersApplication
import com.main.mirobex.data.entity.AddressEntity
import io.reactivex.Single
import kotlinx.coroutines.runBlocking
import okio.Buffer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.HttpException

/**
 * The app's API calls through its component's Retrofit client, against the app servers' stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInServersApplication::class)
class BackendTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val component = app.getComponent() as AppComponent
    /**
     * There is one backend object for the whole run, so its request log and language list keep
     * entries from earlier tests.
     */
    private val backend = AppServers.backend

    private fun signIn(token: String, profile: JSONObject, addresses: List<JSONObject> = emptyList()) {
        backend.addAccount(token, profile, addresses)
        runBlocking { component.getAuthRepository().login(token, profile.getLong("id").toString()) }
        // Lets the work the login posted to the main looper run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The result as the app's main thread receives it. */
    private fun <T : Any> await(single: Single<T>): Result<T> {
        var result: Result<T>? = null
        val subscription = single.subscribe({ result = Result.success(it) }, { result = Result.failure(it) })
        // Waits at most 15 s, idling the main looper every 10 ms so that callbacks delivered there
        // can set result.
        val deadline = System.currentTimeMillis() + 15_000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        subscription.dispose()
        // If neither a value nor an error came before the deadline, result is still null and this
        // throws.
        return result!!
    }

    private fun userRequests() = backend.requests.count { it == "GET /api/v3/user" }

    @Test
    fun addressesComeByIdAndByPageForTheSignedInUserOnly() {
        // Three addresses with ids 101 to 103 and zips 10001 to 10003, so id 102 should give zip
        // 10002.
        signIn("token-addr", JSONObject().put("id", 11), (1..3).map { JSONObject().put("id", 100 + it).put("zip", "1000$it") })

        assertEquals("10002", await(component.getAddressRepository().getAddressById(102)).getOrThrow().zip)
        val page = await(component.initializeProvider.get().getAddresses(2)).getOrThrow()
        // Page 2 holds only id 103 of the three addresses, with 2 pages in all, which matches
        // pages of two items.
        assertEquals(listOf(103L), page.data.map { it.id })
        assertEquals(2 to 3, page.totalPages to page.totalCount)

        // Another user's address is not found.
        val missing = await(component.getAddressRepository().getAddressById(999)).exceptionOrNull() as HttpException
        assertEquals(404, missing.code())
        // Each call told the API the app's language.
        assertEquals("en-US", backend.languages.last())
    }

    @Test
    fun theProfileIsCachedInPrefsUntilItIsFetchedAgain() {
        // Baseline, because the shared backend's log already holds user requests from other tests.
        val requestsBefore = userRequests()
        // "points" of a type the app cannot read is dropped and keeps its default.
        signIn("token-cache", JSONObject().put("id", 12).put("first_name", "Ada").put("points", "many"))
        val repository = component.userProfileRepositoryProvider.get()

        val fetched = await(repository.getCachedOrFetchUser()).getOrThrow()
        assertEquals("Ada" to 0, fetched.firstName to fetched.points)
        assertEquals(requestsBefore + 1, userRequests())

        // Changes the profile on the server only, so the next cached read must still return Ada
        // and send no request.
        backend.addAccount("token-cache", JSONObject().put("id", 12).put("first_name", "Grace"))
        assertEquals("Ada", await(repository.getCachedOrFetchUser()).getOrThrow().firstName)
        assertEquals(requestsBefore + 1, userRequests())

        // Asks the server, which raises the count to two and replaces the cached copy with Grace.
        assertEquals("Grace", await(repository.fetchCurrentUser()).getOrThrow().firstName)
        assertEquals("Grace", repository.getCachedUser()!!.firstName)
        assertEquals(requestsBefore + 2, userRequests())
    }

    @Test
    fun aByteOrderMarkIsSkippedAndRequestEntitiesAreWrappedInTheirName() {
        signIn("token-bom", JSONObject().put("id", 13).put("email", "bom@example.com"))
        // Turned off in finally so that a failed assertion cannot leave the flag on for later
        // tests.
        backend.byteOrderMark = true
        try {
            val user = await(component.userProfileRepositoryProvider.get().fetchCurrentUser()).getOrThrow()
            assertEquals("bom@example.com", user.email)
        } finally {
            backend.byteOrderMark = false
        }

        // Takes the request body converter straight from the app's Retrofit instance, with no
        // parameter or method annotations, to see how an entity is serialized.
        val converter = component.apiRetrofitProvider.get()
            .requestBodyConverter<AddressEntity>(AddressEntity::class.java, arrayOf(), arrayOf())
        val body = Buffer().also { converter.convert(AddressEntity(id = 5, zip = "10005"))!!.writeTo(it) }.readUtf8()
        val json = JSONObject(body)
        // The entity must sit under a single top-level key, named address.
        assertEquals(listOf("address"), json.keys().asSequence().toList())
        assertEquals(5L to "10005", json.getJSONObject("address").let { it.getLong("id") to it.getString("zip") })
    }
}
