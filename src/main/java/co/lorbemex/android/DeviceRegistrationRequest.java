package co.lorbemex.android;

public class DeviceRegistrationRequest {

  @SerializedName("id")
  public int deviceId;

  @SerializedName("phone_number")
  public String phoneNumber;

  @SerializedName("device_token")
  public String deviceToken;

  @SerializedName("device_type")
  public String deviceType;

  public DeviceRegistrationRequest() {
  }

  /**
   * This form fixes device_type to "android"; deviceId stays 0 and phoneNumber stays null.
   */
  public DeviceRegistrationRequest(String deviceToken) {
    this.deviceToken = deviceToken;
    this.deviceType = "android";
  }
}
