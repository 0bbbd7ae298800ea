package unnamed;

import android.net.Uri;

/** Makes the flags of one provider URI. */
public final class FlagBuilder {
    public final Uri uri;

    public FlagBuilder(Uri uri) {
        this.uri = uri;
    }

    public FlagValue booleanFlag(String name, boolean defaultValue) {
        return new FlagValue(uri, name, defaultValue);
    }
}
