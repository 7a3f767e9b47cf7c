package m.mifan.acase.core

/**
 * One file on the camera; ordered by date.
 */
class Media : Comparable<Media> {
    var emr = false
    var type = MEDIA_TYPE_NONE
    var path = ""
    var size = 0L
    var date = 0L
    var thumbUrl = ""
    var name = ""

    override fun compareTo(other: Media) = date.compareTo(other.date)
}
