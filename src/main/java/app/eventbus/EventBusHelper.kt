package app.eventbus

import org.greenrobot.eventbus.c

/**
 * Thin wrapper so callers register and unregister subscribers without touching the event bus
 * singleton directly.
 */
object EventBusHelper {
    fun register(subscriber: Any) {
        c.c().b(subscriber)
    }

    fun unregister(subscriber: Any) {
        c.c().c(subscriber)
    }
}
