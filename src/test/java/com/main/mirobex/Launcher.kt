package com.main.mirobex

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app on Robolectric, the way a launcher opens it: MainApplication, then MainActivity,
 * and prints what the screen shows. Not a test of its own (surefire's name patterns skip it); run
 * it with `mvn -B -o test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceMainApplication::class)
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
    }

    private fun print(view: View, depth: Int) {
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        val shown = when (view.visibility) { View.VISIBLE -> "visible"; View.INVISIBLE -> "invisible"; else -> "gone" }
        println("  ".repeat(depth) + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + " $shown$text")
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it), depth + 1) }
    }
}
