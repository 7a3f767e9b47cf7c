/*
 * Runs a task's DownloadRequest as a Runnable, reporting start and then completion to the
 * callback. Completion gets null on success, CancelException when cancelled, or else the request's
 * recorded exception.
 */
package m.mifan.download

import java.util.concurrent.Executor

class DownloadCall(val task:DownloadTask,private val callback:Callback) : Runnable{
    private val request= DownloadRequest(task.resourcePath,task.relativePath,task.name)
    val progress=request.progress

    fun cancel(){
        request.cancel()
    }

    fun executeOn(executor: Executor){
        executor.execute(this)
    }

    override fun run() {
        callback.onStartDownload(this)
        val state=  request.execute()
        val exception=if (state== REQUEST_STATE_CANCEL) CancelException() else request.exception
        callback.onDownloadComplete(this,exception)
    }


}
