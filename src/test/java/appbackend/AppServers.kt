package appbackend

import org.json.JSONObject

/**
 * One stand-in of the app's servers for all shell tests (StandInServersApplication points the app
 * at it). It holds translations for en_US and fr_FR only.
 */
object AppServers {
    val backend = AppBackendStandIn(
        translations = mapOf(
            "en_US" to JSONObject().put("cart", JSONObject().put("title", "Your cart ({{count}})")),
            "fr_FR" to JSONObject().put("cart", JSONObject().put("title", "Votre panier ({{count}})")),
        )
    )
}
