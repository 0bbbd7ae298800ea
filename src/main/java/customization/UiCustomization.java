package customization;

import java.io.Serializable;

/**
 * The look of the challenge screens, handed to them in an intent extra; nothing in the tree reads
 * a member of it yet.
 */
public final class UiCustomization implements Serializable {
}
