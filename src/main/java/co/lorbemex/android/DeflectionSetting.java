package co.lorbemex.android;

/**
 * Bound from JSON by the JsonKey names. menuId is a primitive int.
 */
public class DeflectionSetting {
    @JsonKey("deflection_type")
    public String deflectionType;

    @JsonKey("menu_id")
    public int menuId;
}
