package co.lorbemex.android;

/**
 * The virtual agent serving a call or chat, as the server describes it.
 */
public class VirtualAgent {
    @JsonFieldName("id")
    public int id;

    @JsonFieldName("name")
    public String name;

    @JsonFieldName("avatar_url")
    public String avatarUrl;
}
