/*
 * Builder for ClientConfigMessage that always starts from the default instance and ignores its
 * argument. Each setter calls copyOnWrite first, so edits land on the builder's own copy and never
 * on the shared default or an already built message.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;

public final class ClientConfigMessageBuilder extends GeneratedMessageLite.Builder<ClientConfigMessage, ClientConfigMessageBuilder> {
    public ClientConfigMessageBuilder(Object unused) {
        super(ClientConfigMessage.getDefaultInstance());
    }

    public ClientConfigMessageBuilder setEvent(int index, ClientEvent event) {
        copyOnWrite();
        ClientConfigMessage.setEvent(instance, index, event);
        return this;
    }

    public ClientConfigMessageBuilder clearExtras() {
        copyOnWrite();
        ClientConfigMessage.clearExtras(instance);
        return this;
    }
}
