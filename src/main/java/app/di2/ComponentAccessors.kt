/*
 * Both extensions cast the receiver to ComponentProvider, so any other receiver throws
 * ClassCastException.
 */
package app.di2

import android.app.Application
import android.content.Context

fun Application.getAppComponent(): AppComponent2 {
    return (this as ComponentProvider).getComponent()
}

fun Context.getAppComponent(): AppComponent2 {
    return (this as ComponentProvider).getComponent()
}
