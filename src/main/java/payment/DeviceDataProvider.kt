/*
 * Abstracts device data collection as one suspend call that returns DeviceData.
 */
package payment

import payment.values.DeviceData

interface DeviceDataProvider {
    suspend fun collectDeviceData(): DeviceData
}
