/*
 * Gives the view model a main-thread coroutine scope whose SupervisorJob keeps one failed child
 * from cancelling its siblings. Uncaught exceptions go to the overridable onError, and release
 * cancels every coroutine still running in the scope. The Job extensions attach callbacks that run
 * either on failure or only on normal completion.
 */
package m.mifan.acase.core.viewmodel

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

open class ScopeViewModel(lifecycleOwner: LifecycleOwner, context: Context)
    : LifecycleViewModel(lifecycleOwner, context) {

    private val job = SupervisorJob()
    private val errorHandler = object : CoroutineExceptionHandler,
        AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            onError(exception)
        }
    }

    val scope = CoroutineScope(Dispatchers.Main + job + errorHandler)

    protected open fun onError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    override fun release() {
        super.release()
        job.cancel()
    }

    /**
     * Cancellation also completes a job with a throwable, so block runs for cancelled jobs as well
     * as for failed ones.
     */
    fun Job.onError(block: (Throwable) -> Unit) {
        invokeOnCompletion { throwable ->
            if (throwable != null) block(throwable)
        }
    }

    fun Job.onCompletion(block: () -> Unit) {
        invokeOnCompletion { throwable ->
            if (throwable == null) block()
        }
    }

}
