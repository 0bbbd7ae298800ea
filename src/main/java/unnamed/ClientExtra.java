package unnamed;

import com.google.protobuf.GeneratedMessageLite;

/**
 * A protobuf-lite message of the measurement batch whose fields nothing here reads; its fields
 * travel as unknown fields.
 */
public final class ClientExtra extends GeneratedMessageLite<ClientExtra, ClientExtra.Builder> {
    private static final ClientExtra DEFAULT_INSTANCE;

    public static final class Builder extends GeneratedMessageLite.Builder<ClientExtra, Builder> {
        Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static ClientExtra getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0000", null);
            case NEW_MUTABLE_INSTANCE:
                return new ClientExtra();
            case NEW_BUILDER:
                return new Builder();
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                return new DefaultInstanceBasedParser<ClientExtra>(DEFAULT_INSTANCE);
            default:
                return null;
        }
    }

    static {
        ClientExtra defaultInstance = new ClientExtra();
        DEFAULT_INSTANCE = defaultInstance;
        registerDefaultInstance(ClientExtra.class, defaultInstance);
    }
}
