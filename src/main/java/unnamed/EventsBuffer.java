/*
 * Queues events and drains them on a background executor. addEvent admits an event only if the
 * client state is valid, the event is unexpired and under the size limit, and the queue is below
 * the configured maximum. sendAllEvents either starts an expiry sweep, when buffered plus
 * network-queue events exceed the maximum, or starts a task that sends and removes each unexpired
 * event. Both tasks stop after the count taken at submission, so newer events may wait for a later
 * call.
 */
package unnamed;

import com.forter.mobile.fortersdk.api.ForterClient;
import com.forter.mobile.fortersdk.interfaces.IForterCacheableEvent;
import com.forter.mobile.fortersdk.interfaces.IForterEvent;
import com.forter.mobile.fortersdk.models.ForterSDKConfiguration;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

public final class EventsBuffer  {

    public final ConcurrentLinkedQueue<IForterEvent> events = new ConcurrentLinkedQueue<>();
    public final ExecutorService executor = ArrayHelper.createExecutor();

    /**
     * When null, getClient falls back to the ForterClient singleton.
     */
    public ForterClient forterClient;

    public boolean addEvent(IForterEvent event) {

        try {
            ForterClient forterClient = getClient();
            if (!forterClient.hasValidState() || !isWithinSizeLimit(event)) {
                return false;
            }

            ForterSDKConfiguration config = forterClient.getCurrentConfiguration();
            if (events.size() >= config.getBufferMaxEvents()) {
                return false;
            }

            // Returning true reports the event as handled even though it is not queued, because an
            // equal unexpired event is already cached.
            if (config.shouldCacheEvents() && (event instanceof IForterCacheableEvent && EventCache.isCached((IForterCacheableEvent) event))) {
                return true;
            }

            event.getEventType();
            Logger.info();
            return events.add(event);
        } catch (Exception ex) {
            Logger.error();
        }
        return false;
    }

    public boolean sendAllEvents() {
        ForterClient client = getClient();
        boolean bReturn = false;
        if (!client.hasValidState()) {
            Logger.debug();
            return bReturn;
        }

        // An empty queue counts as success, and no task is started.
        if (0 == events.size()) {
            Logger.debug();
            return true;
        }

        try {
            // For example, with a maximum of 100, 80 buffered and 30 in the network queue, the
            // total of 110 exceeds it. This call then only discards expired events and returns
            // false, sending nothing.
            if (events.size() + client.getNetworkQueueSize() > client.getCurrentConfiguration().getBufferMaxEvents()) {
                Logger.debug();
                long startTime = System.currentTimeMillis();
                // Clear old events
                int size4Discarding = events.size();
                final Iterator<IForterEvent> iterator = events.iterator();
                executor.execute(new DiscardExpiredTask(this, iterator, size4Discarding, startTime));
                Long.toString(System.currentTimeMillis() - startTime);
                Logger.debug();
                return false;
            }

            // Send all events
            long startTime = System.currentTimeMillis();
            int size4Sending = events.size();
            final Iterator<IForterEvent> iterator = events.iterator();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The loop stops after the count taken before submission, so with 5 queued at
                    // most 5 events are visited.
                    int index = 1;
                    try {
                        while (iterator.hasNext() && index <= size4Sending) {
                            ++index;

                            IForterEvent event = iterator.next();

                            if (isEventExpired(event)) {
                                iterator.remove();
                                continue;
                            }

                            // Without internet the event is skipped but left in the queue for a
                            // later call.
                            if(!getClient().getCurrentConfiguration().isInternetAvailable())
                                continue;

                            getClient().sendEventToNetwork(event);
                            // Removal follows the send, so an exception from sendEventToNetwork
                            // leaves this event queued and ends the loop in the catch below.
                            iterator.remove();
                        }
                        Long.toString(System.currentTimeMillis() - startTime);
                        Logger.debug();
                    } catch (Exception ex) {
                        ex.getMessage();
                        Logger.debug();
                    }
                }
            });
            Long.toString(System.currentTimeMillis() - startTime);
            Logger.debug();
            // true means the task was submitted, not that any event was sent.
            bReturn = true;
        } catch (RejectedExecutionException ex) {
            String errorMsg = String.format("EventsBuffer::internalSendAllEvents() Failed to execute submission, got ex: %s", ex.getMessage());
            getClient().sendError(errorMsg);
            Logger.debug();
        } catch (Exception ex) {
            ex.getMessage();
            Logger.critical();
            getClient().sendError("Failed to create a thread that will process all buffered events.");
        }

        return bReturn;
    }

    public ForterClient getClient() {
        if (null != this.forterClient) {
            return forterClient;
        }
        return ForterClient.getInstance();
    }

    public boolean isWithinSizeLimit(IForterEvent event) {
        try {
            if (isEventExpired(event)) {
                return false;
            }

            ForterSDKConfiguration config = getClient().getCurrentConfiguration();
            String jsonString = ArrayHelper.toJsonString(event.toJSON());
            if (jsonString == null) {
                return false;
            }

            // Size is counted in UTF-8 bytes, not characters. An event exactly at the limit is
            // rejected by the strict less-than.
            long jsonStringSizeInBytes = jsonString.getBytes(Charset.forName("UTF-8")).length;
            event.getEventType();
            Long.toString(jsonStringSizeInBytes);
            Logger.info();
            long maxEventSize = config.getMaxEventSize();

            return jsonStringSizeInBytes < maxEventSize;
        } catch (Exception ex) {
            ex.getMessage();
            Logger.debug();
            return false;
        }
    }

    public boolean isEventExpired(IForterEvent event) {
        ForterSDKConfiguration config = getClient().getCurrentConfiguration();
        // A missing event or configuration counts as expired. With a 60-second maximum age, an
        // event stamped at 1,000,000 ms expires once the clock passes 1,060,000 ms.
        return event == null || config == null || event.getTimestamp() + (config.getEventMaxAgeSeconds() * 1000L) < System.currentTimeMillis();
    }

}
