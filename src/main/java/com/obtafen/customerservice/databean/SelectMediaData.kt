/*
 * Process-wide singleton holding two mutable MediaData lists that callers edit directly.
 */
package com.obtafen.customerservice.databean

object SelectMediaData {
    var selectMediaDatas: MutableList<MediaData> = ArrayList()
    var addMediaDatas: MutableList<MediaData> = ArrayList()
}
