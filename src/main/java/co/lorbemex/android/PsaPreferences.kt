/*
 * Reads PSA configuration from a private SharedPreferences file: the selected channel name and the
 * set of enabled smart actions.
 */
package co.lorbemex.android

import android.content.Context
import android.content.SharedPreferences

class PsaPreferences {

    companion object PsaPreferencesAccessor {

        fun getPreferences(context: Context): SharedPreferences {
            return context.getSharedPreferences("co.lorbemex.android.preferences.psa.config", Context.MODE_PRIVATE)
        }

        fun getSelectedChannel(context: Context): String {
            val sharedPreferences = getPreferences(context)
            // Returns ChannelNone's name when the key is absent or its stored value is null; the
            // result is a name string, not a ChannelType.
            return sharedPreferences.getString("channel_selected", ChannelType.ChannelNone.name) ?: ChannelType.ChannelNone.name
        }

        fun getEnabledSmartActions(context: Context): ArrayList<MediaRequestType> {
            val enabledActions = ArrayList<MediaRequestType>()
            val sharedPreferences = getPreferences(context)
            val valuesFromPrefs = sharedPreferences.getStringSet("enbled_smart_actions", emptySet())
            // Loops over the enum rather than the stored set, so the result follows
            // MediaRequestType declaration order and ignores stored names that match no constant.
            valuesFromPrefs?.let { values->
                MediaRequestType.values().forEach { action ->
                    if (values.contains(action.name)) {
                        enabledActions.add(action)
                    }
                }
            }
            return enabledActions
        }
    }

}
