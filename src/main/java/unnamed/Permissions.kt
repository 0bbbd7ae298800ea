package unnamed

/**
 * Runtime permission requests relayed through the activity that hosts them.
 */
interface Permissions {

    interface Host {
        fun requestPermissions(permissions: Array<out String>, requestCode: Int, listener: Listener)
    }

    interface Listener {
        /**
         * Returns true once the result was handled, so the host may drop the listener.
         */
        fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean
    }
}
