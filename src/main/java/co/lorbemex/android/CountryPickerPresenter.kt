/*
 * Builds a list of phone-number regions with their calling codes and localized names, and filters
 * it by a text query for an ItemListView. The region list is built once in the constructor, so it
 * reflects the preferred language and default locale at construction time. Queries passed to
 * showError are stored even before start. start then marks the presenter as running and either
 * replays the stored query or shows the full list. Searches run over allCountries, while the
 * unfiltered view shows countries, which may carry a pinned row and a null separator.
 */
package co.lorbemex.android

import co.lorbemex.android.data.LocalRepository
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Collections
import java.util.Locale

class CountryPickerPresenter(private val localRepository: LocalRepository, private val view: ItemListView) :
        MenuView2 {
    /**
     * Displayed list: the sorted regions, optionally preceded by the current-locale row and a null
     * entry; nullable elements exist only for that separator.
     */
    private var countries: MutableList<PhoneNumberParts?>? = null
    /**
     * Sorted regions without the pinned row or separator, and the only list that showError
     * searches.
     */
    private var allCountries: MutableList<PhoneNumberParts>? = null
    private var started: Boolean = false
    private var searchQuery: String? = null
    private val phoneNumberUtil: PhoneNumberUtil

    init {
        this.phoneNumberUtil = PhoneNumberUtil.getInstance()
        loadCountries()
    }

    /**
     * Reaches the view only while its fragment is added; the region code is passed to
     * view.showError, then the empty state is shown.
     */
    override fun showDetails(country: PhoneNumberParts) {
        if (view.isFragmentAdded()) {
            view.showError(country.regionCode)
            view.showEmpty()
        }
    }

    private fun loadCountries() {
        val locale = Locale.getDefault()
        // Can be empty when the default locale has no country; then no region matches below and
        // nothing is pinned.
        val localeCountry = locale
                .country
        val preferredLanguage = localRepository.userPreferredLanguage
        val languageLocale = Locale(preferredLanguage, "")
        var currentLocalePhone: PhoneNumberParts? = null
        val partList = ArrayList<PhoneNumberParts?>()
        for (region in phoneNumberUtil.supportedRegions) {
            val callingCode = phoneNumberUtil.getCountryCodeForRegion(region).toString()
            // Names come out in the preferred language; for example, region "DE" with preferred
            // language "en" gives "Germany".
            val name = Locale(preferredLanguage, region).getDisplayCountry(languageLocale)
            partList.add(PhoneNumberParts(callingCode, region, name))
            if (region == localeCountry) {
                // A separate object from the one added to partList, so the pinned row and its
                // sorted entry are two instances with equal content.
                currentLocalePhone = PhoneNumberParts(
                        phoneNumberUtil.getCountryCodeForRegion(region).toString(),
                        region,
                        Locale(preferredLanguage, region).getDisplayCountry(languageLocale))
            }
        }
        Collections.sort(partList, CountryComparator())
        // Copied before pinning, so searches use the sorted list without the pinned
        // row or separator.
        allCountries = ArrayList(partList.filterNotNull())
        // The current country is pinned on top, followed by a separator
        if (currentLocalePhone != null) {
            partList.add(0, currentLocalePhone)
            partList.add(1, null)
        }
        countries = partList
    }

    /**
     * Also serves as the search entry point: the query is saved first so that start can replay it
     * if the presenter hasn't started yet.
     */
    override fun showError(errorMessage: String?) {
        searchQuery = errorMessage
        if (!started) {
            return
        }
        // An empty query restores countries, which includes the pinned row. With no query at all,
        // start() shows countries as well.
        if (null == errorMessage || errorMessage.isEmpty()) {
            if (view.isFragmentAdded()) {
                countries?.let { view.showItems(it) }
            }
        } else {
            val query = errorMessage.lowercase(Locale.getDefault())
                    .replace("\\s".toRegex(), "")
            val foundCountries = ArrayList<PhoneNumberParts?>()
            allCountries?.let {
                for (country in it) {
                    // formattedNumber acts as a per-item cache of the normalized name, filled on
                    // the first search and reused by later ones.
                    if (null == country.formattedNumber) {
                        country.formattedNumber = country.name.lowercase(Locale.getDefault())
                        country.formattedNumber = country.formattedNumber?.replace("\\s".toRegex(), "")
                    }
                    val formatted = country.formattedNumber ?: country.name
                    if (formatted.contains(query)) {
                        foundCountries.add(country)
                    }
                }
            }
            if (view.isFragmentAdded()) {
                // Results hold no pinned row or separator; an empty result list is still sent to
                // the view.
                view.showItems(foundCountries)
            }
        }
    }

    override fun start() {
        started = true
        // A query saved before start takes the place of the full list.
        if (null != searchQuery) {
            showError(searchQuery)
            return
        }
        if (view.isFragmentAdded()) {
            countries?.let { view.showItems(it) }
        }
    }
}
