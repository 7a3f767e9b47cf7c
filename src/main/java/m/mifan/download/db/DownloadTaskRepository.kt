/*
 * Wraps the DAO so callers get a Boolean or an empty list instead of an exception. Each write
 * builds the matching partial-entity object from a path and value. All calls except getSize run
 * synchronously on the caller's thread.
 */
package m.mifan.download.db

import kotlinx.coroutines.flow.Flow
import m.mifan.download.DownloadTask

class DownloadTaskRepository(private val dao: DownloadTaskDao) {

    fun getDownloadTasks(): List<DownloadTask> {
        return try {
            dao.getDownloadTasks()
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed read is indistinguishable from an empty table.
            emptyList()
        }
    }

    fun insert(task: DownloadTask): Boolean {
        return safeExecute { dao.insert(task) }
    }

    fun insert(tasks: List<DownloadTask>): Boolean {
        return safeExecute { dao.insert(tasks) }
    }

    fun remove(task: DownloadTask): Boolean {
        return safeExecute { dao.remove(task) }
    }

    fun remove(remotePath: String): Boolean {
        return safeExecute { dao.remove(OptRemove(remotePath)) }
    }

    fun updateState(remotePath: String, state: Int): Boolean {
        return safeExecute { dao.updateState(OptState(remotePath, state)) }
    }

    fun updateAllState(state: Int) {
        // The result is discarded, so a failure shows only as a printed stack trace.
        safeExecute { dao.updateAllState(state) }
    }

    fun updateProgress(remotePath: String, receiveLength: Long): Boolean {
        return safeExecute { dao.updateProgress(OptReceiveLength(remotePath, receiveLength)) }
    }

    fun clear(): Boolean {
        return safeExecute { dao.clear() }
    }

    /**
     * Not wrapped: errors reach whoever collects the Flow.
     */
    fun getSize(): Flow<Int> {
        return dao.getSize()
    }

    /**
     * Runs [block], returning false and printing the stack trace if it throws.
     */
    private inline fun safeExecute(block: () -> Unit): Boolean {
        return try {
            block()
            // True only means nothing threw; an update or delete for an unknown path matches no
            // row and still returns true.
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
