/*
 * Models expose a single teardown call, onDestroy.
 */
package com.obtafen.drivingrecord.baseMvp

interface IModel {
    fun onDestroy()
}
