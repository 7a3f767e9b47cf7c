package com.obtafen.customerservice.binder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.customerservice.database.RecordDataBean
import com.drakeet.multitype.ItemViewBinder

/** A time row (userType 4): its label centred. */
class TimeStampBinder : ItemViewBinder<RecordDataBean, TimeStampBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) = ViewHolder(TextView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.CENTER
        setPadding(0, 16, 0, 16)
    })

    override fun onBindViewHolder(holder: ViewHolder, item: RecordDataBean) {
        holder.text.text = item.content
    }

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)
}
