/*
 * Hosts the album fragment for the camera and routes back presses through a view model that
 * restores the camera's work mode. The activity is the view model's lifecycle owner, its context
 * and its event receiver. Back is intercepted only while the return button is visible, which
 * onSelectionView makes the case when selection is off. In that case the fragment's jobs are
 * cancelled, and the activity finishes once the view model reports that loading has ended.
 */
package com.obtafen.drivingrecord.ui.camera.album

import android.os.Bundle
import android.view.View
import android.widget.ImageView


import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.album.AlbumActionCallback
import com.obtafen.drivingrecord.ui.album.newNavigationFragment
import com.obtafen.drivingrecord.ui.camera.CameraActivity
import com.obtafen.drivingrecord.ui.home.album.AlbumFragment

class CameraAlbumActivity : CameraActivity(), CameraAlbumActivityViewModel.Event, AlbumActionCallback {
    private lateinit var albumFragment: AlbumFragment
    private lateinit var viewModel: CameraAlbumActivityViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_album)
        // This activity is passed as both the LifecycleOwner and the Context.
        viewModel = CameraAlbumActivityViewModel(this, this)
        viewModel.initialize(this)
        findViewById<ImageView>(R.id.viewActionReturn).setOnClickListener {
            onBackPressed()
        }
        // commitNow attaches the fragment synchronously, so albumFragment is in place before any
        // back press reaches it.
        albumFragment = newNavigationFragment(false)
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentAlbum, albumFragment)
            .commitNow()
    }

    override fun onBackPressed() {
        val isSelectionStatus = findViewById<ImageView>(R.id.viewActionReturn).visibility == View.VISIBLE
        if (isSelectionStatus) {
            albumFragment.cancelAllJob()
            viewModel.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Auto recording takes the same exit path as a back press.
     */
    override fun onAutoRecording() {
        onBackPressed()
    }

    /**
     * The view model passes false only after restoring the work mode, so false doubles as the
     * signal to close.
     */
    override fun onShowLoading(work: Boolean) {
        loadingDialog.invoke(work)
        if(!work) {
            finish()
        }
    }

    override fun onSelectionView(on: Boolean) {
        findViewById<ImageView>(R.id.viewActionReturn).apply {
            visibility = if (on) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    override fun onItemSelectedChange(selectedCount: Int) {

    }

    override fun onShowMessage(msg: Int) {
    }
}
