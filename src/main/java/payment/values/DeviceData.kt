/*
 * Holds collected device data as its own type, not a bare string.
 */
package payment.values

data class DeviceData(val value: String)
