package co.lorbemex.android;

/**
 * Sends a batch of analytics events (POST events). The response carries the id the server gave
 * the batch.
 */
public class EventMessage extends UseCase<EventMessage.EventMessageRequest, EventMessage.EventMessageResponse> {

    public final UjetApi api;

    public EventMessage(UjetApi api) {
        this.api = api;
    }

    @Override
    public void execute(EventMessageRequest request) {
        api.sendEvents(request.events, new StringResultCallback(this));
    }

    public static final class EventMessageRequest implements UseCase.RequestValues {
        public final DeflectedEventHolder events;

        public EventMessageRequest(DeflectedEventHolder events) {
            this.events = events;
        }

        /** One event of the given name for a deflection of type deflectionType in mode. */
        public static EventMessageRequest create(String eventName, String language, int menuId,
                                                 String deflectionType, String mode) {
            AnalyticsEvent event = new AnalyticsEvent();
            event.eventName = eventName;
            event.eventData.language = language;
            event.eventData.menuId = menuId;
            event.eventData.deflectionType = AnalyticsEvent.toDeflectionType(deflectionType);
            event.eventData.deflectionMode = mode;
            return new EventMessageRequest(DeflectedEventHolder.of(event));
        }

        /** As create, with the phone number the user was deflected to. */
        public static EventMessageRequest createWithPhone(String eventName, String language, int menuId,
                                                          String deflectionType, String mode, String phone) {
            EventMessageRequest request = create(eventName, language, menuId, deflectionType, mode);
            request.events.deflectedEventData[0].eventData.toPhoneNumber = phone;
            return request;
        }
    }

    public static final class EventMessageResponse implements UseCase.ResponseValue {
        public final String sid;

        public EventMessageResponse(String sid) {
            this.sid = sid;
        }
    }
}
