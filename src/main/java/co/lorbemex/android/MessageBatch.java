package co.lorbemex.android;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch of messages.
 */
public class MessageBatch {

    public final ItemsProvider source;
    public long timestamp;
    public boolean pinned;
    public boolean hidden;
    public boolean read;

    /**
     * Leaves source null, so getItems() returns a new empty list.
     */
    public MessageBatch() {
        source = null;
    }

    public MessageBatch(ItemsProvider source) {
        this.source = source;
        this.pinned = false;
        this.hidden = false;
        // 0 means unset. setTimestampIfUnset relies on this value.
        this.timestamp = 0L;
        this.read = false;
    }

    /**
     * Returns message timestamp.
     * @return message timestamp.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Sets message timestamp.
     *
     * @param timestamp message timestamp.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Sets message timestamp if unset.
     *
     * @param timestamp message timestamp.
     */
    public void setTimestampIfUnset(long timestamp) {
        // Only the first nonzero timestamp sticks. Passing 0 leaves the batch still unset.
        if (this.timestamp == 0L) {
            this.timestamp = timestamp;
        }
    }

    /**
     * Returns the content of messages.
     *
     * @return messages
     */
    public List<Agent> getItems() {
        // A fresh list is built on each call, so changes to it are not kept.
        if (source == null) {
            // No source: return an empty list
            return new ArrayList<>();
        }
        return source.getItems();
    }

    /**
     * Sets read status.
     *
     * @param read A flag of read.
     */
    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * Returns whether this batch was read.
     *
     * @return whether this batch was read.
     */
    public boolean isRead() {
        return read;
    }

    /**
     * Returns its pinned flag.
     *
     * @return pinned
     */
    public boolean isPinned() {
        return pinned;
    }

    /**
     * Returns its hidden flag.
     *
     * @return hidden
     */
    public boolean isHidden() {
        return hidden;
    }

    /**
     * Toggle pinned flag value.
     */
    public void togglePinned() {
        pinned = !pinned;
    }

    /**
     * Toggle hidden flag value.
     */
    public void toggleHidden() {
        hidden = !hidden;
    }

    /**
     * This batch as its readers see it: every change but the read flag is refused.
     */
    public MessageBatch unmodifiableInCallState() {
        return new ReadOnlyMessageBatch(this);
    }

    /**
     * Read-only MessageBatch can return an internal batch's items.
     */
    public class ReadOnlyMessageBatch extends MessageBatch {
        public MessageBatch batch;

        public ReadOnlyMessageBatch(MessageBatch batch) {
            this.batch = batch;
        }

        @Override
        public long getTimestamp() {
            return batch.getTimestamp();
        }

        @Override
        public void setTimestamp(long timestamp) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isRead() {
            return batch.read;
        }

        @Override
        public void setTimestampIfUnset(long timestamp) {
            throw new UnsupportedOperationException();
        }

        @Override
        public List<Agent> getItems() {
            return batch.getItems();
        }

        @Override
        public void setRead(boolean read) {
            // Read state is the one change passed through to the wrapped batch.
            batch.setRead(read);
        }

        @Override
        public boolean isPinned() {
            return batch.isPinned();
        }

        @Override
        public boolean isHidden() {
            return batch.isHidden();
        }

        @Override
        public void togglePinned() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void toggleHidden() {
            throw new UnsupportedOperationException();
        }
    }
}
