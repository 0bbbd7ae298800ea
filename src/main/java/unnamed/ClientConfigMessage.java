package unnamed;

import java.util.List;

public final class ClientConfigMessage extends ProtoMessage implements ProtoMessageOrBuilder {
    private static final ClientConfigMessage DEFAULT_INSTANCE;
    private int bitField;
    private long timestamp;
    private int flags;
    private boolean enabled;
    private String name = "";
    private ProtoList itemList = ProtoMessage.emptyProtoList();
    private ProtoList eventList = ProtoMessage.emptyProtoList();
    private ProtoList extraList = ProtoMessage.emptyProtoList();
    private String label = "";
    private ProtoList tagList = ProtoMessage.emptyProtoList();

    public static void setEvent(ClientConfigMessage message, int index, ClientEvent event) {
        if (event == null) {
            throw null;
        }
        ProtoList listEnsureIsMutable = message.eventList;
        if (!listEnsureIsMutable.isMutable()) {
            message.eventList = ProtoMessage.mutableCopy(listEnsureIsMutable);
        }
        message.eventList.set(index, event);
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, Object arg1, Object arg2) {
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return ProtoMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", ClientItem.class, "", ClientEvent.class, "", ClientExtra.class, "", "", "", ClientTag.class});
            case 3:
                return new ClientConfigMessage();
            case 4:
                return new ClientConfigMessageBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ClientConfigMessageBuilder newBuilder() {
        return (ClientConfigMessageBuilder) DEFAULT_INSTANCE.newMutableInstance();
    }

    public static ClientConfigMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ClientConfigMessage getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public static void clearExtras(ClientConfigMessage message) {
        message.extraList = ProtoMessage.emptyProtoList();
    }

    static {
        ClientConfigMessage clientConfigMessage = new ClientConfigMessage();
        DEFAULT_INSTANCE = clientConfigMessage;
        ProtoMessage.registerDefaultInstance(ClientConfigMessage.class, clientConfigMessage);
    }

    public final String getName() {
        return this.name;
    }

    public final List getExtraList() {
        return this.extraList;
    }

    public final List getTagList() {
        return this.tagList;
    }

    public final List getItemList() {
        return this.itemList;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean hasLabel() {
        return (this.bitField & 2) != 0;
    }

    public final boolean hasName() {
        return (this.bitField & 1) != 0;
    }

    public final int getTagCount() {
        return this.tagList.size();
    }

    public final int getEventCount() {
        return this.eventList.size();
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final ClientEvent getEvent(int index) {
        return (ClientEvent) this.eventList.get(index);
    }
}
