/*
 * Shows the download tasks that a DownloadListViewModel loads and forwards row, swipe and bar
 * actions to it. The view model answers through the Event methods, which update the adapter and
 * the bar. The adapter exists only once tasks arrive, so earlier actions do nothing through
 * adapter?. working mirrors the last reported work state and decides whether the bar pauses or
 * resumes.
 */
package com.obtafen.drivingrecord.ui.camera.album

import android.os.Bundle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.drivingrecord.R
import com.obtafen.drivingrecord.ui.camera.CameraActivity
import com.obtafen.drivingrecord.ui.camera.album.download.TaskListAdapter
import kotlinx.android.synthetic.main.activity_download_list.*
import m.mifan.download.DownloadTask

/**
 * The download tasks with their progress: the row button pauses or resumes one task, a swipe
 * removes it, the bar pauses or resumes all and clears the list.
 */
class DownloadListActivity : CameraActivity(), DownloadListViewModel.Event {
    private lateinit var viewModel: DownloadListViewModel
    private var adapter: TaskListAdapter? = null
    /**
     * Set only by onDownloadWorkStateChange; while still false, the bar resumes all.
     */
    private var working = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download_list)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        viewListView.layoutManager = LinearLayoutManager(this)
        // Swipe in either horizontal direction; the zero drag flags disable dragging.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
            // Returning false refuses every move.
            override fun onMove(rv: RecyclerView, vh: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // Read before the row is removed, while the position still points at the swiped
                // task.
                val position = viewHolder.adapterPosition
                adapter?.let {
                    // The task is dropped from the view model by its resource path first, then its
                    // row from the adapter.
                    viewModel.removeTask(it.getTask(position).resourcePath)
                    it.remove(position)
                }
            }
        }).attachToRecyclerView(viewListView)

        viewModel = DownloadListViewModel(this, this)
        viewActionPauseAll.setOnClickListener {
            if (working) viewModel.pauseAllTask() else viewModel.resumeAllTask()
            // The adapter gets the new paused state at once: when working is true, pauseAllTask
            // runs and pauseChange(true) is called, without waiting for the work-state report.
            adapter?.pauseChange(!working)
        }
        viewActionClear.setOnClickListener { viewModel.removeAllTask() }
        // Called last so the listeners and view model are ready when results come back through the
        // Event methods.
        viewModel.initialize(this)
    }

    override fun onLoadDownloadTasks(tasks: List<DownloadTask>) {
        // A new adapter replaces the old on each load, over a mutable copy so swipes can remove
        // rows; a row whose view state is 2 is resumed, any other is paused.
        adapter = TaskListAdapter(tasks.toMutableList()) { view, task, _ ->
            if (view.state == 2) viewModel.resumeDownload(task) else viewModel.pauseDownload(task)
        }
        viewListView.adapter = adapter
    }

    override fun onDownloadStateChange(path: String, state: Int) {
        adapter?.updateState(path, state)
    }

    override fun onDownloading(path: String, receiveLength: Long, totalLength: Long) {
        adapter?.updateProgress(path, receiveLength)
    }

    override fun onDownloadTaskSizeChange(size: Int) {
        // Clear is enabled only while there is at least one task.
        viewActionClear.isEnabled = size > 0
    }

    override fun onDownloadWorkStateChange(working: Boolean) {
        this.working = working
        // The label names what the next click does: pause all while working, resume all otherwise.
        viewActionPauseAll.setText(if (working) R.string.text_pause_all else R.string.text_resume_all)
    }
}
