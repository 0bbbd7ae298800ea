/*
 * Builder for ClientEventBatch whose addEntry calls copyOnWrite before appending, so the default
 * instance and batches built earlier stay unchanged.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;

public final class ClientEventBatchBuilder extends GeneratedMessageLite.Builder<ClientEventBatch, ClientEventBatchBuilder> {
    public ClientEventBatchBuilder(Object unused) {
        super(ClientEventBatch.getDefaultInstance());
    }

    public ClientEventBatchBuilder addEntry(BatchEntry entry) {
        copyOnWrite();
        ClientEventBatch.addEntry(instance, entry);
        return this;
    }
}
