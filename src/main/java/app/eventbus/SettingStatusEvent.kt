package app.eventbus

/**
 * Event type of the changeSettingStatusEvent subscribers in BaseFragment and BaseToolbarActivity.
 */
class SettingStatusEvent {
    /**
     * Holds no fields, so an event carries no data beyond its type.
     */
    companion object
}
