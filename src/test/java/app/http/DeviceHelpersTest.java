/*
 * Runs under Robolectric with screen-size qualifiers. ScreenSizeConfig picks the "high" entry on a
 * normal screen and "medium" on a small one. PermissionChecker keeps the permission state it saw
 * when it was constructed.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceHelpersTest {
    /**
     * The Robolectric application; shadowOf(app) grants permissions to it.
     */
    final Application app = org.robolectric.RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "normal")
    public void normalScreenPrefersHighAndPermissionsAreReadOnce() {
        assertEquals("h.png", new ScreenSizeConfig("{\"medium\":\"m.png\",\"high\":\"h.png\"}").getValueForScreen(app));
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        PermissionChecker checker = new PermissionChecker(app);
        // Granted only after the checker exists; the false result below shows the checker kept the
        // state it saw at construction.
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
        assertTrue(checker.isPhoneStateGranted());
        assertFalse(checker.isCoarseLocationGranted());
    }

    @Test
    @Config(qualifiers = "small")
    public void smallScreenUsesMedium() {
        assertEquals("m.png", new ScreenSizeConfig("{\"medium\":\"m.png\",\"high\":\"h.png\"}").getValueForScreen(app));
    }
}
