/*
 * Fans one SDK listener's results and errors out to every registered callback pair; initialize()
 * installs the listener, after which subclasses call dispatchResult or dispatchError to reach all
 * current registrations.
 */
package listeners

import startup.Initializable
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Installs one SDK listener [L] and hands each result [R] or error [E] it gets to every registered
 * request.
 */
abstract class ListenerDispatcher<L, R, E> : Initializable {
    abstract val listener: L

    abstract fun setListener(listener: L)

    /**
     * The copy-on-write list lets callbacks register or unregister during a dispatch without
     * breaking its iteration; such changes take effect from the next dispatch.
     */
    private val registrations = CopyOnWriteArrayList<Registration<L, R, E>>()

    override fun initialize() {
        setListener(listener)
    }

    fun register(registration: Registration<L, R, E>) {
        registrations.add(registration)
    }

    fun unregister(registration: Registration<L, R, E>) {
        registrations.remove(registration)
    }

    fun dispatchResult(result: R) {
        registrations.forEach { it.onSuccess(result) }
    }

    fun dispatchError(error: E) {
        registrations.forEach { it.onError(error) }
    }

    class Registration<L, R, E>(
        val dispatcher: ListenerDispatcher<L, R, E>,
        val onSuccess: (R) -> Unit,
        val onError: (E) -> Unit
    )
}
