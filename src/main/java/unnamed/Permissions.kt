package unnamed

import com.facebook.react.modules.core.PermissionAwareActivity

/**
 * Runtime permission requests relayed through the activity that hosts them: React Native's
 * PermissionAwareActivity, so its permissions module (PermissionsAndroid) asks through the host.
 */
interface Permissions {

    interface Host : PermissionAwareActivity
}
