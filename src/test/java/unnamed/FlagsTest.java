/*
 * Drives ClickIdentifierFlag and FlagsHolder from a fake content provider registered under
 * Uris.AUTHORITY. Flag values come from the provider's rows and stay cached until a change is
 * notified on the package URI. After that notification the next evaluation reads the rows again.
 * setUp drops every registered flag cache and clears the rows, so no test sees another's values.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FlagsTest {
    /** The flag provider as this machine has it: rows of key and value. */
    public static final class FlagProvider extends ContentProvider {
        /**
         * Static so a test can change rows after Robolectric has built the provider instance; the
         * map is shared by every test in the class.
         */
        static final Map<String, String> rows = new HashMap<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"key", "value"});
            for (Map.Entry<String, String> row : rows.entrySet()) {
                cursor.addRow(new Object[]{row.getKey(), row.getValue()});
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        ContentProviderFlagCache.unregisterAll();
        FlagProvider.rows.clear();
        Robolectric.setupContentProvider(FlagProvider.class, Uris.AUTHORITY);
        // Runs only after the provider is registered under the authority.
        FlagValue.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void clickIdentifierFlagFollowsTheProviderAndItsChanges() {
        FlagProvider.rows.put("measurement.client.click_identifier_control.dev", "true");
        assertTrue(new ClickIdentifierFlag().evaluate());
        assertTrue(FlagsHolder.isFeatureEnabled());

        FlagProvider.rows.put("measurement.client.click_identifier_control.dev", "false");
        // still the cached rows until the provider reports a change
        assertTrue(new ClickIdentifierFlag().evaluate());
        // Notifying the measurement package URI drops the cached rows, so the next evaluate reads
        // "false".
        RuntimeEnvironment.getApplication().getContentResolver()
                .notifyChange(Uris.forPackage("com.google.android.gms.measurement"), null);
        assertFalse(new ClickIdentifierFlag().evaluate());
    }

    @Test
    public void missingRowGivesTheDefault() {
        // With no row for the key, the flag evaluates to false and the secondary feature is off
        // too.
        assertFalse(new ClickIdentifierFlag().evaluate());
        assertFalse(FlagsHolder.isSecondaryFeatureEnabled());
    }
}
