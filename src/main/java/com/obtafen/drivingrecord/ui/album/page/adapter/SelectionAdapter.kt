/*
 * Backs a RecyclerView of media items mixed with group headers in one flat list, with an optional
 * selection mode. Item and header click listeners read the adapter position from the attached
 * RecyclerView. They either forward the click to ItemClickHandler or change the ItemSelector and
 * the matching header's select-all flag. They then rebind only the affected rows with payload
 * constants. Clicks do nothing until onAttachedToRecyclerView has stored the view. headerCache
 * maps group keys to header positions and is cleared whenever the list changes.
 */
package com.obtafen.drivingrecord.ui.album.page.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.drivingrecord.ui.album.MediaItem
import com.obtafen.drivingrecord.ui.album.PAYLOAD_DOWNLOAD
import com.obtafen.drivingrecord.ui.album.PAYLOAD_SELECT
import com.obtafen.drivingrecord.ui.album.PAYLOAD_SELECTION
import com.obtafen.drivingrecord.ui.album.PAYLOAD_SELECT_SELECTION
import com.obtafen.drivingrecord.ui.album.SelectionViewHolder
import com.obtafen.drivingrecord.ui.album.model.AlbumMediaItem
import com.obtafen.drivingrecord.ui.album.model.GroupHeader
import com.obtafen.drivingrecord.ui.album.model.GroupItem
import com.obtafen.drivingrecord.ui.album.model.GroupList
import com.obtafen.drivingrecord.ui.album.model.ItemSelector

/**
 * Subclasses create the header and item holders and may hook extra binding for media rows through
 * onNormalItemBindViewHolder.
 */
abstract class SelectionAdapter(
    private val itemClickHandler: ItemClickHandler,
    private val selector: ItemSelector<GroupItem>
) : RecyclerView.Adapter<SelectionViewHolder>() {

    /**
     * Headers and media items share one index space, so adapter positions index this list
     * directly.
     */
    private val items: GroupList<AlbumMediaItem> = GroupList()

    /**
     * In selection mode a tap flips the item's checked state, updates its group header and reports
     * the new selected count. Otherwise the adapter position goes through items.getItemPosition
     * before it is passed to the handler.
     */
    private val onItemClick = View.OnClickListener { v ->
        this.recyclerView?.let { rv ->
            val position = rv.getChildAdapterPosition(v)
            val item = items[position] as AlbumMediaItem
            if (selector.isSelection) {
                val itemSelected = !selector.isSelected(item)

                setItemSelectValue(item, position, itemSelected)

                syncItemHeader(item.groupKey, position, itemSelected)

                // Called after setChecked, so the count already includes this tap.
                itemClickHandler.onItemSelectedChange(selector.size)
            } else {
                val itemPosition = items.getItemPosition(position)
                itemClickHandler.onItemClick(itemPosition, item)
            }
        }
    }

    /**
     * Holders are reused across view types, so the listener is set again on every full bind.
     */
    private fun setItemClickHandler(viewHolder: SelectionViewHolder, group: Boolean) {
        if (!group) {
            viewHolder.setItemClickHandler(onItemClick)
        } else {
            viewHolder.setItemClickHandler(onHeaderItemClick)
        }
    }

    // Group key -> (adapter position, header) of the group's header item
    private lateinit var headerCache: MutableMap<String, Pair<Int, GroupHeader>>

    /**
     * Only acts in selection mode. It flips the header's flag, rebinds the header in full, then
     * pushes the same state to every item up to the next header.
     */
    private val onHeaderItemClick = View.OnClickListener { v ->
        this.recyclerView?.let { rv ->
            val position = rv.getChildAdapterPosition(v)
            if (selector.isSelection) {
                val item = items[position] as GroupHeader
                val isSelected = item.isSelectedAll.not()
                item.isSelectedAll = isSelected

                notifyItemChanged(position)

                selectByGroup(position, isSelected)
            }
        }
    }

    /**
     * Set only in onAttachedToRecyclerView; while it is null, both click listeners return without
     * doing anything.
     */
    private var recyclerView: RecyclerView? = null

    override fun getItemViewType(position: Int): Int {
        // 2 marks a header and 0 a media item; onCreateViewHolder turns viewType 2 back into the
        // group flag.
        return if (items.isGroup(position)) 2 else 0
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectionViewHolder {
        val isGroup = viewType == 2
        return onCreateViewHolder(parent, viewType, isGroup)
    }

    abstract fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
        group: Boolean
    ): SelectionViewHolder


    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Outside selection mode every row binds as unselected. Headers show their own isSelectedAll,
     * and media rows ask the selector.
     */
    override fun onBindViewHolder(holder: SelectionViewHolder, position: Int) {
        val item = items[position]

        val isGroup = items.isGroup(item)
        setItemClickHandler(holder, isGroup)

        val isSelect = if (selector.isSelection) {
            if (isGroup) {
                (item as GroupHeader).isSelectedAll
            } else {
                val selected = selector.isSelected(item)
                itemSelectChange(selected, position, item)
                selected
            }
        } else {
            false
        }

        holder.bindData(item, selector.isSelection, isSelect)

        if (!isGroup) {
            onNormalItemBindViewHolder(item as AlbumMediaItem, holder, position)
        }
    }

    /**
     * An empty payload list falls back to the full bind through super.
     */
    override fun onBindViewHolder(
        holder: SelectionViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isNotEmpty()) {
            val item = items[position]

            val select = if (selector.isSelection) {
                if (items.isGroup(item)) {
                    (item as GroupHeader).isSelectedAll
                } else {
                    val selected = selector.isSelected(item)
                    itemSelectChange(selected, position, item)
                    selected
                }
            } else {
                false
            }

            // Coalesced payloads arrive together; for example, PAYLOAD_SELECT plus
            // PAYLOAD_DOWNLOAD leads to two bindData calls, one for each payload string.
            payloads.forEach {
                holder.bindData(item, selector.isSelection, select, it.toString())
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    protected open fun onNormalItemBindViewHolder(
        item: AlbumMediaItem,
        holder: SelectionViewHolder,
        position: Int
    ) {
    }

    private fun itemSelectChange(selected: Boolean, position: Int, item: GroupItem) {
        // Under select-all every item binds as selected: its key is recorded so the count and
        // the selected items follow what is shown.
        if (selected && !selector.selectedKeys.contains(item)) {
            // Only called when the selector reports the item selected but its key is missing, so
            // repeated binds don't record it twice.
            selector.setChecked(item, true)
        }
    }

    /**
     * Leaving selection mode also resets every header flag, so headers don't stay checked when the
     * mode is turned on again.
     */
    fun setSelectView(on: Boolean) {
        selector.isSelection = on
        if (!on) {
            selector.clear()
            items.groupHeaders.forEach {
                it.isSelectedAll = false
            }
        }
        notifyItemRangeChanged(0, itemCount, PAYLOAD_SELECTION)
    }


    /**
     * Rebuilds header flags from the selected keys: each header is reset, then selected() runs
     * once per key on its group's header. The map avoids a new linear search per key, and keys
     * with no matching header are skipped.
     */
    fun updateSelectionView() {
        val cache = mutableMapOf<String, GroupHeader>()
        items.groupHeaders.forEach { it.isSelectedAll = false }

        selector.selectedKeys.forEach {
            val group = cache[it.groupKey]
            if (group == null) {
                items.groupHeaders.find { h -> h.groupKey == it.groupKey }?.let { h ->
                    cache[it.groupKey] = h
                    h.selected()
                }
            } else {
                group.selected()
            }
        }

        notifyItemRangeChanged(0, itemCount, PAYLOAD_SELECT_SELECTION)
    }

    fun updateDownloaded() {
        notifyItemRangeChanged(0, itemCount, PAYLOAD_DOWNLOAD)
    }


    /**
     * Rebinds only the tapped row; its header is handled separately by syncItemHeader.
     */
    private fun setItemSelectValue(item: GroupItem, position: Int, itemSelected: Boolean) {
        selector.setChecked(item, itemSelected)
        notifyItemChanged(position, PAYLOAD_SELECT)
    }

    fun selectAll() {
        selector.selectAll()
        notifyItemRangeChanged(0, itemCount, PAYLOAD_SELECT)
    }

    fun unSelectAll() {
        selector.unSelectAll()
        notifyItemRangeChanged(0, itemCount, PAYLOAD_SELECT)
    }

    /**
     * Recomputed by filtering on each read, so it follows the selector's current state.
     */
    val selectedItems: List<MediaItem>
        get() = items.getItems().filter { selector.isSelected(it) }

    val itemList: List<MediaItem>
        get() = items.getItems()

    fun clear() {
        items.clear()
        // Cached header positions are invalid once the list changes.
        if (this::headerCache.isInitialized) headerCache.clear()
        notifyDataSetChanged()
    }

    fun setItems(items: List<AlbumMediaItem>) {
        this.items.clear()
        this.items.addAll(items)
        if (this::headerCache.isInitialized) headerCache.clear()
        notifyDataSetChanged()
    }

    fun addItems(items: List<AlbumMediaItem>) {
        this.items.addAll(items)
        if (this::headerCache.isInitialized) headerCache.clear()
        notifyDataSetChanged()
    }

    fun removeItem(path: List<String>) {
        // Walking from the end means removing index i never shifts the indices still to visit;
        // with size 5, removing 3 and then 1 leaves index 1 where it was.
        for (i in items.size - 1 downTo 0) {
            val item = items[i]
            if (item is AlbumMediaItem && item.path in path) {
                // The false flag holds back selector notifications; one notifyChange follows after
                // the list is rebound.
                selector.setChecked(item, false, false)
                items.remove(i)
            }
        }
        if (this::headerCache.isInitialized) headerCache.clear()
        notifyDataSetChanged()
        selector.notifyChange()
    }

    fun isGroup(position: Int): Boolean {
        return items.isGroup(position)
    }

    fun selectedItemCount(): Int {
        return selector.size
    }

    /**
     * onItemClick receives the converted position, not the adapter position. onItemSelectedChange
     * fires only for single-item taps, not for header clicks.
     */
    interface ItemClickHandler {
        fun onItemClick(position: Int, item: AlbumMediaItem)
        fun onItemSelectedChange(selectedCount: Int)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    private fun syncItemHeader(key: String, pos: Int, selected: Boolean) {
        if (!this::headerCache.isInitialized) {
            headerCache = mutableMapOf()
        }
        // On a cache miss, scans backward from the tapped row to the nearest GroupHeader and
        // caches it under the item's group key.
        val pair = headerCache[key] ?: run {
            var found: Pair<Int, GroupHeader>? = null
            for (i in pos - 1 downTo 0) {
                val item = items[i]
                if (item is GroupHeader) {
                    found = i to item
                    break
                }
            }
            if (found != null) {
                headerCache[key] = found
            }
            found
        }

        if (pair != null) {
            // A header redraw is needed only when its select-all state may have flipped. After
            // selecting, that is when isSelectedAll now reads true; after unselecting, it is when
            // the flag had been true before.
            val state = if (selected) {
                pair.second.selected()
                pair.second.isSelectedAll
            } else {
                val wasSelectedAll = pair.second.isSelectedAll
                pair.second.unSelected()
                wasSelectedAll
            }

            if (state) {
                // Returns null when the header row is off screen; that header then shows its flag
                // on its next bind.
                val holder = recyclerView?.findViewHolderForLayoutPosition(pair.first)
                (holder as? SelectionViewHolder)?.onSelect(pair.second.isSelectedAll)
            }
        }
    }

    /**
     * Counts the header plus its items. For example, with a header at 4 and the next header at 8,
     * the loop stops at 8 with total 4, so positions 4–7 are rebound.
     */
    private fun selectByGroup(position: Int, selected: Boolean) {
        var end = position + 1
        var total = 1

        while (end < items.size) {
            val item = items[end]
            if (item is GroupHeader) break
            total += 1
            selector.setChecked(item, selected, false)
            end++
        }
        notifyItemRangeChanged(position, total, PAYLOAD_SELECT)
        // Per-item notifications were held back in the loop, so listeners hear about the whole
        // group once.
        selector.notifyChange()
    }
}
