/*
 * Date-picking view that sets a date, confirms, finishes, closes its dialog and reports whether it
 * is active.
 */
package co.lorbemex.android;

import java.util.Date;

public interface DateView extends ControllerState{

    void setDate(Date date);

    void confirm();

    void finish();

    boolean isActive();

    void closeDialog();
}
