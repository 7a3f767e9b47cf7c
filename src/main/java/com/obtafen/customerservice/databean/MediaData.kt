package com.obtafen.customerservice.databean

/** A picture or video on the phone. */
data class MediaData(val path: String, val isVideo: Boolean)
