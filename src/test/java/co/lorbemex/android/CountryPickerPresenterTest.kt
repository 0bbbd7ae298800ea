/*
 * Tests CountryPickerPresenter with a hand-written ItemListView. The view records each list shown,
 * the picked region that the presenter reports through showError, and whether showEmpty was
 * called. `presenter` pins the default locale to the US and builds a fresh repository with English
 * as the preferred language. The first shown list is the device country, a null separator row, and
 * then every country sorted by English name. Searching replaces the list with the matches, and
 * picking one reports its region code and closes the picker.
 */
package co.lorbemex.android

import co.lorbemex.android.data.LocalRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CountryPickerPresenterTest {
    /**
     * Each showItems call is appended, and the tests read the last list shown.
     */
    private val shown = mutableListOf<List<PhoneNumberParts?>>()
    private var picked: String? = null
    private var closed = false

    private val view = object : ItemListView {
        override fun isFragmentAdded() = true
        override fun showItems(items: List<PhoneNumberParts?>) { shown += items }
        override fun showEmpty() { closed = true }
        override fun showError(message: String?) { picked = message }
    }

    private fun presenter(): CountryPickerPresenter {
        // Fixes both the device country (US, pinned first) and the display names and sort order.
        // With this order "Åland Islands" falls between Afghanistan and Albania.
        Locale.setDefault(Locale.US)
        val repository = LocalRepository(
            UjetConfiguration(android.os.Bundle(), 0, UjetOption.Builder().build()),
            RuntimeEnvironment.getApplication()
        )
        repository.setUserPreferredLanguage("en")
        return CountryPickerPresenter(repository, view)
    }

    @Test
    fun listsCountriesByNameSearchesAndReturnsThePickedRegion() {
        val presenter = presenter()
        presenter.start()

        // The device's country is pinned above a separator from the first display on.
        val all = shown.last()
        assertEquals("US", all[0]!!.regionCode)
        assertNull(all[1])
        assertEquals(listOf("Afghanistan", "Åland Islands", "Albania"), all.drop(2).take(3).map { it!!.name })
        assertEquals("+93", all[2]!!.dialingCode)

        presenter.showError("New Z")
        val found = shown.last().single()!!
        assertEquals("NZ", found.regionCode)

        presenter.showDetails(found)
        assertEquals("NZ", picked)
        assertEquals(true, closed)
    }

    @Test
    fun anEmptySearchPinsTheDeviceCountryAboveASeparator() {
        val presenter = presenter()
        presenter.showError("")
        // A search before start shows nothing, because the list is only built by start.
        assertEquals(0, shown.size)

        presenter.start()

        val rows = shown.last()
        assertEquals("US", rows[0]!!.regionCode)
        assertNull(rows[1])
        assertEquals("Afghanistan", rows[2]!!.name)
    }
}
