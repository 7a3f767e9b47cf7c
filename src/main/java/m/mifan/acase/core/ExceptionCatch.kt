/*
 * Installs itself as the process-wide uncaught-exception handler when constructed. Each crash's
 * stack trace is written to a log named by logName, then passed to the previous handler before the
 * process is killed.
 */
package m.mifan.acase.core

import android.os.Process
import java.io.File
import java.io.FileNotFoundException
import java.io.PrintWriter

class ExceptionCatch(private val logName: String) : Thread.UncaughtExceptionHandler {

    /**
     * Initialized before the init block, since Kotlin runs initializers in declaration order, so
     * it holds the previous handler.
     */
    private val exceptionHandler = Thread.getDefaultUncaughtExceptionHandler()

    init {
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        var outWriter: PrintWriter? = null
        try {
            // Opening the file this way truncates it, so each crash replaces the previous log.
            outWriter = PrintWriter(File("/sdcard/$logName.log"))
        } catch (e1: FileNotFoundException) {
            e1.printStackTrace()
        }

        // 日志文件无法打开时跳过写入, 仍交给原处理器
        if (outWriter != null) {
            e.printStackTrace(outWriter)
        }
        outWriter?.flush()
        exceptionHandler.uncaughtException(t, e)
        Process.killProcess(Process.myPid())
    }

}
