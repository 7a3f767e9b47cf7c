/*
 * Holds one shared set of customer-service settings (type id, product id, title, a hot-question
 * click handler and a hot-question flag), reached through a single lazily built instance. Each
 * setter returns that same instance so calls can be chained. setApplication stores the application
 * in Util.context rather than in this object, and init only returns the instance.
 */
package com.obtafen.customerservice

import android.app.Application
import com.obtafen.customerservice.binder.RobotContentBinder
import com.obtafen.customerservice.utils.Util

class CustomerServiceConfigure {
    /**
     * Stays -1 until setType is called.
     */
    var typeId = -1
    var productId: Int = 10
    var title: String? = null

    var hotItemClick: RobotContentBinder.HotItemClick? = null

    var addHotQuestion: Boolean = true

    fun setHotQuestionOnItemClick(onClickListener: RobotContentBinder.HotItemClick): CustomerServiceConfigure {
        hotItemClick = onClickListener
        return this
    }

    fun setType(typeId: Int): CustomerServiceConfigure {
        this.typeId = typeId

        return this
    }

    fun setApplication(application: Application): CustomerServiceConfigure {
        Util.context = application

        return this
    }

    fun init(): CustomerServiceConfigure {
        return this
    }

    fun setTitleName(title: String): CustomerServiceConfigure {
        this.title = title

        return this
    }

    /**
     * The nested object is initialised on first read of instance, so only one
     * CustomerServiceConfigure is ever built, and the JVM's class initialisation makes that
     * creation thread-safe.
     */
    private object Holder {
        val instance: CustomerServiceConfigure = CustomerServiceConfigure()
    }

    companion object {
        val instance: CustomerServiceConfigure
            get() = Holder.instance
    }
}
