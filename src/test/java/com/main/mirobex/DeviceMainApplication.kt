package com.main.mirobex

import android.content.ContentProvider
import android.content.pm.PackageManager
import androidx.work.WorkManagerInitializer
import androidx.work.impl.WorkManagerImpl
import com.facebook.react.bridge.ReactBridge
import com.facebook.soloader.SoLoader

/**
 * MainApplication as a device starts it, with React Native's native libraries left out (SoLoader in
 * test mode: the JavaScript engine cannot run on the JVM), the runtime's handler of uncaught exceptions is in place
 * (a device's runtime reports them; Crashlytics passes them on to it) and the manifest's content
 * providers (androidx.startup with WorkManager and the process lifecycle, Firebase) are created
 * before Application.onCreate. Robolectric does neither by itself.
 */
open class DeviceMainApplication : MainApplication() {
    override fun onCreate() {
        SoLoader.setInTestMode()
        // A device starts each run in a new process: React Native's bridge is not yet loaded (an
        // earlier test's React start in this JVM left it marked as loaded).
        ReactBridge::class.java.getDeclaredField("sDidInit").apply { isAccessible = true }.setBoolean(null, false)
        // Nor is WorkManager made for an earlier app.
        val workManager = listOf("sDelegatedInstance", "sDefaultInstance").map {
            WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }
        }
        workManager.forEach { it.set(null, null) }
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { thread, error ->
                System.err.println("Uncaught exception in thread ${thread.name}")
                error.printStackTrace()
            }
        }
        @Suppress("DEPRECATION")
        val providers = packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA)
            .providers.orEmpty()
        providers.sortedByDescending { it.initOrder }.forEach { info ->
            val provider = Class.forName(info.name).getDeclaredConstructor().newInstance() as ContentProvider
            provider.attachInfo(this, info)
        }
        // androidx.startup runs WorkManager's initializer once a JVM; a new process runs it again.
        if (workManager.last().get(null) == null) WorkManagerInitializer().create(this)
        super.onCreate()
    }
}
