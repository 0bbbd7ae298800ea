package co.lorbemex.android;

import java.util.Map;

/**
 * Use case that tells the server about an in-app IVR call (InAppIvrCallContract.sendInAppIvrCall). The result comes back later through
 * StringResultCallback2, not from execute.
 */
public class SubmitFormHandler extends UseCase {
    public final InAppIvrCallContract service;

    /**
     * Response type with no fields. The string passed in is not kept.
     */
    public static final class SubmitResult implements ResponseValue {
        public SubmitResult(String value) {
        }
    }

    public static final class SubmitRequest implements RequestValues {
        /**
         * label and extras can be reassigned after construction. Subject, body and count are
         * final.
         */
        public Map<String, Map<String, Object>> extras;
        public String label;
        public final String subject;
        public final String body;
        public final int count;

        public SubmitRequest(String subject, String body, int count, String label, Map<String, Map<String, Object>> extras) {
            this.subject = subject;
            this.body = body;
            this.count = count;
            this.label = label;
            this.extras = extras;
        }
    }

    public SubmitFormHandler(InAppIvrCallContract service) {
        this.service = service;
    }

    @Override
    public void execute(RequestValues requestValues) {
        SubmitRequest submitRequest = (SubmitRequest) requestValues;
        InAppIvrCallContract submitService = service;
        String subject = submitRequest.subject;
        int count = submitRequest.count;
        String body = submitRequest.body;
        String label = submitRequest.label;
        Map<String, Map<String, Object>> extras = submitRequest.extras;
        StringResultCallback2 callback = new StringResultCallback2(this);
        // execute returns as soon as sendInAppIvrCall is called. This use case reports success or
        // failure only through the callback.
        submitService.sendInAppIvrCall(subject, body, count, label, extras, callback);
    }
}
