/*
 * Base for messages that carry an attachment. Both constructors hand the message fields to
 * BaseMessage and pass the attachment through AndroidUtils.checkNotNull before storing it.
 */
package co.lorbemex.android;

import java.util.Date;

public abstract class MediaMessage2 extends BaseMessage {

    public final Attachment mediaFile;

    public MediaMessage2(int type, String sid, Date timestamp, Attachment mediaFile, long localId) {
        super(type, sid, timestamp, localId);
        Attachment checkedMediaFile = AndroidUtils.checkNotNull(mediaFile);
        this.mediaFile = checkedMediaFile;
    }

    public MediaMessage2(int type, Date timestamp, Attachment mediaFile) {
        super(type, timestamp);
        Attachment checkedMediaFile = AndroidUtils.checkNotNull(mediaFile);
        this.mediaFile = checkedMediaFile;
    }

}
