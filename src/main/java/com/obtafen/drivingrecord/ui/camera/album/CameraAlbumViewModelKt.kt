package com.obtafen.drivingrecord.ui.camera.album

/**
 * Each value equals its name, so sender and receiver match on the same text.
 */
const val UPDATE_CAMERA_ALBUM_STATE = "UPDATE_CAMERA_ALBUM_STATE"
const val STOP_RECORD_LOAD_ALBUM = "STOP_RECORD_LOAD_ALBUM"
