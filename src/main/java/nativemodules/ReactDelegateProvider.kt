package nativemodules

import reactdelegate.ReactDelegate
import theseus.TheseusHost

/**
 * The application that gives activities their ReactDelegate and React Native its app modules.
 */
interface ReactDelegateProvider : TheseusHost {
    val reactDelegate: ReactDelegate
}
