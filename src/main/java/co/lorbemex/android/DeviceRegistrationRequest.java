/*
 * Request body for device registration, mapped to JSON by field name.
 */
package co.lorbemex.android;

public class DeviceRegistrationRequest {

  @JsonFieldName("id")
  public int deviceId;

  @JsonFieldName("phone_number")
  public String phoneNumber;

  @JsonFieldName("device_token")
  public String deviceToken;

  @JsonFieldName("device_type")
  public String deviceType;

  public DeviceRegistrationRequest() {
  }

  /**
   * Sets the token and a fixed android type. deviceId stays 0 and phoneNumber stays null.
   */
  public DeviceRegistrationRequest(String deviceToken) {
    this.deviceToken = deviceToken;
    this.deviceType = "android";
  }
}
