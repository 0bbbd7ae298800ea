/*
 * Stores consent for each area as a boolean in private shared preferences and exposes each area as
 * a state flow. A missing key means Unknown, true means Granted and false means Denied. Writes go
 * only to preferences, and a change listener then rereads the changed key and updates the matching
 * flow. Because of this, the flows also follow writes that other code makes through the same
 * preferences instance.
 */
package consent

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import privacy.AreaConsent
import privacy.ConsentArea
import privacy.ConsentState
import privacy.ConsentStates
import privacy.ConsentStore

class NovusConsentRepository(context: Context) : ConsentStore {

    companion object {}

    /**
     * Each area is stored under one of these keys; toPreference and toConsentArea map areas to
     * keys and back one to one.
     */
    enum class ConsentPreference(val key: String) {
        ADVERTISING("consent_advertising"),
        FUNCTIONAL("consent_functional"),
        MARKETING("consent_marketing");
    }

    private val preferences = context.getSharedPreferences("NovusConsentPrefs", Context.MODE_PRIVATE)
    /**
     * These must stay below preferences, because createState reads preferences while the object is
     * being built; moving them above would read it before it is set.
     */
    private val advertisingState = MutableStateFlow(createState(ConsentArea.Advertising))
    private val functionalState = MutableStateFlow(createState(ConsentArea.Functional))
    private val marketingState = MutableStateFlow(createState(ConsentArea.Marketing))

    // Held in a field: preferences keep only a weak reference to their listeners.
    private val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
        notifyPreferenceChanged(key)
    }

    /**
     * The listener is registered only after all fields exist, since a callback touches the state
     * flows.
     */
    init {
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    override fun isGranted(area: ConsentArea): Boolean {
        val state = when (area) {
            ConsentArea.Advertising -> advertisingState.value.state
            ConsentArea.Functional -> functionalState.value.state
            ConsentArea.Marketing -> marketingState.value.state
        }
        // Unknown reads as not granted.
        return state.asNullableBoolean() ?: false
    }

    override fun observeConsent(area: ConsentArea): Flow<AreaConsent> {
        val flow = when(area) {
            ConsentArea.Advertising -> advertisingState
            ConsentArea.Functional -> functionalState
            ConsentArea.Marketing -> marketingState
        }
        // Comparing only the state means a rebuilt AreaConsent with the same state is not emitted
        // again, whatever equality AreaConsent defines.
        return flow.distinctUntilChanged { old, new -> old.state == new.state }
    }

    override fun setConsentState(area: ConsentArea, state: ConsentState) {
        // Granted stores true and Denied stores false; Unknown maps to null, which removes the
        // key so the area reads back as Unknown.
        writePreference(toPreference(area), state.asNullableBoolean())
    }

    private fun createState(area: ConsentArea): AreaConsent {
        return AreaConsent(area, readState(toPreference(area)))
    }

    private fun toPreference(ca: ConsentArea): ConsentPreference {
        return when (ca) {
            ConsentArea.Advertising -> ConsentPreference.ADVERTISING
            ConsentArea.Functional -> ConsentPreference.FUNCTIONAL
            ConsentArea.Marketing -> ConsentPreference.MARKETING
        }
    }

    private fun toConsentArea(pref: ConsentPreference): ConsentArea {
        return when (pref) {
            ConsentPreference.ADVERTISING -> ConsentArea.Advertising
            ConsentPreference.FUNCTIONAL -> ConsentArea.Functional
            ConsentPreference.MARKETING -> ConsentArea.Marketing
        }
    }

    /**
     * The contains check comes first because getBoolean's false default would otherwise make a
     * missing key read as Denied.
     */
    private fun readState(pref: ConsentPreference): ConsentState {
        return if (preferences.contains(pref.key)) {
            ConsentStates.fromBoolean(preferences.getBoolean(pref.key, false))
        } else {
            ConsentState.Unknown
        }
    }

    /**
     * The edit extension applies by default, so memory changes at once and the disk write happens
     * in the background.
     */
    private fun writePreference(pref: ConsentPreference, value: Boolean?) {
        if (value == null) {
            preferences.edit {
                remove(pref.key)
            }
        } else {
            preferences.edit {
                putBoolean(pref.key, value)
            }
        }
    }

    private fun ConsentState.asNullableBoolean(): Boolean? {
        return when (this) {
            ConsentState.Granted -> true
            ConsentState.Denied -> false
            ConsentState.Unknown -> null
        }
    }

    /**
     * Keys that are not in ConsentPreference, and a null key, are ignored. For example, removing
     * consent_marketing rebuilds Marketing as Unknown and stores it in marketingState.
     */
    private fun notifyPreferenceChanged(key: String?) {
        val preference = ConsentPreference.values().firstOrNull { p -> p.key == key } ?: return
        val consent = createState(toConsentArea(preference))
        when (preference) {
            ConsentPreference.ADVERTISING -> advertisingState.value = consent
            ConsentPreference.FUNCTIONAL -> functionalState.value = consent
            ConsentPreference.MARKETING -> marketingState.value = consent
        }
    }
}
