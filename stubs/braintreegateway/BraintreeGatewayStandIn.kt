// Stand-in for Braintree's gateway (a payment service that is not rebuilt here): an HTTP server on
// this machine's loopback address that answers the configuration, card, 3-D Secure lookup, PayPal
// and Venmo (GraphQL payment context) calls that Braintree's Android classes make, from the requests
// it gets. The client token it issues points the client at it.
package braintreegateway

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class BraintreeGatewayStandIn(
    private val merchantId: String = "stand_in_merchant",
    var payPalEnabled: Boolean = true,
    var venmoEnabled: Boolean = true,
    var threeDSecureEnabled: Boolean = true,
    var googlePayEnabled: Boolean = true,
) : Closeable {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val fingerprints = ConcurrentHashMap.newKeySet<String>()
    private val cardNonces = ConcurrentHashMap<String, JSONObject>()
    private val billingAgreements = ConcurrentHashMap<String, Pair<String, String>>()
    private val venmoContexts = ConcurrentHashMap<String, JSONObject>()
    private val jwtKey = UUID.randomUUID().toString().toByteArray()
    private val googlePayFingerprint = UUID.randomUUID().toString()

    /**
     * "METHOD path" of every request, in arrival order.
     */
    val requests: MutableList<String> = CopyOnWriteArrayList()

    val baseUrl: String
        get() = "http://${server.address.address.hostAddress}:${server.address.port}"

    private val clientApiUrl: String
        get() = "$baseUrl/merchants/$merchantId/client_api"

    init {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                respond(exchange, 500, JSONObject().put("error", JSONObject().put("message", e.toString())))
            }
        }
        server.start()
    }

    /**
     * A new client token, with its own authorization fingerprint.
     */
    fun clientToken(): String {
        val fingerprint = UUID.randomUUID().toString()
        fingerprints.add(fingerprint)
        val json = JSONObject()
            .put("version", 2)
            .put("configUrl", "$clientApiUrl/v1/configuration")
            .put("authorizationFingerprint", fingerprint)
        return Base64.getEncoder().encodeToString(json.toString().toByteArray())
    }

    /**
     * Client tokens issued before this call are refused from now on.
     */
    fun expireClientTokens() {
        fingerprints.clear()
    }

    /**
     * Where the payer's browser goes after the approval page at approvalUrl: the request's return
     * URL when the payer agrees, its cancel URL when not.
     */
    fun payerRedirect(approvalUrl: String, approved: Boolean): String {
        val token = parseQuery(URI(approvalUrl).rawQuery).getValue("ba_token")
        val (returnUrl, cancelUrl) = billingAgreements.getValue(token)
        return (if (approved) returnUrl else cancelUrl) + "?token=EC-$token&ba_token=$token"
    }

    /**
     * What the Venmo app reports to Venmo once the payer approves the payment context it was opened
     * with, under the access token the configuration gave out: the context then holds the payer's
     * user name and a new Venmo account nonce.
     */
    fun venmoPayerApproves(paymentContextId: String, accessToken: String, userName: String) {
        check(accessToken == "access-$merchantId") { "Unknown Venmo access token" }
        val context = checkNotNull(venmoContexts[paymentContextId]) { "Unknown Venmo payment context" }
        context.put("paymentMethodId", UUID.randomUUID().toString()).put("userName", userName)
    }

    /**
     * What the Google Pay sheet hands back for a Google Pay request (the PaymentDataRequest JSON
     * Braintree built) once the payer picks the card: the payment data whose token is a card nonce
     * this gateway issued for the Google Pay fingerprint its configuration gave out.
     */
    fun googlePayPaymentData(paymentDataRequestJson: String, cardNumber: String = "4111111111111111"): String {
        val request = JSONObject(paymentDataRequestJson)
        val card = (0 until request.getJSONArray("allowedPaymentMethods").length())
            .map { request.getJSONArray("allowedPaymentMethods").getJSONObject(it) }
            .first { it.getString("type") == "CARD" }
        val parameters = card.getJSONObject("tokenizationSpecification").getJSONObject("parameters")
        check(parameters.getString("braintree:authorizationFingerprint") == googlePayFingerprint) { "Unknown fingerprint" }
        val network = if (cardNumber.startsWith("4")) "VISA" else "MASTERCARD"
        val nonce = UUID.randomUUID().toString()
        val paymentMethod = JSONObject()
            .put("type", "AndroidPayCard")
            .put("nonce", nonce)
            .put("description", "Android Pay")
            .put("default", false)
            .put(
                "details",
                JSONObject()
                    .put("cardType", if (network == "VISA") "Visa" else "MasterCard")
                    .put("lastTwo", cardNumber.takeLast(2))
                    .put("lastFour", cardNumber.takeLast(4))
                    .put("bin", cardNumber.take(6))
                    .put("isNetworkTokenized", false)
            )
        cardNonces[nonce] = paymentMethod
        return JSONObject()
            .put("apiVersion", request.optInt("apiVersion", 2))
            .put(
                "paymentMethodData",
                JSONObject()
                    .put("type", "CARD")
                    .put("description", "$network \u2022\u2022\u2022\u2022 ${cardNumber.takeLast(4)}")
                    .put("info", JSONObject().put("cardNetwork", network).put("cardDetails", cardNumber.takeLast(4)))
                    .put(
                        "tokenizationData",
                        JSONObject()
                            .put("type", "PAYMENT_GATEWAY")
                            .put("token", JSONObject().put("androidPayCards", JSONArray().put(paymentMethod)).toString())
                    )
            )
            .toString()
    }

    override fun close() {
        server.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        requests.add("${exchange.requestMethod} $path")
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val json = if (body.isBlank()) JSONObject() else JSONObject(body)
        val query = parseQuery(exchange.requestURI.rawQuery)
        val fingerprint = query["authorizationFingerprint"] ?: json.optString("authorizationFingerprint")
            .ifEmpty { exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ") }
        if (fingerprint !in fingerprints) {
            respond(exchange, 401, error("Authorization fingerprint is invalid"))
            return
        }
        val route = path.removePrefix("/merchants/$merchantId/client_api")
        when {
            exchange.requestMethod == "GET" && route == "/v1/configuration" ->
                respond(exchange, 200, configuration())
            exchange.requestMethod == "POST" && route == "/v1/payment_methods/credit_cards" ->
                tokenizeCard(exchange, json.optJSONObject("creditCard") ?: json.optJSONObject("credit_card"))
            exchange.requestMethod == "POST" && route.matches(Regex("/v1/payment_methods/[^/]+/three_d_secure/lookup")) ->
                lookup(exchange, route.split("/")[3], json)
            exchange.requestMethod == "POST" && route == "/v1/paypal_hermes/setup_billing_agreement" ->
                setupBillingAgreement(exchange, json)
            exchange.requestMethod == "POST" && route == "/v1/payment_methods/paypal_accounts" ->
                tokenizePayPalAccount(exchange, json.optJSONObject("paypalAccount") ?: json.optJSONObject("paypal_account"))
            exchange.requestMethod == "POST" && path == "/graphql" -> graphQL(exchange, json)
            else -> respond(exchange, 404, error("No route for ${exchange.requestMethod} $route"))
        }
    }

    private fun configuration(): JSONObject = JSONObject()
        .put("clientApiUrl", clientApiUrl)
        .put("assetsUrl", baseUrl)
        .put("environment", "sandbox")
        .put("merchantId", merchantId)
        .put("challenges", JSONArray())
        .put("threeDSecureEnabled", threeDSecureEnabled)
        .put("cardinalAuthenticationJWT", cardinalJwt())
        .put("paypalEnabled", payPalEnabled)
        .put(
            "paypal",
            JSONObject()
                .put("displayName", merchantId)
                .put("clientId", "client-$merchantId")
                .put("environment", "offline")
                .put("currencyIsoCode", "USD")
        )
        .put(
            "payWithVenmo",
            if (venmoEnabled) {
                JSONObject()
                    .put("accessToken", "access-$merchantId")
                    .put("environment", "sandbox")
                    .put("merchantId", merchantId)
            } else {
                JSONObject()
            }
        )
        .put(
            "androidPay",
            JSONObject()
                .put("enabled", googlePayEnabled)
                .put("googleAuthorizationFingerprint", googlePayFingerprint)
                .put("environment", "sandbox")
                .put("displayName", merchantId)
                .put("supportedNetworks", JSONArray(listOf("visa", "mastercard", "amex")))
        )
        .put("graphQL", JSONObject().put("url", "$baseUrl/graphql").put("features", JSONArray()))
        .put("creditCards", JSONObject().put("supportedCardTypes", JSONArray(listOf("Visa", "MasterCard", "American Express"))))

    private fun tokenizeCard(exchange: HttpExchange, card: JSONObject?) {
        val number = card?.optString("number").orEmpty()
        val month = card?.optString("expirationMonth")?.toIntOrNull() ?: card?.optString("expiration_month")?.toIntOrNull()
        val fieldErrors = JSONArray()
        if (number.length !in 12..19 || !luhn(number)) {
            fieldErrors.put(JSONObject().put("field", "number").put("message", "Credit card number is invalid"))
        }
        if (month != null && month !in 1..12) {
            fieldErrors.put(JSONObject().put("field", "expirationMonth").put("message", "Expiration month is invalid"))
        }
        if (fieldErrors.length() > 0) {
            respond(
                exchange,
                422,
                error("Credit card is invalid").put(
                    "fieldErrors",
                    JSONArray().put(JSONObject().put("field", "creditCard").put("fieldErrors", fieldErrors))
                )
            )
            return
        }
        val nonce = UUID.randomUUID().toString()
        // Only three brands are recognised here: a leading 4 gives Visa, a 51–55 prefix gives
        // MasterCard, and 34 or 37 gives American Express. Any other number that passes the Luhn
        // check, such as a Discover card or a 2-series MasterCard, comes out as "Unknown". The
        // real gateway identifies those brands.
        val cardType = when {
            number.startsWith("4") -> "Visa"
            number.take(2).toInt() in 51..55 -> "MasterCard"
            number.startsWith("34") || number.startsWith("37") -> "American Express"
            else -> "Unknown"
        }
        val paymentMethod = JSONObject()
            .put("type", "CreditCard")
            .put("nonce", nonce)
            .put("description", "ending in ${number.takeLast(2)}")
            .put("default", false)
            .put(
                "details",
                JSONObject()
                    .put("cardType", cardType)
                    .put("lastTwo", number.takeLast(2))
                    .put("lastFour", number.takeLast(4))
                    .put("bin", number.take(6))
            )
            .put("threeDSecureInfo", JSONObject().put("liabilityShifted", false).put("liabilityShiftPossible", false))
        cardNonces[nonce] = paymentMethod
        respond(exchange, 201, JSONObject().put("creditCards", JSONArray().put(paymentMethod)))
    }

    private fun lookup(exchange: HttpExchange, nonce: String, request: JSONObject) {
        val card = cardNonces[nonce]
        val amount = request.optString("amount").toBigDecimalOrNull()
        // The real gateway decides enrollment, challenge and liability shift for each card and
        // issuer. This stub does not: any nonce it issued and any amount that parses give a
        // frictionless, authenticated result with liability shifted, a null acsUrl and transStatus
        // "Y". It never asks for a challenge and never fails authentication.
        when {
            card == null -> respond(exchange, 422, error("Payment method nonce is invalid"))
            amount == null -> respond(exchange, 422, error("Amount is invalid"))
            else -> {
                val verifiedNonce = UUID.randomUUID().toString()
                val threeDSecureInfo = JSONObject()
                    .put("liabilityShifted", true)
                    .put("liabilityShiftPossible", true)
                    .put("status", "authenticate_successful")
                    .put("enrolled", "Y")
                    .put("threeDSecureVersion", "2.2.0")
                val verified = JSONObject(card.toString())
                    .put("nonce", verifiedNonce)
                    .put("threeDSecureInfo", threeDSecureInfo)
                cardNonces[verifiedNonce] = verified
                respond(
                    exchange,
                    201,
                    JSONObject()
                        .put("paymentMethod", verified)
                        .put("threeDSecureInfo", threeDSecureInfo)
                        .put(
                            "lookup",
                            JSONObject()
                                .put("acsUrl", JSONObject.NULL)
                                .put("md", nonce)
                                .put("termUrl", "$baseUrl/three_d_secure/term")
                                .put("pareq", "")
                                .put("threeDSecureVersion", "2.2.0")
                                .put("transStatus", "Y")
                        )
                )
            }
        }
    }

    private fun setupBillingAgreement(exchange: HttpExchange, request: JSONObject) {
        if (!payPalEnabled) {
            respond(exchange, 422, error("PayPal is not enabled"))
            return
        }
        val returnUrl = request.optString("return_url")
        val cancelUrl = request.optString("cancel_url")
        if (returnUrl.isEmpty() || cancelUrl.isEmpty()) {
            respond(exchange, 422, error("Return URL is missing"))
            return
        }
        val token = "BA-" + UUID.randomUUID().toString().take(12).uppercase()
        billingAgreements[token] = returnUrl to cancelUrl
        respond(
            exchange,
            201,
            JSONObject().put("agreementSetup", JSONObject().put("approvalUrl", "$baseUrl/checkout?ba_token=$token"))
        )
    }

    private fun tokenizePayPalAccount(exchange: HttpExchange, account: JSONObject?) {
        val webUrl = account?.optJSONObject("response")?.optString("webURL").orEmpty()
        val token = parseQuery(runCatching { URI(webUrl).rawQuery }.getOrNull())["ba_token"]
        if (token == null || billingAgreements.remove(token) == null) {
            respond(exchange, 422, error("Billing agreement is invalid"))
            return
        }
        // Whoever the payer was, the account comes back with one fixed email and an empty
        // payerInfo. The real gateway returns the details of the PayPal payer who approved the
        // agreement.
        val paymentMethod = JSONObject()
            .put("type", "PayPalAccount")
            .put("nonce", UUID.randomUUID().toString())
            .put("description", "PayPal")
            .put("default", false)
            .put("details", JSONObject().put("email", "payer@example.com").put("payerInfo", JSONObject()))
        respond(exchange, 201, JSONObject().put("paypalAccounts", JSONArray().put(paymentMethod)))
    }

    /**
     * Venmo's GraphQL operations: creating a payment context for the merchant's Venmo profile, and
     * reading one back once the payer approved it in the Venmo app.
     */
    private fun graphQL(exchange: HttpExchange, request: JSONObject) {
        val query = request.optString("query")
        val variables = request.optJSONObject("variables") ?: JSONObject()
        when {
            query.contains("createVenmoPaymentContext") -> {
                val input = variables.optJSONObject("input") ?: JSONObject()
                if (input.optString("merchantProfileId") != merchantId) {
                    respond(exchange, 200, graphQLError("Merchant profile is invalid"))
                    return
                }
                val id = UUID.randomUUID().toString()
                venmoContexts[id] = JSONObject()
                val context = JSONObject().put("venmoPaymentContext", JSONObject().put("id", id))
                respond(exchange, 200, JSONObject().put("data", JSONObject().put("createVenmoPaymentContext", context)))
            }
            query.startsWith("query PaymentContext") -> {
                val context = venmoContexts[variables.optString("id")]
                if (context == null || !context.has("paymentMethodId")) {
                    respond(exchange, 200, graphQLError("Venmo payment context is not approved"))
                    return
                }
                respond(exchange, 200, JSONObject().put("data", JSONObject().put("node", context)))
            }
            else -> respond(exchange, 200, graphQLError("Unknown operation"))
        }
    }

    private fun graphQLError(message: String) = JSONObject().put(
        "errors",
        JSONArray().put(JSONObject().put("message", message).put("extensions", JSONObject().put("errorType", "developer_error")))
    )

    /**
     * A signed token for the 3-D Secure vendor SDK; its "jti" names the session.
     */
    private fun cardinalJwt(): String {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val header = encoder.encodeToString(JSONObject().put("alg", "HS256").put("typ", "JWT").toString().toByteArray())
        val payload = encoder.encodeToString(
            JSONObject().put("jti", UUID.randomUUID().toString()).put("iss", merchantId).toString().toByteArray()
        )
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(jwtKey, "HmacSHA256")) }
        val signature = encoder.encodeToString(mac.doFinal("$header.$payload".toByteArray()))
        return "$header.$payload.$signature"
    }

    private fun luhn(number: String): Boolean {
        if (!number.all(Char::isDigit)) return false
        val sum = number.reversed().mapIndexed { i, c ->
            val d = c - '0'
            if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
        }.sum()
        return sum % 10 == 0
    }

    private fun parseQuery(rawQuery: String?): Map<String, String> =
        rawQuery.orEmpty().split("&").filter { it.contains("=") }.associate {
            val (key, value) = it.split("=", limit = 2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

    private fun error(message: String) = JSONObject().put("error", JSONObject().put("message", message))

    private fun respond(exchange: HttpExchange, status: Int, json: JSONObject) {
        val bytes = json.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
