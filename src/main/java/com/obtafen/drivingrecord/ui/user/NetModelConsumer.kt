/*
 * No-op end subscriber for render's zipped chain; doOnNext there already applies the data.
 */
package com.obtafen.drivingrecord.ui.user

import io.reactivex.functions.Consumer

internal class NetModelConsumer : Consumer<FeedBackActivity.NetModel?> {
    @Throws(Exception::class)
    public override fun accept(responseBody: FeedBackActivity.NetModel?) {
    }
}
