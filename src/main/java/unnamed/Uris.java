package unnamed;

import android.net.Uri;

public final class Uris {
    public static final String AUTHORITY = "com.google.android.gms.phenotype";

    /** The flag provider's content URI for one package's flags. */
    public static Uri forPackage(String packageName) {
        return Uri.parse("content://" + AUTHORITY + "/" + Uri.encode(packageName));
    }
}
