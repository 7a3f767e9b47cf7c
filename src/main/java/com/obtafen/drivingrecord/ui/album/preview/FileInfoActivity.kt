/*
 * Shows a details screen for one album media item: its name, its byte size in readable units, its
 * formatted date and, when MediaStorage reports the file exists, the media directory path. open
 * puts the item into the intent as its string form under "media". onCreate reads it back through
 * MediaPreviewActivity.getMedia and fills the PreferenceViews only when that result is non-null.
 */
package com.obtafen.drivingrecord.ui.album.preview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.Formatter
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.BaseActivity
import com.obtafen.drivingrecord.ui.album.MediaStorage
import com.obtafen.drivingrecord.ui.album.model.AlbumMediaItem
import java.text.SimpleDateFormat
import m.mifan.ui.widget.PreferenceView

class FileInfoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_info)

        MediaPreviewActivity.getMedia(intent)?.apply {
            setup(this)
        }

    }

    private fun setup(media: AlbumMediaItem) {
        findViewById<PreferenceView>(R.id.viewPrefFileName).setSummary(media.name)
        // Formatter scales the raw byte count into a short unit string for this context's locale.
        findViewById<PreferenceView>(R.id.viewPrefFileSize).setSummary(Formatter.formatFileSize(this, media.size))
        onSetupDate(media.date)
        onSetupDetail(media)
    }

    private fun onSetupDate(date: Long) {
        // The Long is read as epoch milliseconds and formatted, with the 24-hour clock, in the
        // default locale and time zone.
        val df = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        findViewById<PreferenceView>(R.id.viewPrefFileDate).setSummary(df.format(date))
    }

    private fun onSetupDetail(media: AlbumMediaItem) {
        // The check uses only the item's name, and the summary shows the shared media directory
        // rather than a path to the file itself.
        findViewById<PreferenceView>(R.id.viewPrefFilePath).setSummary(if (MediaStorage.exists(media.name)) {
            MediaStorage.getMediaDirectory().absolutePath
        } else {
            "None"
        })
    }

    private fun test() {
    }

    companion object {
        fun open(context: Context, media: AlbumMediaItem) {
            context.startActivity(Intent(context, FileInfoActivity::class.java).also {
                // The item travels as its toString form, so getMedia must parse that same format.
                it.putExtra("media", media.toString())
            })
        }
    }
}
