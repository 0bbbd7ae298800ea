package decoration;

import android.widget.TextView;

/** Applies a text style to a view. */
public interface TextDecoration {
    void apply(TextView textView);
}
