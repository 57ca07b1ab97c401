/*
 * Forwards subscriber registration and unregistration to the process-wide default EventBus
 * instance.
 */
package app.eventbus

import org.greenrobot.eventbus.EventBus

object EventBusHelper {
    fun register(subscriber: Any) {
        EventBus.getDefault().register(subscriber)
    }

    fun unregister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }
}
