/*
 * Lists the tracked event types, each paired with a lowercase event name, and checks whether a
 * string matches one.
 */
package com.melvitor.track.event

enum class TrackEventType(val eventName: String) {
    APP_ACTIVE("app_active"),
    APP_CRASHED("app_crashed"),
    APP_VIEW_SCREEN("app_view_screen"),
    APP_CLICK("app_click");

    companion object Factory {
        private val allValues = values()

        @JvmStatic
        fun containsName(name: String): Boolean {

            // Matches against eventName, not the enum constant name.
            return allValues.map { it.eventName }.contains(name)
        }
    }
}
