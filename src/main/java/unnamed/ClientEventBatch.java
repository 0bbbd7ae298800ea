package unnamed;

public final class ClientEventBatch extends ProtoMessage implements ProtoMessageOrBuilder {
    private static final ClientEventBatch DEFAULT_INSTANCE;
    private int bitField;
    private int version = 1;
    private ProtoList entries = ProtoMessage.emptyProtoList();

    public static void addEntry(ClientEventBatch message, BatchEntry entry) {
        if (entry == null) {
            throw null;
        }
        ProtoList listEnsureIsMutable = message.entries;
        if (!listEnsureIsMutable.isMutable()) {
            message.entries = ProtoMessage.mutableCopy(listEnsureIsMutable);
        }
        message.entries.add(entry);
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke, Object arg1, Object arg2) {
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objArr = new Object[5];
                objArr[0] = "";
                objArr[1] = "";
                objArr[2] = ClientVersion.ONE;
                objArr[3] = "";
                objArr[4] = BatchEntry.class;
                return ProtoMessage.newMessageInfo(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new ClientEventBatch();
            case 4:
                return new ClientEventBatchBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ClientEventBatchBuilder newBuilder() {
        return (ClientEventBatchBuilder) DEFAULT_INSTANCE.newMutableInstance();
    }

    public static ClientEventBatch getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        ClientEventBatch clientEventBatch = new ClientEventBatch();
        DEFAULT_INSTANCE = clientEventBatch;
        ProtoMessage.registerDefaultInstance(ClientEventBatch.class, clientEventBatch);
    }
}
