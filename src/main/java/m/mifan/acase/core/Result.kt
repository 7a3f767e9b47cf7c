/*
 * Outcome flag of an operation, a failure unless success is passed in.
 */
package m.mifan.acase.core

class Result(val success: Boolean = false)
