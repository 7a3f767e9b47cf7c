/*
 * Opens the FAQ screen for the "more" link and for each of the three hot questions alike.
 */
package com.obtafen.drivingrecord.ui.user

import android.content.Context
import android.content.Intent
import com.obtafen.customerservice.binder.RobotContentBinder

/** The chat's hot-question card: each question and "more" open the FAQ. */
class ChatHotQuestions(private val context: Context) : RobotContentBinder.HotItemClick {
    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an activity.
     */
    private fun faq() = context.startActivity(Intent(context, FAQActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

    override fun moreOnClick() = faq()
    override fun q1OnClick() = faq()
    override fun q2OnClick() = faq()
    override fun q3OnClick() = faq()
}
