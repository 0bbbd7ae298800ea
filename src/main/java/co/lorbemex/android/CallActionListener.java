package co.lorbemex.android;

import java.util.Date;

/**
 * What the phone-number screen hands the entered number to: the scheduled-call creator
 * (CallCreator) or the in-app IVR / PSTN call (CallPresenter). start runs when the screen starts.
 */
public interface CallActionListener extends Startable {

    /**
     * phoneNumber is the end user's number as "+code number" (null when the user skipped the entry),
     * extra the number or session handed to the screen, scheduledAt the picked time (null when none).
     */
    void createCall(String phoneNumber, String extra, Date scheduledAt);
}
