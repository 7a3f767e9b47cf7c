/*
 * Shows a bottom-anchored dialog that lists the folders held in MediaUtils.folderBeans in a
 * RecyclerView. Picking a row passes that folder's path and name to folderSelectListener and then
 * closes the dialog. Tapping the title closes it without reporting a choice. The view is built in
 * onCreate, so title and the folder list are read when the dialog is first created.
 */
package com.obtafen.customerservice.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.customerservice.R
import com.obtafen.customerservice.adapter.FolderAdapter
import com.obtafen.customerservice.utils.MediaUtils
import com.obtafen.customerservice.utils.TimePxManager

class FolderDialog(context: Context, var title: String, themeResId: Int = R.style.FolderDialogTheme) : Dialog(context, themeResId) {

    /**
     * Optional; when null, a pick still closes the dialog but reports nothing.
     */
    var folderSelectListener: FolderSelectListener? = null

    interface FolderSelectListener {
        fun onFolderSelect(path: String, name: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(initDialogView())
        // Outside taps are ignored, so the title and the rows are the on-screen ways to close it.
        setCanceledOnTouchOutside(false)
        window?.run {
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.main_menu_animStyle)
            // Width comes from TimePxManager, while the height fills the parent.
            setLayout(TimePxManager.getWidthPixels(), WindowManager.LayoutParams.MATCH_PARENT)
        }
    }

    private fun initDialogView(): View {
        val rootView = View.inflate(context, R.layout.dialog_folder, null)
        val rv = rootView.findViewById<RecyclerView>(R.id.dialog_folder_rv_folder)
        val tvTitle = rootView.findViewById<TextView>(R.id.activity_album_tv_title)
        tvTitle.text = title
        tvTitle.setOnClickListener { dismiss() }
        val folderAdapter = FolderAdapter()
        // Folder data is read from shared MediaUtils state, once, while the view is built.
        val folderBeans = MediaUtils.folderBeans
        folderAdapter.addData(folderBeans)
        folderAdapter.itemClickListener = object : FolderAdapter.ItemClickListener {
            override fun onItemClick(path: String, name: String) {
                // The listener runs before dismiss.
                folderSelectListener?.onFolderSelect(path, name)
                dismiss()
            }
        }
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = folderAdapter
        return rootView
    }
}
