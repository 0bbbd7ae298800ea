package privacy

import kotlinx.coroutines.flow.Flow

/**
 * The user's consent per area. The app's one store is consent.NovusConsentRepository; its callers
 * ask it in the forms below.
 */
interface ConsentStore {
    fun isGranted(area: ConsentArea): Boolean
    fun observeConsent(area: ConsentArea): Flow<AreaConsent>
    fun setConsentState(area: ConsentArea, state: ConsentState)

    /**
     * Marketing consent: Firebase, Braze and the analytics ids.
     */
    fun isConsentGiven(): Boolean = isGranted(ConsentArea.Marketing)

    fun hasConsent(): Boolean = isConsentGiven()

    /**
     * Functional consent, which crash reporting follows.
     */
    fun isConsentRequired(): Boolean = isGranted(ConsentArea.Functional)

    fun observeConsentStatus(area: ConsentArea): Flow<AreaConsent> = observeConsent(area)

    fun setConsent(area: ConsentArea, granted: Boolean) =
        setConsentState(area, if (granted) ConsentState.Granted else ConsentState.Denied)
}

enum class ConsentArea { Advertising, Functional, Marketing }

enum class ConsentState { Granted, Denied, Unknown }

data class AreaConsent(val area: ConsentArea, val state: ConsentState)

object ConsentStates {
    fun fromBoolean(granted: Boolean): ConsentState = if (granted) ConsentState.Granted else ConsentState.Denied
}
