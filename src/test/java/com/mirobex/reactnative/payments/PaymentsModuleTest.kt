/*
 * Robolectric tests of PaymentsModule against BraintreeGatewayStandIn, a payment flow built on a
 * FragmentActivity and a React context whose device events are recorded. setUp makes a fresh
 * gateway, creates the activity, builds the BraintreePaymentFlow during creation, resumes the
 * activity and starts collecting the router's events into events; the module gets the router
 * through a lambda. Each test calls a module method with a RecordingPromise and idles the main
 * looper until it settles. Outside steps, such as the PayPal browser trip, the Google Pay sheet
 * and the Venmo app, are played by reading the started intent and feeding a result back. Checks
 * cover the promise's value or code, the flow's analytics events in order and the events sent to
 * JavaScript.
 */
package com.mirobex.reactnative.payments

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.work.Configuration
import androidx.work.WorkManager
import app.braintree.flow.BraintreePaymentFlow
import app.payment.event.PaymentProcessEvent
import app.payment.event.PrePaymentProcessFailureEvent
import app.payment.event.ThreeDsAuthEvent
import app.payment.event.TokenizeCardEvent
import app.payment.event.TokenizePayPalEvent
import analytics.AnalyticsEvent
import braintreegateway.BraintreeGatewayStandIn
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.braintreepayments.api.ShadowSignatureVerifier
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import events.PaymentUiEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import payment.ActivityRouter
import payment.PaymentSystem

@RunWith(RobolectricTestRunner::class)
@Config(
    application = Application::class,
    shadows = [ShadowArguments::class, ShadowReactContext::class, ShadowSignatureVerifier::class],
    instrumentedPackages = ["com.facebook.react.bridge"]
)
class PaymentsModuleTest {
    private lateinit var gateway: BraintreeGatewayStandIn
    private lateinit var controller: ActivityController<FragmentActivity>
    private lateinit var router: ActivityRouter
    private lateinit var module: PaymentsModule
    /**
     * Filled by the collector started in setUp, in arrival order; tests compare it by index and by
     * whole list.
     */
    private val events = mutableListOf<AnalyticsEvent>()
    /**
     * Unconfined lets the collector run on the emitting thread, with no dispatch to wait for
     * before an event is in the list.
     */
    private val eventScope = CoroutineScope(Dispatchers.Unconfined)

    @Before
    fun setUp() {
        val application = RuntimeEnvironment.getApplication()
        // Braintree's analytics need WorkManager, which the app's start-up sets up once per process.
        runCatching { WorkManager.initialize(application, Configuration.Builder().build()) }
        gateway = BraintreeGatewayStandIn()
        // The recorded device events are held on the shadow class, not per context, so they are
        // cleared before each test.
        ShadowReactContext.deviceEvents.clear()
        // As TabsActivity does: the flow is built while the activity is being created.
        controller = Robolectric.buildActivity(FragmentActivity::class.java).create()
        router = BraintreePaymentFlow.createFlow(controller.get())
        controller.start().resume()
        // Each item is a PaymentUiEvent, and only its paymentEvent is recorded.
        eventScope.launch { router.events.collect { events += (it as PaymentUiEvent).paymentEvent } }
        val reactContext = ReactApplicationContext(application)
        reactContext.onHostResume(controller.get())
        // The lambda hands the module the router built above.
        module = PaymentsModule(reactContext) { router }
    }

    @After
    fun tearDown() {
        // Stops the collector first, then lets the module release what it holds and shuts the
        // gateway down.
        eventScope.cancel()
        module.invalidate()
        gateway.close()
    }

    @Test
    fun listsThePaymentMethodsAvailableOnThisDevice() {
        val promise = call { module.getAvailablePaymentMethods(tokenParams(), it) }

        val methods = promise.value as JavaOnlyArray
        // Google Pay needs Play services' wallet and Venmo its app, neither of which is here.
        assertEquals(
            listOf("creditCard", "payPal"),
            (0 until methods.size()).map { methods.getMap(it).getString("paymentSystem") }
        )
        // For PayPal the id is the same string as the payment system.
        assertEquals("payPal", methods.getMap(1).getString("id"))
    }

    @Test
    fun listingWithARefusedClientTokenEndsWithTheError() {
        // tokenParams() runs first, so the lazy token is issued before the gateway expires all
        // client tokens and the call below carries a refused token.
        val params = tokenParams()
        gateway.expireClientTokens()

        // 3-D Secure's availability check gets the configuration error and must end, not hang.
        val promise = call { module.getAvailablePaymentMethods(params, it) }

        // The configuration failure reaches JavaScript as the generic error code.
        assertEquals("E_UNKNOWN_ERROR", promise.code)
    }

    @Test
    fun tokenizesACardWithDeviceDataAttached() {
        val promise = call { module.tokenizeCard(cardParams("4111111111111111"), it) }

        val result = promise.value as JavaOnlyMap
        assertTrue(result.getString("paymentMethodNonce")!!.isNotEmpty())
        // The device data sent with the nonce contains a correlation_id.
        assertTrue(result.getString("deviceData")!!.contains("correlation_id"))
        assertTrue("POST /merchants/stand_in_merchant/client_api/v1/payment_methods/credit_cards" in gateway.requests)
        // Exactly these two flow events, so the tokenization emitted nothing else.
        assertEquals(listOf(TokenizeCardEvent.Started, TokenizeCardEvent.Finished), events)
        // The module hands the flow's payment events on to JavaScript.
        assertEquals(listOf("gp_tokenize_card_start", "gp_tokenize_card_finish"), javaScriptEvents().map { it.getString("name") })
        assertEquals("creditCard", javaScriptEvents()[0].getMap("properties")!!.getString("param_payment_system"))
    }

    @Test
    fun verifiesATokenizedCardWithThreeDSecure() {
        val card = call { module.tokenizeCard(cardParams("4111111111111111"), it) }.value as JavaOnlyMap
        // The nonce of the card tokenized above is the input for the verification.
        val cardNonce = card.getString("paymentMethodNonce")

        val promise = call { module.verifyThreeDSecure(threeDSecureParams(cardNonce!!), it) }

        val result = promise.value as JavaOnlyMap
        assertEquals("creditCard", result.getString("paymentSystem"))
        // Verification hands back a new nonce, not the card's.
        assertNotEquals(cardNonce, result.getString("paymentMethodNonce"))
        assertTrue(gateway.requests.any { it.endsWith("/v1/payment_methods/$cardNonce/three_d_secure/lookup") })
        // drop(2) skips the Started and Finished events of the card tokenization.
        assertEquals(
            listOf(ThreeDsAuthEvent.Started(PaymentSystem.CreditCard), ThreeDsAuthEvent.Successful(PaymentSystem.CreditCard)),
            events.drop(2)
        )
    }

    @Test
    fun aFailedThreeDSecureLookupIsAPreVerificationFailure() {
        // An unknown nonce makes the gateway's lookup fail before any verification.
        val promise = call { module.verifyThreeDSecure(threeDSecureParams("not-a-nonce"), it) }

        assertEquals("E_PAYMENTS_FAILED", promise.code)
        assertEquals(ThreeDsAuthEvent.FailedPreVerification(PaymentSystem.CreditCard), events.last())
    }

    @Test
    fun vaultsAPayPalAccountTheBuyerApproves() {
        // payWithPayPal plays the browser trip, here with the buyer approving.
        val promise = payWithPayPal(approved = true)

        val result = promise.value as JavaOnlyMap
        assertEquals("payPal", result.getString("paymentSystem"))
        assertTrue(result.getString("paymentMethodNonce")!!.isNotEmpty())
        assertEquals(listOf(TokenizePayPalEvent.Started, TokenizePayPalEvent.Finished), events)
    }

    @Test
    fun aPayPalVaultTheBuyerCancelsIsACancelNotAFailure() {
        val promise = payWithPayPal(approved = false)

        // A cancel has its own code, apart from E_PAYMENTS_FAILED.
        assertEquals("E_PAYMENTS_USER_CANCELED", promise.code)
        assertEquals(listOf(TokenizePayPalEvent.Started, TokenizePayPalEvent.Canceled), events)
    }

    @Test
    fun aPayPalVaultTheMerchantCannotOfferIsAFailure() {
        // With PayPal turned off at the gateway, the vault cannot start.
        gateway.payPalEnabled = false

        val promise = call { module.requestPayment(paymentParams("payPal"), it) }

        assertEquals("E_PAYMENTS_FAILED", promise.code)
        // Only the class is compared; the error code is then matched against what JavaScript
        // received.
        assertEquals(TokenizePayPalEvent.Failed::class, events.last()::class)
        val failed = javaScriptEvents().last().getMap("properties")!!
        // The flow event's error code reaches JavaScript as param_error_code of the last device
        // event.
        assertEquals((events.last() as TokenizePayPalEvent.Failed).errorCode, failed.getInt("param_error_code"))
    }

    @Test
    fun paysWithGooglePay() {
        // The payer answers the sheet with RESULT_OK and the payment data the gateway builds for
        // the sheet's request.
        val promise = payWithGooglePay(paymentParams("googlePay")) { sheet -> Activity.RESULT_OK to payerPicksCard(sheet) }

        val result = promise.value as JavaOnlyMap
        assertEquals("googlePay", result.getString("paymentSystem"))
        assertTrue(result.getString("paymentMethodNonce")!!.isNotEmpty())
        // The 12.0 total from paymentParams arrives as the string "12.00", with currency USD.
        assertEquals(
            PaymentProcessEvent.Start(PaymentSystem.GooglePay, PaymentProcessEvent.Start.PaymentInfo("12.00", "USD")),
            events[0]
        )
        assertTrue(events[1] is PaymentProcessEvent.Finish)
        // The same amount and currency go to JavaScript under param_payment_calculation.
        val calculation = javaScriptEvents()[0].getMap("properties")!!.getMap("param_payment_calculation")!!
        assertEquals("12.00" to "USD", calculation.getString("total") to calculation.getString("currency"))
    }

    @Test
    fun aGooglePayCardNonceIsFollowedUpWithThreeDSecureWhenAllowed() {
        // threeDSecureEnabled makes the module follow the Google Pay card nonce with 3-D Secure.
        val params = paymentParams("googlePay").apply { putBoolean("threeDSecureEnabled", true) }
        var cardNonce: String? = null

        val promise = payWithGooglePay(params) { sheet ->
            val data = payerPicksCard(sheet)
            // The tokenization token is itself a JSON string, so it is parsed again to reach the
            // first card's nonce.
            cardNonce = JSONObject(JSONObject(PaymentData.getFromIntent(data)!!.toJson())
                .getJSONObject("paymentMethodData").getJSONObject("tokenizationData").getString("token"))
                .getJSONArray("androidPayCards").getJSONObject(0).getString("nonce")
            Activity.RESULT_OK to data
        }

        val result = promise.value as JavaOnlyMap
        // 3-D Secure replaced the card nonce, so the final nonce differs from it.
        assertNotEquals(cardNonce, result.getString("paymentMethodNonce"))
        assertTrue(gateway.requests.any { it.endsWith("/v1/payment_methods/$cardNonce/three_d_secure/lookup") })
        // drop(2) skips the first two events, which come from the Google Pay step.
        assertEquals(
            listOf(ThreeDsAuthEvent.Started(PaymentSystem.GooglePay), ThreeDsAuthEvent.Successful(PaymentSystem.GooglePay)),
            events.drop(2)
        )
    }

    @Test
    fun aGooglePaySheetThePayerClosesIsACancel() {
        // RESULT_CANCELED with no data is the payer closing the sheet.
        val promise = payWithGooglePay(paymentParams("googlePay")) { Activity.RESULT_CANCELED to null }

        assertEquals("E_PAYMENTS_USER_CANCELED", promise.code)
        assertEquals(PaymentProcessEvent.Canceled(PaymentSystem.GooglePay), events.last())
    }

    @Test
    fun paysWithVenmoThroughTheVenmoAppAndFailsWithoutIt() {
        // Without the Venmo app on the device, the payment is refused at once.
        val refused = call { module.requestPayment(paymentParams("venmo"), it) }

        assertEquals("E_PAYMENTS_FAILED", refused.code)
        val failed = events.last() as PaymentProcessEvent.Failed
        assertEquals(PaymentSystem.Venmo, failed.paymentSystem)
        assertEquals(0, failed.errorCode)

        // With the Venmo app on the device: the payer approves the payment context the app opened it
        // with, and the Venmo app returns to the app.
        val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        packages.installPackage(PackageInfo().apply { packageName = "com.venmo" })
        // The package and its setup activity are both registered, so the flow finds an activity to
        // open.
        packages.addActivityIfNotPresent(ComponentName("com.venmo", "com.venmo.controller.SetupMerchantActivity"))
        val promise = RecordingPromise()
        module.requestPayment(paymentParams("venmo"), promise)
        val venmoApp = awaitStartedActivity()
        // The flow passes a payment context id and an access token as extras; the gateway's
        // approval needs both.
        val paymentContextId = venmoApp.getStringExtra("com.braintreepayments.api.EXTRA_RESOURCE_ID")!!
        gateway.venmoPayerApproves(paymentContextId, venmoApp.getStringExtra("com.braintreepayments.api.ACCESS_TOKEN")!!, "venmo_payer")
        val approval = Intent().putExtra("com.braintreepayments.api.EXTRA_RESOURCE_ID", paymentContextId)
        // Delivers the Venmo app's result, with the context id, to the activity that started it.
        shadowOf(controller.get()).receiveResult(venmoApp, Activity.RESULT_OK, approval)
        // The refused first attempt left its promise settled, so this waits on the new one only.
        await(promise)

        val result = promise.value as JavaOnlyMap
        assertEquals("venmo", result.getString("paymentSystem"))
        assertTrue(result.getString("paymentMethodNonce")!!.isNotEmpty())
        assertTrue(events.last() is PaymentProcessEvent.Finish)
    }

    @Test
    fun aNewClientTokenInvalidatesTheClientsToken() {
        // The first call fetches the configuration with the original token.
        call { module.tokenizeCard(cardParams("4111111111111111"), it) }
        gateway.expireClientTokens()

        // The lazy token is still the expired one, so this request is refused.
        val stale = call { module.requestPayment(paymentParams("payPal"), it) }
        // A newly issued token is passed explicitly, so the module fetches the configuration
        // again.
        val fresh = call { module.tokenizeCard(cardParams("4111111111111111", gateway.clientToken()), it) }

        // The refused token is a Braintree set-up error (code 20).
        assertEquals("E_PAYMENTS_FAILED", stale.code)
        // Indices 0 and 1 belong to the first card tokenization; the PayPal failure follows one
        // more event.
        val failed = events[3] as TokenizePayPalEvent.Failed
        assertEquals(20, failed.errorCode)
        assertTrue(failed.errorMessage.contains("Authorization fingerprint is invalid"))
        assertTrue((fresh.value as JavaOnlyMap).getString("paymentMethodNonce")!!.isNotEmpty())
        // Exactly two configuration fetches in the whole test: one per token that succeeded.
        assertEquals(2, gateway.requests.count { it.endsWith("/v1/configuration") })
    }

    @Test
    fun requestsThatCannotBeBuiltAreReportedBeforePayment() {
        // Card params lacking the creditCard map cannot be built, so the module rejects them as
        // bad input.
        val badCard = call { module.tokenizeCard(JavaOnlyMap.of("braintreeClientToken", token), it) }
        val cardPayment = call { module.requestPayment(paymentParams("creditCard"), it) }
        // "cash" matches no payment system, so its failure event carries null as the system.
        val unknown = call { module.requestPayment(paymentParams("cash"), it) }

        assertEquals("E_PAYMENTS_BAD_INPUT_DATA", badCard.code)
        assertEquals("E_PAYMENTS_PAYMENT_SYSTEM_NOT_SUPPORTED", cardPayment.code)
        assertEquals("E_PAYMENTS_PAYMENT_SYSTEM_NOT_SUPPORTED", unknown.code)
        // One failure event per call, in call order, with the message and code each request
        // produced.
        assertEquals(
            listOf(
                PrePaymentProcessFailureEvent(PaymentSystem.CreditCard, "Unknown error", 0),
                PrePaymentProcessFailureEvent(PaymentSystem.CreditCard, "Payment system 'creditCard' needs card details", 3),
                PrePaymentProcessFailureEvent(null, "Unknown error", 0),
            ),
            events
        )
    }

    /**
     * Lazy, so the token is issued by this test's gateway on first use and then reused by every
     * helper.
     */
    private val token by lazy { gateway.clientToken() }

    /**
     * Only device events named paymentEvent, reduced to their payloads.
     */
    private fun javaScriptEvents(): List<ReadableMap> =
        ShadowReactContext.deviceEvents.filter { it.first == "paymentEvent" }.map { it.second }

    private fun tokenParams() = JavaOnlyMap.of("braintreeClientToken", token)

    /**
     * clientToken defaults to the shared lazy token; a test can pass a newer one.
     */
    private fun cardParams(number: String, clientToken: String = token) = JavaOnlyMap.of(
        "braintreeClientToken", clientToken,
        "creditCard", JavaOnlyMap.of(
            "number", number,
            "cvv", "123",
            "expirationMonth", "12",
            "expirationYear", "2031",
            "billingAddress", JavaOnlyMap.of("postalCode", "12345", "line1", "1 Main St")
        )
    )

    private fun threeDSecureParams(nonce: String) = JavaOnlyMap.of(
        "braintreeClientToken", token,
        "paymentMethodNonce", nonce,
        "amount", 10.5,
        "email", "payer@example.com",
        "billingAddress", JavaOnlyMap.of("givenName", "Ada", "surname", "Lovelace", "postalCode", "12345")
    )

    private fun paymentParams(paymentSystem: String) = JavaOnlyMap.of(
        "braintreeClientToken", token,
        "paymentSystem", paymentSystem,
        "merchantId", "google-merchant",
        "paymentInfo", JavaOnlyMap.of("total", 12.0, "currency", "USD")
    )

    /**
     * The Google Pay sheet the app opened answers with the result the payer gives.
     */
    private fun payWithGooglePay(params: JavaOnlyMap, payer: (Intent) -> Pair<Int, Intent?>): RecordingPromise {
        val promise = RecordingPromise()
        module.requestPayment(params, promise)
        // The activity the flow starts is the Google Pay sheet, read as its intent.
        val sheet = awaitStartedActivity()
        val (resultCode, data) = payer(sheet)
        // Hands the payer's answer to the activity that opened the sheet, as the system would.
        shadowOf(controller.get()).receiveResult(sheet, resultCode, data)
        await(promise)
        return promise
    }

    private fun payerPicksCard(sheet: Intent): Intent {
        // The request the flow put into the sheet's extras is sent to the gateway, which returns
        // payment data for it.
        val request = sheet.getParcelableExtra<PaymentDataRequest>("com.braintreepayments.api.EXTRA_PAYMENT_DATA_REQUEST")!!
        return Intent().also { PaymentData.fromJson(gateway.googlePayPaymentData(request.toJson())).putIntoIntent(it) }
    }

    /**
     * The buyer's browser trip: the approval page the app opened sends the browser back to the app
     * through the return (or cancel) link, and the activity resumes with it.
     */
    private fun payWithPayPal(approved: Boolean): RecordingPromise {
        val promise = RecordingPromise()
        module.requestPayment(paymentParams("payPal"), promise)
        val opened = awaitStartedActivity()
        val redirect = gateway.payerRedirect(opened.data.toString(), approved)
        // Paused and stopped as if the browser were in front; the redirect then becomes the
        // activity's intent, so the flow reads the return link on resume.
        controller.pause().stop()
        controller.get().intent = Intent(Intent.ACTION_VIEW, Uri.parse(redirect))
        controller.restart().resume()
        await(promise)
        return promise
    }

    /**
     * Waits up to TIMEOUT_MS for the activity to start another, idling the looper every 10 ms.
     */
    private fun awaitStartedActivity(): Intent {
        val activity = shadowOf(controller.get())
        val deadline = System.currentTimeMillis() + TIMEOUT_MS
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            activity.nextStartedActivity?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("No activity was started")
    }

    private fun call(method: (RecordingPromise) -> Unit): RecordingPromise {
        val promise = RecordingPromise()
        method(promise)
        await(promise)
        return promise
    }

    /**
     * After the loop the looper is idled once more, so work posted as the promise settled runs
     * before the checks.
     */
    private fun await(promise: RecordingPromise) {
        val deadline = System.currentTimeMillis() + TIMEOUT_MS
        while (!promise.settled && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("The promise was not settled", promise.settled)
        // A rejected promise must not carry a value as well.
        if (promise.code != null) assertNull(promise.value)
    }

    private companion object {
        /**
         * Shared by both wait loops.
         */
        const val TIMEOUT_MS = 15_000L
    }
}
