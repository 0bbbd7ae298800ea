/*
 * Plain holder for a result's payload, numeric code, description and text.
 */
package app.http;

public final class ResultInfo {
    public ResultPayload payload;
    public int code;
    public String description;
    public String text;
}
