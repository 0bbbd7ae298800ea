/*
 * Timer task tied to a communication service. Each run asks AndroidUtils whether the chat, call or
 * in-app IVR activity is running, and when none of them is, it calls
 * UjetInternal.startUjetActivity. The service is used only to get its application context.
 */
package co.lorbemex.android;

import co.lorbemex.android.app.call.inappivr.incall.UjetInAppIvrActivity;
import co.lorbemex.android.app.call.incall.UjetCallActivity;
import co.lorbemex.android.app.chat.UjetChatActivity;
import co.lorbemex.android.internal.UjetInternal;

import java.util.TimerTask;

public class ActivityCheckTask extends TimerTask {
    public final BaseCommunicationService context;

    public ActivityCheckTask(BaseCommunicationService context) {
        this.context = context;
    }

    @Override public void run() {
        if (!AndroidUtils.isRunning(context.getApplicationContext(), UjetChatActivity.class, UjetCallActivity.class,
                UjetInAppIvrActivity.class)) {
            UjetInternal.startUjetActivity();
        }
    }
}
