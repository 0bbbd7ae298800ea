/*
 * Maps each request method to the verb string sent with the request.
 */
package co.lorbemex.android;

public enum HttpMethod {
  Get("GET"),
  Post("POST"),
  Put("PUT"),
  Patch("POST"), // Sent as POST
  Delete("DELETE");

  public final String value;

  HttpMethod(String value) {
    this.value = value;
  }
}
