package app.eventbus

/**
 * Holds only an empty companion object, giving extension functions a static-style receiver.
 */
class ConstructorHolder {
    companion object
}
