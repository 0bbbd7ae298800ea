/*
 * Forwards a task's outcome to the in-app IVR call service: success hands the result, cast to
 * Call2, to onCallLoaded, and failure calls onCallLoadFailed.
 */
package co.lorbemex.android;

import co.lorbemex.android.common.TaskCallback;
import co.lorbemex.android.service.UjetInAppIvrCallService;

public class InAppIvrCallTaskCallback implements TaskCallback {
    public final UjetInAppIvrCallService service;

    public InAppIvrCallTaskCallback(UjetInAppIvrCallService service) {
        this.service = service;
    }

    @Override
    public void onTaskSuccess(Object result) {
        // A result that is not a Call2 throws ClassCastException here.
        UjetInAppIvrCallService.onCallLoaded(service, (Call2) result);
    }

    @Override
    public void onTaskFailure() {
        UjetInAppIvrCallService.onCallLoadFailed(service);
    }
}
