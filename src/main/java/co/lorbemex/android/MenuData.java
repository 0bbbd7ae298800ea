package co.lorbemex.android;

public class MenuData {
    /**
     * id is an Integer, so it can hold null.
     */
    @JsonField("id")
    public Integer id;
    @JsonField("name")
    public String name;
}
