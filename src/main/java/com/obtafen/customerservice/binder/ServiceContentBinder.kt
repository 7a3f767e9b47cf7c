package com.obtafen.customerservice.binder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.customerservice.R
import com.obtafen.customerservice.database.RecordDataBean
import com.drakeet.multitype.ItemViewBinder

/** A text row from a service agent (userType 3), on the robot's side. */
class ServiceContentBinder(private val mContext: Context) : ItemViewBinder<RecordDataBean, ServiceContentBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_robot, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: RecordDataBean) {
        holder.text.text = item.content
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView.findViewById(R.id.tv_content)

        init {
            itemView.findViewById<View>(R.id.cl_question).visibility = View.GONE
        }
    }
}
