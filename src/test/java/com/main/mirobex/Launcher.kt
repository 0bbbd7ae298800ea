package com.main.mirobex

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.lorbemex.android.SdkTestServer
import co.lorbemex.android.activity.UjetActivity
import co.lorbemex.android.clean.presentation.menu.MenuFragment
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.mirobex.reactnative.ujet.UJetModule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app on Robolectric, the way a launcher opens it: MainApplication, then MainActivity,
 * and prints what the screen shows. Its servers are the stand-ins (StandInServersApplication); then
 * the support chat starts as the app's JavaScript starts it (the UJet module's runInAppChat), and
 * the support screen and the requests the support-server stand-in got are printed. Not a test of its own (surefire's name patterns skip it); run
 * it with `mvn -B -o test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInServersApplication::class)
class Launcher {

    @Test
    fun launch() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val deadline = System.currentTimeMillis() + 30_000
        while (activity.supportFragmentManager.findFragmentByTag("react_native_fragment") == null &&
            System.currentTimeMillis() < deadline
        ) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        println("== ${activity.javaClass.name} (${activity.application.javaClass.name})")
        activity.supportFragmentManager.fragments.forEach { println("fragment: ${it.javaClass.name} tag=${it.tag}") }
        print(activity.window.decorView, 0)

        val app = activity.application as MainApplication
        app.createReactDelegate(ReactApplicationContext(app)).createModules().filterIsInstance<UJetModule>().single()
            .runInAppChat(JavaOnlyMap.of("preferredLanguage", "en", "identifier", "user-1"))
        val support = Robolectric.buildActivity(UjetActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        SdkTestServer.runUntil {
            (support.supportFragmentManager.findFragmentByTag("MenuFragment") as MenuFragment?)?.picker?.settings?.items?.isNotEmpty() == true
        }
        println("== ${support.javaClass.name}")
        print(support.window.decorView, 0)
        println("== support-server stand-in (${SdkTestServer.server.url}) got:")
        SdkTestServer.server.requests.forEach { println("  $it") }
    }

    private fun print(view: View, depth: Int) {
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        val shown = when (view.visibility) { View.VISIBLE -> "visible"; View.INVISIBLE -> "invisible"; else -> "gone" }
        println("  ".repeat(depth) + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + " $shown$text")
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it), depth + 1) }
    }
}
