package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public final class ClientConfigMessage extends GeneratedMessageLite<ClientConfigMessage, ClientConfigMessageBuilder> implements MessageLiteOrBuilder {
    private static final ClientConfigMessage DEFAULT_INSTANCE;
    private int bitField;
    private long timestamp;
    private int flags;
    private boolean enabled;
    private String name = "";
    private Internal.ProtobufList<ClientItem> itemList = GeneratedMessageLite.emptyProtobufList();
    private Internal.ProtobufList<ClientEvent> eventList = GeneratedMessageLite.emptyProtobufList();
    private Internal.ProtobufList<ClientExtra> extraList = GeneratedMessageLite.emptyProtobufList();
    private String label = "";
    private Internal.ProtobufList<ClientTag> tagList = GeneratedMessageLite.emptyProtobufList();

    public static void setEvent(ClientConfigMessage message, int index, ClientEvent event) {
        if (event == null) {
            throw null;
        }
        Internal.ProtobufList<ClientEvent> listEnsureIsMutable = message.eventList;
        if (!listEnsureIsMutable.isModifiable()) {
            message.eventList = GeneratedMessageLite.mutableCopy(listEnsureIsMutable);
        }
        message.eventList.set(index, event);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg1, Object arg2) {
        switch (methodToInvoke.ordinal()) {
            case 0:
                return (byte) 1;
            case 2:
                // proto2: 1 name, 2 label, 3 timestamp (has-bits 0-2), 4 items, 5 events, 6 extras,
                // 7 flags, 8 enabled (has-bits 3-4), 9 tags
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                        "\u0001\u0009\u0000\u0001\u0001\u0009\u0009\u0000\u0004\u0000"
                                + "\u0001\u1008\u0000\u0002\u1008\u0001\u0003\u1002\u0002\u0004\u001b\u0005\u001b"
                                + "\u0006\u001b\u0007\u1004\u0003\u0008\u1007\u0004\u0009\u001b",
                        new Object[]{"bitField", "name", "label", "timestamp", "itemList", ClientItem.class, "eventList", ClientEvent.class, "extraList", ClientExtra.class, "flags", "enabled", "tagList", ClientTag.class});
            case 3:
                return new ClientConfigMessage();
            case 4:
                return new ClientConfigMessageBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                return new DefaultInstanceBasedParser<ClientConfigMessage>(DEFAULT_INSTANCE);
            default:
                return null;
        }
    }

    public static ClientConfigMessageBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static ClientConfigMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void clearExtras(ClientConfigMessage message) {
        message.extraList = GeneratedMessageLite.emptyProtobufList();
    }

    static {
        ClientConfigMessage clientConfigMessage = new ClientConfigMessage();
        DEFAULT_INSTANCE = clientConfigMessage;
        GeneratedMessageLite.registerDefaultInstance(ClientConfigMessage.class, clientConfigMessage);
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
        return this.eventList.get(index);
    }
}
