/*
 * Holds a path and a file name together for one download.
 */
package com.obtafen.drivingrecord.ui.album.page

class DownloadInfo(val path: String, val fileName: String)
