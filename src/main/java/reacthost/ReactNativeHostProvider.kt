package reacthost

/**
 * The application that holds the React Native host (the app's counterpart of React Native's
 * ReactApplication).
 */
interface ReactNativeHostProvider {
    fun getReactNativeHost(): ReactNativeHostInternal
}
