/*
 * Mutable holder for a call dialog's texts and dimensions, plus the CallConfigSource they belong
 * to; the constructor copies each argument unchanged.
 */
package co.lorbemex.android;

public class CallConfigHolder {
    public String title;
    public String message;
    public String footer;
    public int width;
    public int height;
    public String subtitle;
    public String actionLabel;
    public String secondaryLabel;
    /**
     * Public and reassignable, so the link to the source can change after construction.
     */
    public CallConfigSource owner;

    public CallConfigHolder(CallConfigSource owner,
                     String title, String message, String footer, int width, int height,
                     String subtitle, String actionLabel, String secondaryLabel) {
        this.title = title;
        this.message = message;
        this.footer = footer;
        this.width = width;
        this.height = height;
        this.subtitle = subtitle;
        this.actionLabel = actionLabel;
        this.secondaryLabel = secondaryLabel;
        this.owner = owner;
    }
}
