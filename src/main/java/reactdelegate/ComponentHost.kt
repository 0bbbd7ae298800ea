package reactdelegate

/**
 * An application that may hold a React delegate.
 */
interface ComponentHost {
    val reactDelegate: ReactDelegate?
}
