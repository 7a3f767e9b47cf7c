/*
 * Presenters get a view attached and detached, plus start and destroy calls.
 */
package com.obtafen.drivingrecord.baseMvp

/**
 * 定义Presenter操作
 * @param V View接口类型
 */
interface IPresenter<V : IContractView<Any>> {
    fun attachView(mvpView: V)
    fun detachView()
    fun onDestroy()
    fun start()
}
