package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ClientEventBatch extends GeneratedMessageLite<ClientEventBatch, ClientEventBatchBuilder> implements MessageLiteOrBuilder {
    private static final ClientEventBatch DEFAULT_INSTANCE;
    private int bitField;
    private int version = 1;
    private Internal.ProtobufList<BatchEntry> entries = GeneratedMessageLite.emptyProtobufList();

    public static void addEntry(ClientEventBatch message, BatchEntry entry) {
        if (entry == null) {
            throw null;
        }
        Internal.ProtobufList<BatchEntry> listEnsureIsMutable = message.entries;
        if (!listEnsureIsMutable.isModifiable()) {
            message.entries = GeneratedMessageLite.mutableCopy(listEnsureIsMutable);
        }
        message.entries.add(entry);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg1, Object arg2) {
        switch (methodToInvoke.ordinal()) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objArr = new Object[5];
                objArr[0] = "bitField";
                objArr[1] = "version";
                objArr[2] = ClientVersion.internalGetVerifier();
                objArr[3] = "entries";
                objArr[4] = BatchEntry.class;
                // proto2; field 1 a closed enum with presence (has-bit 0), field 2 repeated messages
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0001\u0000\u0001\u180c\u0000\u0002\u001b", objArr);
            case 3:
                return new ClientEventBatch();
            case 4:
                return new ClientEventBatchBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                return new DefaultInstanceBasedParser<ClientEventBatch>(DEFAULT_INSTANCE);
            default:
                return null;
        }
    }

    public static ClientEventBatchBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static ClientEventBatch getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        ClientEventBatch clientEventBatch = new ClientEventBatch();
        DEFAULT_INSTANCE = clientEventBatch;
        GeneratedMessageLite.registerDefaultInstance(ClientEventBatch.class, clientEventBatch);
    }
}
