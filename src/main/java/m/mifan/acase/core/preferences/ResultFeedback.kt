/*
 * Three callbacks for an operation: success, failure and finish.
 */
package m.mifan.acase.core.preferences

interface ResultFeedback {
    fun success()

    fun failed()

    fun finish()
}
