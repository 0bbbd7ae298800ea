/*
 * Hosts one React Native component in a fragment: create() stores the component name and launch
 * options as arguments, onCreate builds a ReactDelegate from them and the application's
 * ReactNativeHost, and onCreateView loads the app and returns its root view. onDestroyView
 * unmounts that root and builds a fresh delegate, so a view recreated from the back stack loads
 * again.
 */
package np

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.facebook.react.ReactDelegate
import reacthost.ReactNativeHostProvider

/**
 * Shows one React Native component (by its registered name) from the application's host.
 */
class ReactNativeFragment : Fragment() {

    /**
     * Set in onCreate and afterwards replaced, never cleared, when the view is destroyed.
     */
    private var reactDelegate: ReactDelegate? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        reactDelegate = newDelegate()
    }

    private fun newDelegate(): ReactDelegate {
        val args = requireArguments()
        // The application must implement ReactNativeHostProvider, or this cast throws.
        return ReactDelegate(
            requireActivity(),
            (requireActivity().application as ReactNativeHostProvider).getReactNativeHost(),
            args.getString(ARG_COMPONENT_NAME),
            args.getBundle(ARG_LAUNCH_OPTIONS)
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Relies on onCreate having already built the delegate, which the fragment lifecycle
        // orders before onCreateView.
        val delegate = reactDelegate!!
        delegate.loadApp()
        return delegate.reactRootView
    }

    override fun onDestroyView() {
        reactDelegate?.reactRootView?.unmountReactApplication()
        // Replaced so the next onCreateView loads into a new root view rather than the unmounted
        // one.
        reactDelegate = newDelegate()
        super.onDestroyView()
    }

    /**
     * Hands a back press to React Native; false when there is no React instance to take it.
     */
    fun handleBackPress(): Boolean = reactDelegate?.onBackPressed() ?: false

    companion object {
        private const val ARG_COMPONENT_NAME = "component_name"
        private const val ARG_LAUNCH_OPTIONS = "launch_options"

        fun create(componentName: String, launchOptions: Bundle): ReactNativeFragment =
            ReactNativeFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_COMPONENT_NAME, componentName)
                    putBundle(ARG_LAUNCH_OPTIONS, launchOptions)
                }
            }
    }
}
