/*
 * Removes, on an executor thread, each event in a buffer's iterator that the buffer reports as
 * expired. It stops after size events even if more were added since.
 */
package unnamed;

import com.forter.mobile.fortersdk.interfaces.IForterEvent;

import java.util.Iterator;

public final class DiscardExpiredTask implements Runnable{

    public final EventsBuffer eventsBuffer;
    public final Iterator<IForterEvent> iterator;
    public final int size;
    public final long startTime;

    public DiscardExpiredTask(EventsBuffer eventsBuffer, Iterator<IForterEvent> iterator, int size, long startTime)
    {
        this.eventsBuffer = eventsBuffer;
        this.iterator = iterator;
        this.size = size;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        // index starts at 1, so with size 3 the loop visits events 1, 2 and 3 and then stops.
        int index = 1;
        while (iterator.hasNext() && index <= size) {
            ++index;

            IForterEvent event = iterator.next();

            if (eventsBuffer.isEventExpired(event)) {
                iterator.remove();
            }
        }
        Long.toString(System.currentTimeMillis() - startTime);
        Logger.debug();
    }
}
