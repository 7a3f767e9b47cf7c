package com.obtafen.drivingrecord.lifecycle

import io.reactivex.subjects.Subject

/**
 * 使用rxlifecycle 生命周期保持统一
 */
interface Lifecycleable<E> {

    //提供生命周期事件发射类
    fun provideLifecycleSubject(): Subject<E>


}
