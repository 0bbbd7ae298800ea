// Stand-in for the configuration of the analytics SDK that TabsActivity starts (the SDK is not on
// this build's class path): it carries the application context.
package y1

import android.content.Context

class AnalyticsConfig(val context: Context)
