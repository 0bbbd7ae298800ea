package co.lorbemex.android

import android.content.Context
import android.content.SharedPreferences

internal class InternalDataStore {
    companion object {
        private const val PREF_TAG = "internal_data"

        /**
         * Getter
         *
         * @param context Container
         * @return Application internal preferences
         */
        fun getPreferences(context: Context): SharedPreferences {
            // The file name is "co.lorbemex.android.preferences.app.internal_data". MODE_PRIVATE keeps
            // it readable only by this app.
            return context.getSharedPreferences("co.lorbemex.android" + ".preferences.app" + "." + PREF_TAG, Context.MODE_PRIVATE)
        }

        /**
         * Saves the menu id and the voice mail reason
         *
         * @param menuId  Menu id
         * @param reason  Voice mail reason
         * @param context Container
         */
        fun saveMenuAndReason(menuId: Int, reason: String?, context: Context) {
            val internalPreferences = getPreferences(context)
            // Both values go in one edit. apply writes to disk in the background, so a read right
            // after sees the in-memory value.
            internalPreferences.edit().putInt("menu_id", menuId).putString("voice_mail_reason", reason).apply()
        }

        /** Saves the reason the end user gave for the request (the menu screen's) */
        fun saveRequestReason(reason: String?, context: Context) {
            getPreferences(context).edit().putString("request_reason", reason).apply()
        }

        /**
         * Get_recording_permission
         *
         * @param context Container
         * @return Recording permission state, initial value is *recording_permission_not_asked*
         */
        fun getRecordingPermission(context: Context): String {
            val internalPreferences = getPreferences(context)
            val permission = internalPreferences.getString("recording_permission_status", "recording_permission_not_asked")

            // A stored empty string also falls back to "recording_permission_not_asked".
            return if (permission != null && permission.isNotEmpty()) permission else "recording_permission_not_asked"
        }

        /**
         * Save_recording_permission
         *
         * @param recordPermissionStatus Permission state.
         * @param context                Container
         */
        fun saveRecordingPermission(recordPermissionStatus: String, context: Context) {
            val internalPreferences = getPreferences(context)
            internalPreferences.edit().putString("recording_permission_status", recordPermissionStatus).apply()
        }

        /**
         * Clean all session related preferences
         *
         * @param context Container for data access
         */
        fun clearSessionData(context: Context) {
            val internalPreferences = getPreferences(context)
            // Removes the session keys in one edit. Other keys in the file are kept.
            internalPreferences
                .edit()
                .remove("menu_id")
                .remove("voice_mail_reason")
                .remove("request_reason")
                .remove("recording_permission_status")
                .remove("recording_message_status")
                .apply()
        }
    }
}
