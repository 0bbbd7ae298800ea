/*
 * JSON model mapping deflection_type and menu_id onto fields.
 */
package co.lorbemex.android;

public class DeflectionSetting {
    @JsonFieldName("deflection_type")
    public String deflectionType;

    @JsonFieldName("menu_id")
    public int menuId;
}
