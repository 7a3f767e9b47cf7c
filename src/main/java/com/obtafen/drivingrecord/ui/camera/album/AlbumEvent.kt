/*
 * Defines the album events and keeps three single-slot mailboxes for them in the companion object.
 * post and setOptEvent store an event, and peek or getOptEvent return it once and then clear the
 * slot. A second post before the slot is read replaces the earlier event.
 */
package com.obtafen.drivingrecord.ui.camera.album

sealed class AlbumEvent {
    object Clear : AlbumEvent()
    /**
     * time is taken when the event is built, so each instance records when the change was posted.
     */
    class DataSourceChange(val local: Boolean = false, val singleRemove: Boolean = false) : AlbumEvent() {
        val time = System.currentTimeMillis()
    }

    object ReloadCameraAlbum : AlbumEvent()

    companion object {
        private var optEvent: AlbumEvent? = null
        private var newEvent: AlbumEvent? = null
        private var localNewEvent: AlbumEvent? = null

        fun setOptEvent(event: AlbumEvent) {
            optEvent = event
        }

        fun post(event: AlbumEvent, local: Boolean = false) {
            if (local) {
                localNewEvent = event
            } else {
                newEvent = event
            }
        }

        /**
         * Despite its name, this consumes the event. A second call with the same local flag
         * returns null until something is posted again.
         */
        fun peek(local: Boolean = false): AlbumEvent? {
            val event = if (local) {
                localNewEvent
            } else {
                newEvent
            }
            if (local) {
                localNewEvent = null
            } else {
                newEvent = null
            }
            return event
        }

        fun getOptEvent(): AlbumEvent? {
            val ret = optEvent
            optEvent = null
            return ret
        }
    }
}
