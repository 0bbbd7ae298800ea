package unnamed

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler

/**
 * An activity that handles a back press React Native left unhandled.
 */
interface BackPressHandler : DefaultHardwareBackBtnHandler {
    fun onBackPressedFallback()

    override fun invokeDefaultOnBackPressed() = onBackPressedFallback()
}
