package co.lorbemex.android;

/**
 * The agent serving a call or chat, as the server describes it.
 */
public class Agent {
    @JsonFieldName("id")
    public int id;

    @JsonFieldName("name")
    public String name;

    @JsonFieldName("avatar_url")
    public String avatarUrl;

    @JsonFieldName("title")
    public String title;

    /** When the agent joined the conversation (epoch ms); AgentManager orders agents by it. */
    public long joinTime;
}
