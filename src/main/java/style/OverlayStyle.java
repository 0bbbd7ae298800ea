package style;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * A stylesheet read from a styleable: the constructor obtains the attributes from the default
 * style attribute and style, the subclass reads its values, then {@link #loadAttributes()} ends
 * the reading.
 */
public abstract class OverlayStyle {

    private TypedArray attributes;

    public OverlayStyle(Context context, int defStyleAttr, int defStyleRes) {
        attributes = context.obtainStyledAttributes(null, getStyleable(), defStyleAttr, defStyleRes);
    }

    /** The styleable whose indexes the subclass reads. */
    public abstract int[] getStyleable();

    protected Drawable getDrawable(int index) {
        return attributes.getDrawable(index);
    }

    /** A text appearance style id, or 0 when unset. */
    protected int getAppearance(int index) {
        return attributes.getResourceId(index, 0);
    }

    /** A color, or transparent when unset. */
    protected int getColor(int index) {
        return attributes.getColor(index, Color.TRANSPARENT);
    }

    /** Releases the attributes once every value has been read. */
    protected void loadAttributes() {
        attributes.recycle();
        attributes = null;
    }
}
