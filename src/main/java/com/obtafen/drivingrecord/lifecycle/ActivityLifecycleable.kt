package com.obtafen.drivingrecord.lifecycle

import com.trello.rxlifecycle2.android.ActivityEvent

//使用rxlifecycle 生命周期保持统一
interface ActivityLifecycleable : Lifecycleable<ActivityEvent>
