/*
 * Turns the callback-based Braintree DataCollector into a suspend call. collectDeviceData opens a
 * callbackFlow, and the collector's callback sends one DeviceData through emitResult. first() then
 * returns that value and cancels the flow, so a collection error is logged and never thrown to the
 * caller.
 */
package payment

import android.content.Context
import app.logging.Logger
import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.DataCollector
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import payment.values.DeviceData

class BraintreeDeviceDataProvider(
    private val context: Context,
    braintreeClient: BraintreeClient
) : DeviceDataProvider {
    private val dataCollector = DataCollector(braintreeClient)

    override suspend fun collectDeviceData(): DeviceData {
        return callbackFlow<DeviceData> {
            // A null deviceData string becomes an empty one before emitResult sees it.
            dataCollector.collectDeviceData(context) { deviceData, exception ->
                emitResult(deviceData = deviceData.orEmpty(), exception = exception)
            }

            // Keeps the producer open until first() cancels it, because callbackFlow fails if its
            // block returns without awaitClose.
            awaitClose()
        }.first()
    }

    // Falls back to empty device data when collection fails.
    private fun ProducerScope<DeviceData>.emitResult(deviceData: String, exception: Exception?) {
        if (exception == null) {
            // trySend is used because the callback is not a suspend context, and it does not
            // suspend.
            trySend(DeviceData(deviceData))
        } else {
            Logger.logWithThrowable(
                TAG,
                "Error collecting device data",
                exception
            )
            trySend(DeviceData(""))
        }
    }

    companion object {
        private const val TAG = "device_data_provider"
    }
}
