/*
 * JSON menu entry with a nullable Integer id and a name.
 */
package co.lorbemex.android;

public class MenuData {
    @JsonFieldName("id")
    public Integer id;
    @JsonFieldName("name")
    public String name;
}
