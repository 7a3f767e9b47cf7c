/*
 * Shows a list of FolderBean entries in a RecyclerView. Each row displays the last segment of the
 * folder path, the size as text, and a cover image loaded with Glide. Tapping a row passes the
 * full path and the shown name to itemClickListener. addData swaps the list reference without any
 * notify call, so rows already bound stay unchanged until the adapter is told of the change.
 */
package com.obtafen.customerservice.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.customerservice.R
import com.obtafen.customerservice.databean.FolderBean
import com.bumptech.glide.Glide
import java.io.File

class FolderAdapter : RecyclerView.Adapter<FolderAdapter.ViewHolder>() {
    private var folderBeans: List<FolderBean> = ArrayList()
    var itemClickListener: ItemClickListener? = null

    fun addData(list: List<FolderBean>) {
        folderBeans = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_folder, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val folderBean = folderBeans[position]
        // File(path).name keeps only the last path segment; for example, "/sdcard/DCIM/Camera" is
        // shown as "Camera".
        holder.tv_name.text = File(folderBean.path).name
        holder.tv_size.text = folderBean.size.toString()
        holder.itemView.setOnClickListener {
            // The listener is read at click time, so it can be set after binding; the name is read
            // back from the TextView rather than recomputed.
            itemClickListener?.onItemClick(folderBean.path, holder.tv_name.text.toString())
        }
        Glide.with(holder.itemView.context).load(folderBean.cover).into(holder.iv_cover)
    }

    override fun getItemCount(): Int {
        return folderBeans.size
    }

    /**
     * Each position gets its own view type, so a recycled ViewHolder is only reused for the same
     * position.
     */
    override fun getItemViewType(position: Int) = position


    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_name: TextView = view.findViewById(R.id.item_folder_tv_name)
        val tv_size: TextView = view.findViewById(R.id.item_folder_tv_size)
        val iv_cover: ImageView = view.findViewById(R.id.item_folder_iv_cover)
    }

    interface ItemClickListener {
        fun onItemClick(path: String, name: String)
    }
}
