/*
 * Stores the installed app's version name and its version code, as text, in the given preferences
 * under version and build on each run.
 */
package app.initialize

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.core.content.pm.PackageInfoCompat
import com.main.mirobex.MiroBexApplication

class PackageVersionInitializer(private val application: Application, private val prefs: SharedPreferences) :
    MiroBexApplication.ApplicationInitializer {
    override fun initialize(context: Context) {
        prefs.edit {
             val pInfo = application.packageManager.getPackageInfo(application.packageName, 0)
             putString("version", pInfo.versionName)
             // PackageInfoCompat gives the full long version code on newer platforms and the int
             // versionCode on older ones.
             putString("build", PackageInfoCompat.getLongVersionCode(pInfo).toString())
         }
    }
}
