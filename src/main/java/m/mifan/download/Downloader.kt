/*
 * Queues downloads of remote files, keeping task records both in a database repository and in an
 * in-memory list, and runs them as DownloadCalls on a single-thread executor. Public calls such as
 * add, addAll, pause, resume and remove change task states in both stores, then promoteAndExecute
 * starts the first ready task. Each DownloadCall reports back through the Callback methods.
 * onStartDownload records it as the running call, and onDownloadComplete saves progress or drops
 * the task, notifies listeners and starts the next task. initialize must run before any method
 * that uses the repository.
 */
package m.mifan.download

import android.content.Context
import android.media.MediaScannerConnection
import java.util.concurrent.Executors
import kotlin.concurrent.thread
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import m.mifan.download.db.DownloadTaskDataBase
import m.mifan.download.db.DownloadTaskRepository

/**
 * 下载管理
 */
object Downloader : Callback {

    /**
     * Used to run the media scan after a successful download.
     */
    internal lateinit var appContext: Context
    /**
     * A single thread, so submitted calls run one after another.
     */
    private val taskExecutors = Executors.newSingleThreadExecutor()
    /**
     * Listeners are added, removed and notified only while holding this object's lock.
     */
    private val eventList = mutableListOf<Event>()

    /**
     * Set in onStartDownload and cleared in onDownloadComplete, so it is null while nothing
     * downloads.
     */
    private var runningCall: DownloadCall? = null

    //方便快速查找
    private val readyList = mutableSetOf<String>()

    /**
     * Stays -1 until a download finishes without an exception, then holds that completion time in
     * milliseconds.
     */
    @Volatile
    var lastChangeTime = -1L

    /**
     * Only the first call creates the repository; later calls just replace appContext.
     */
    fun initialize(context: Context) {
        appContext = context.applicationContext
        if (!this::taskRepository.isInitialized) {
            this.taskRepository = DownloadTaskRepository(
                DownloadTaskDataBase.getInstance(context.applicationContext).dao()
            )
        }
    }

    /**
     * Checks the path set kept beside taskList, so no scan of the list is needed.
     */
    @Synchronized
    fun contains(path: String): Boolean {
        return path in readyList
    }

    fun addEventListener(event: Event) {
        synchronized(this) {
            eventList.add(event)
        }
    }

    fun removeEventListener(event: Event) {
        synchronized(this) {
            eventList.remove(event)
        }
    }

    /**
     * Every state or progress change is written here as well as to the cached task in taskList.
     */
    private lateinit var taskRepository: DownloadTaskRepository

    /**
     * Starts empty and is filled only by resetTaskList; add and remove cast it to MutableList and
     * edit it in place.
     */
    private var taskList: List<DownloadTask> = mutableListOf()

    /**
     * Set when a call is submitted and cleared in onDownloadComplete; while set, promoteAndExecute
     * starts nothing.
     */
    private var execute = false

    /**
     * Set by pausing everything and cleared by resume; while set, promoteAndExecute returns at
     * once.
     */
    @Volatile
    private var cancelAll = false

    private fun dispatchStartEvent(call: DownloadCall) {
        synchronized(this) {
            eventList.forEach {
                it.onStartDownload(call.task)
            }
        }
    }

    /**
     * Only a successful download triggers a media scan of its storage path; listeners are told in
     * every case.
     */
    private fun dispatchCompleteEvent(call: DownloadCall, exception: Exception?) {
        if (exception == null) {
            //更新媒体库
            MediaScannerConnection.scanFile(
                appContext,
                arrayOf(call.task.storagePath),
                null, null
            )
        }

        synchronized(this) {
            eventList.forEach {
                it.onDownloadComplete(call.task, exception)
            }
        }
    }

    /**
     * Reloads from the repository and rebuilds the path set; addAll wraps it in the lock and
     * resume is synchronized.
     */
    internal fun resetTaskList() {
        this.taskList = this.taskRepository.getDownloadTasks()

        readyList.clear()
        taskList.forEach {
            readyList.add(it.resourcePath)
        }
    }

    fun getTaskSize() = taskRepository.getSize()

    /**
     * Emits the running call's progress, or null when idle, every rate milliseconds (once a second
     * by default) until the collector is cancelled.
     */
    fun getProgressFlow(rate: Long = 1000L): Flow<DownloadProgress?> {
        return flow {
            while (true) {
                runningCall?.progress?.also {
                    emit(it)
                } ?: emit(null)

                delay(rate)
            }
        }
    }

    fun getProgress() = runningCall?.progress

    /**
     * The repository copy may lag behind the running call, so its live receiveLength is copied
     * onto the matching task.
     */
    fun getTasks(): List<DownloadTask> {
        val tasks = this.taskRepository.getDownloadTasks()
        runningCall?.also { call ->
            tasks.find {
                it.resourcePath == call.task.resourcePath
            }?.also { task ->
                //刷新进度
                task.receiveLength = call.progress.receiveLength
            }
        }

        return tasks
    }

    fun isAllTaskPause(): Boolean {
        val tasks = getTasks()
        // An empty task list also gives true.
        return tasks.all { it.status == DownloadTask.STATUS_PAUSE } //暂停
    }

    /**
     * After pausing every task, the running call is cancelled.
     */
    fun cancelAll() {
        pause()
        cancelAll = true
        runningCall?.cancel()
    }

    fun release() {
        cancelAll()
        // All listeners are dropped after cancelling.
        eventList.clear()
    }

    private fun promoteAndExecute() {
        if (cancelAll) {
            return
        }

        // Choosing the next task happens under the lock, so only one caller can move a waiting
        // task to STATUS_DOWNLOADING. It returns early while a call is executing or nothing is queued.
        val task = synchronized(this) {
            if (execute || taskList.isEmpty()) {
                return
            }

            getNextTask()
        }
        if (task != null) {
            // Set before submitting, so a second caller returns early even before onStartDownload
            // sets runningCall.
            execute = true
            DownloadCall(task, this).executeOn(taskExecutors)
        }
    }

    /**
     * Takes the first ready task in list order; add puts new tasks at index 0, so the newest is
     * picked first. Marking it downloading keeps it from being picked twice.
     */
    private fun getNextTask(): DownloadTask? {
        if (taskList.isEmpty()) return null

        for (task in taskList) {
            if (task.status == DownloadTask.STATUS_READY) { //等待中
                task.status = DownloadTask.STATUS_DOWNLOADING //执行中
                return task
            }
        }

        return null
    }

    /**
     * Used when a download ends without a cancel or abort; removes the path from the set, the list
     * and the repository.
     */
    @Synchronized
    private fun removeTask(path: String) {
        readyList.remove(path)

        val iterator = taskList.iterator() as MutableIterator<DownloadTask>
        while (iterator.hasNext()) {
             if (iterator.next().resourcePath == path) {
                 iterator.remove()
                 taskRepository.remove(path)
                break
            }
        }
    }

    //清空所有
    @Synchronized
    fun clear() {
        // Drops every task from the list, the repository and the path set, and cancels any running
        // call.
        taskList = mutableListOf()
        runningCall?.cancel()
        taskRepository.clear()
        readyList.clear()
    }

    @Synchronized
    fun isWorking() = runningCall != null

    //批量添加
    fun addAll(files: List<RemoteFile>) {
        // Above 1000 files the insert and reload run on a new thread so the caller is not blocked.
        // Both branches then resume every task.
        if (files.size > 1000) {
            thread {
                taskRepository.insert(files.map {
                    DownloadTask(it)
                })

                synchronized(this) { resetTaskList() }
                resume()
            }
        } else {
            taskRepository.insert(files.map {
                DownloadTask(it)
            })

            synchronized(this) { resetTaskList() }
            resume()
        }
    }

    @Synchronized
    fun add(file: RemoteFile) {
        // A new task goes to the front of the list only if the repository accepts it.
        val task = DownloadTask(file)

        //插入成功才添加到列表
        if (taskRepository.insert(DownloadTask(file))) {
            (taskList as MutableList).add(0, task)
            readyList.add(file.path)
        }

        // The preempted task waits again, so it is picked up after the new one.
        runningCall?.also { call ->
            call.task.status = DownloadTask.STATUS_READY
            call.cancel()
        }

        // When no call is executing, the new task starts here straight away.
        promoteAndExecute() //抢占
    }

    @Synchronized
    fun remove(path: String) {
        readyList.remove(path)
        taskRepository.remove(path)

        if (taskList.isNotEmpty()) {
            val iterator = (taskList as MutableList).iterator()
            while (iterator.hasNext()) {
                if (iterator.next().resourcePath == path) {
                    iterator.remove()
                    break
                }
            }
        }

        runningCall?.also { call ->
            if (call.task.resourcePath == path) {
                call.cancel()
            }
        }
    }

    /**
     * An empty path pauses everything: cancelAll is set so no next task starts, every task is
     * paused and the running call is cancelled.
     */
    @Synchronized
    fun pause(path: String = "") {
        if (path.isNotEmpty()) {
            taskRepository.updateState(path, DownloadTask.STATUS_PAUSE)
            val task = taskList.find {
                it.resourcePath == path
            }
            task?.status = DownloadTask.STATUS_PAUSE

            runningCall?.also { call ->
                if (call.progress.path == path) {
                    call.cancel()
                }
            }
        } else {
            cancelAll = true

            taskList.forEach {
                it.status = DownloadTask.STATUS_PAUSE
            }

            taskRepository.updateAllState(DownloadTask.STATUS_PAUSE)

            runningCall?.also {
                it.cancel()
            }
        }
    }

    /**
     * Keeps the repository and the cached task at the same received length.
     */
    @Synchronized
    fun updateReceiveLength(path: String, receiveLength: Long) {
        taskRepository.updateProgress(path, receiveLength)
        val task = taskList.find {
            it.resourcePath == path
        }
        task?.receiveLength = receiveLength
    }

    @Synchronized
    fun resume(path: String = "") {
        // Cleared first so promoteAndExecute below may start a task; an empty path makes every
        // task ready.
        cancelAll = false

        if (path.isNotEmpty()) {
            taskRepository.updateState(path, DownloadTask.STATUS_READY)
            val task = taskList.find {
                it.resourcePath == path
            }
            task?.status = DownloadTask.STATUS_READY
        } else {
            taskList.forEach {
                it.status = DownloadTask.STATUS_READY
            }

            taskRepository.updateAllState(DownloadTask.STATUS_READY)
        }

        // The list is empty on first use or after clear, so the tasks are loaded from the
        // repository here.
        if (taskList.isEmpty()) {
            resetTaskList()
        }

        promoteAndExecute()
    }

    override fun onStartDownload(call: DownloadCall) {
        this.runningCall = call

        dispatchStartEvent(call)
    }

    override fun onDownloadComplete(call: DownloadCall, exception: Exception?) {
        val isCancel = exception is CancelException
        val isAbort = exception is AbortException

        // A CancelException or AbortException keeps the task with its saved progress; success or
        // any other exception removes it.
        if (!isCancel && !isAbort) {
            removeTask(call.progress.path)
        }

        when {
            isCancel -> {
                updateReceiveLength(call.progress.path, call.progress.receiveLength) //记录进度
            }
            isAbort -> {
                updateReceiveLength(call.progress.path, call.progress.receiveLength) //记录进度
                cancelAll()
            }
            exception == null -> {
                lastChangeTime = System.currentTimeMillis()
            }
        }

        // Cleared before notifying and promoting, so promoteAndExecute can start the next ready
        // task.
        this.runningCall = null
        execute = false

        dispatchCompleteEvent(call, exception)

        promoteAndExecute()
    }

    /**
     * Both callbacks run while holding Downloader's lock.
     */
    interface Event {

        fun onStartDownload(task: DownloadTask)

        fun onDownloadComplete(task: DownloadTask, exception: Exception?)
    }
}
