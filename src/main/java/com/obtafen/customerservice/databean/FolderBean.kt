package com.obtafen.customerservice.databean

/** A folder of the phone's pictures and videos: its path, how many it holds, and the newest one's path. */
data class FolderBean(val path: String, val size: Int, val cover: String)
