/*
 * Protocol base: a release hook that does nothing unless overridden, and info logging tagged with
 * the subclass name.
 */
package m.mifan.acase.core

import android.util.Log

abstract class BaseProtocol {
    open fun release() {}

    fun log(any: Any) {
        Log.i(javaClass.simpleName, "$any")
    }
}
