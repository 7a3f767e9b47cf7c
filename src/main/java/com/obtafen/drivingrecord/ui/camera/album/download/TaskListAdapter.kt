/*
 * Shows a list of DownloadTask objects as DownloadItemView rows and keeps them current as
 * downloads report in. Status and progress updates arrive by resource path. A one-entry cache
 * finds the task and its row, the task is changed in place, and the row is redrawn with a "state"
 * or "progress" payload. The payload bind sends that payload to the ViewHolder's narrow update
 * methods instead of doing a full bind. Action button taps come back through
 * ActionButtonClickHandler, and the adapter maps the tapped view to its position through the
 * attached RecyclerView before calling clickHandler.
 */
package com.obtafen.drivingrecord.ui.camera.album.download

import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.dvr.widget.album.DownloadItemView
import m.mifan.download.DownloadTask
import kotlin.math.roundToInt

/**
 * The list passed in must really be mutable, because remove casts it to MutableList and deletes
 * from it.
 */
class TaskListAdapter(private val tasks: List<DownloadTask>, private val clickHandler: (view: DownloadItemView, item: DownloadTask, pos: Int) -> Unit): RecyclerView.Adapter<TaskListAdapter.ViewHolder>(), DownloadItemView.ActionButtonClickHandler {

    /**
     * Last task found by path and its index in tasks; these hold only until the list changes.
     */
    private var taskCache: DownloadTask? = null
    private var taskCacheIndex = 0

    fun getTask(position: Int): DownloadTask {
        return tasks[position]
    }

    fun remove(position: Int) {
        (tasks as MutableList<DownloadTask>).removeAt(position)
        // Rows after it move up, so the cached index is looked up again.
        taskCache = null
        notifyItemRemoved(position)
    }

    /**
     * On a cache miss it scans from the start and counts every visited item, so taskCacheIndex
     * lands on the match: a match at the third item moves it from -1 through 0 and 1 to 2. With no
     * match the cache becomes null, and callers skip the index because they act only inside let.
     */
    private fun getTask(resourcePath: String): DownloadTask? {
        if (taskCache != null && taskCache!!.resourcePath == resourcePath) {
            return taskCache
        }
        taskCacheIndex = -1
        taskCache = tasks.firstOrNull { item ->
            taskCacheIndex++
            item.resourcePath == resourcePath
        }
        return taskCache
    }

    fun updateState(path: String, state: Int) {
        getTask(path)?.let { task ->
            task.status = state
            // Status 5 also sets receiveLength to size, so the task keeps its full length from
            // then on.
            if (state == 5) {
                task.receiveLength = task.size
            }
            notifyItemChanged(taskCacheIndex, "state")
        }
    }

    /**
     * Tasks with status 4 or 5 keep it; every other task gets 2 on pause or 1 on resume, so all
     * rows are rebound.
     */
    fun pauseChange(pause: Boolean) {
        val status = if (pause) {
            2
        } else {
            1
        }
        tasks.forEach { task ->
            if (task.status != 5 && task.status != 4) {
                task.status = status
            }
        }
        notifyDataSetChanged()
    }

    fun updateProgress(path: String, receiveLength: Long) {
        getTask(path)?.let { task ->
            if (task.status == 5) {
                return
            }
            task.receiveLength = receiveLength
            notifyItemChanged(taskCacheIndex, "progress")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = DownloadItemView(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return tasks.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(tasks[position])
        holder.setClickHandler(this)
    }

    /**
     * Merged payloads are each handled in turn and unknown ones are ignored; an empty list means a
     * full bind through super, which calls the two-argument overload.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            val task = tasks[position]
            payloads.forEach {
                when(it.toString()) {
                    "state" -> holder.updateState(task.status)
                    "progress" -> holder.updateProgress(task.receiveLength, task.size)
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    private var recyclerView: RecyclerView? = null
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun onActionButtonClick(itemView: DownloadItemView) {
        var itemContainerView: View = itemView
        // Climbs to the view carrying RecyclerView.LayoutParams, the row root that
        // getChildAdapterPosition expects.
        while (itemContainerView.layoutParams !is RecyclerView.LayoutParams) {
            itemContainerView = itemContainerView.parent as View
        }
        recyclerView?.let { rv ->
            // A row whose removal is not laid out yet has no position.
            val pos = rv.getChildAdapterPosition(itemContainerView)
            if (pos != RecyclerView.NO_POSITION) clickHandler.invoke(itemView, tasks[pos], pos)
        }
    }

    class ViewHolder(private val downloadItemView: DownloadItemView) : RecyclerView.ViewHolder(downloadItemView) {
        fun setClickHandler(handler: DownloadItemView.ActionButtonClickHandler) {
            downloadItemView.actionButtonClickHandler = handler
        }

        /**
         * Progress is drawn only for statuses other than 4 and 5 with a receiveLength of 0 or
         * more, as a rounded percentage: 512 of 2048 bytes gives 25.
         */
        fun bind(task: DownloadTask) {
            downloadItemView.updateActionIcon(task.status)
            downloadItemView.setCoverImage(task.coverUrl)
            downloadItemView.videoItem(task.type == 1)
            downloadItemView.setTitle(task.name)
            val size = Formatter.formatFileSize(itemView.context, task.size)
            downloadItemView.setSize(size)
            if (task.status != 5
                && task.status != 4
                && task.receiveLength >= 0) {
                val progress = ((task.receiveLength / task.size.toFloat()) * 100f).roundToInt()
                downloadItemView.setProgress(progress)
            }
        }

        fun updateState(state: Int) {
            downloadItemView.updateActionIcon(state)
        }

        fun updateProgress(receiveLength: Long, totalLength: Long) {
            // Unlike bind, a length of 0 is skipped too, so the bar keeps its last value until
            // bytes arrive.
            if (receiveLength <= 0) {
                return
            }
            val progress = ((receiveLength / totalLength.toFloat()) * 100f).roundToInt()
            downloadItemView.setProgress(progress)
        }
    }
}
