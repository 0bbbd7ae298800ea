/*
 * Payload whose integer deviceId is serialized under the JSON name "device_id".
 */
package co.lorbemex.android;

public final class DeviceIdPayload {
    @JsonFieldName("device_id")
    public int deviceId;

    public DeviceIdPayload(int deviceId) {
        this.deviceId = deviceId;
    }
}
