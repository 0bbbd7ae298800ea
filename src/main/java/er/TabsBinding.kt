/*
 * Inflates layout tabs and keeps typed references to its root and the React Native container, so
 * callers skip repeated view lookups.
 */
package er

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.main.mirobex.R

/**
 * View binding of layout tabs: the root and the React Native container.
 */
class TabsBinding private constructor(
    val root: FrameLayout,
    val reactNativeView: FrameLayout
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): TabsBinding {
            val root = inflater.inflate(R.layout.tabs, parent, attachToParent) as FrameLayout
            // The !! makes a layout without react_native_view fail here, at inflation, not at
            // first use.
            return TabsBinding(root, root.findViewById<FrameLayout>(R.id.react_native_view)!!)
        }
    }
}
