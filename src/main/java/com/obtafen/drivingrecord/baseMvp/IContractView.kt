/*
 * Views implement this so presenters can show or hide loading.
 */
package com.obtafen.drivingrecord.baseMvp

interface IContractView<in T : Any> {
    fun showLoading(loadingTips: String?)

    fun dismissLoading()

}
