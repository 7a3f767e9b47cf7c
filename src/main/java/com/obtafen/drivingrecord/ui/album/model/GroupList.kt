/*
 * Flattens items into one list, with a GroupHeader inserted before each run of items that share a
 * groupKey. The same headers are also kept in groupHeaders, which holds the child counts. addAll
 * starts a new header whenever the key changes from the previous item, so items should arrive
 * sorted by group, or one key gets several headers. remove deletes one item, lowers its header's
 * count and drops the header once the group is empty.
 */
package com.obtafen.drivingrecord.ui.album.model

class GroupList<T : GroupItem> {

    private val realList: MutableList<GroupItem> = ArrayList()

    val groupHeaders: MutableList<GroupHeader> = ArrayList()

    val size: Int
        get() = realList.size

    fun clear() {
        realList.clear()
        groupHeaders.clear()
    }

    operator fun get(position: Int): GroupItem {
        return realList[position]
    }

    fun isGroup(item: GroupItem): Boolean {
        return item is GroupHeader
    }

    fun isGroup(position: Int): Boolean {
        return realList[position] is GroupHeader
    }

    fun remove(index: Int) {
        val item: GroupItem = realList[index]
        if (item is GroupHeader) return
        val nextIndex = index + 1
        // 删除分组内最后一个元素时，其标题也要一并删除
        val headerIndex =
                if (nextIndex == realList.size && realList[index - 1] is GroupHeader || realList[index - 1] is GroupHeader && realList[nextIndex] is GroupHeader) {
                    index - 1
                } else {
                    -1
                }
        val itemKey: String = realList.removeAt(index).groupKey
        // The count is lowered on the first header in groupHeaders with this key.
        val header = groupHeaders.find { it.groupKey == itemKey }
        header?.remove()
        if (headerIndex != -1) {
            // headerIndex is index - 1, so it still points at the header after the item has been
            // removed.
            val headerKey: String = realList.removeAt(headerIndex).groupKey
            val iterator = groupHeaders.iterator()
            while (iterator.hasNext()) {
                val key = iterator.next().groupKey
                if (key == headerKey) {
                    iterator.remove()
                    return
                }
            }
        }
    }

    fun addAll(list: List<T>) {
        if (list.isEmpty()) {
            return
        }
        var lastHeader: GroupHeader? = null
        var key: String = if (realList.isNotEmpty()) {
            // When appending to existing data, the current key and header are carried over. New
            // items with the last group's key then join that group instead of opening a second
            // header.
            lastHeader = realList.last { it is GroupHeader } as? GroupHeader
            realList.last().groupKey
        } else {
            ""
        }
        for (item in list) {
            if (key != item.groupKey) {
                key = item.groupKey
                lastHeader = GroupHeader(item.groupKey)
                realList.add(lastHeader)
                groupHeaders.add(lastHeader)
            }
            lastHeader?.add()
            realList.add(item)
        }
    }

    // 去除头部的标题之后的数据对应的position
    fun getItemPosition(position: Int): Int {
        if (groupHeaders.isEmpty()) {
            return -1
        }
        val key = realList[position].groupKey
        for ((i, header) in groupHeaders.withIndex()) {
            if (header.groupKey == key) {
                // Subtracts the headers up to and including the item's own, which relies on
                // groupHeaders being in list order. For example, in [Ha, x, y, Hb, z], z at 4 is
                // in group index 1, giving 4 - 2 = 2.
                return position - (i + 1)
            }
        }
        return -1
    }

    fun getItems(): List<T> {
        val collection = ArrayList<T>()
        for (item in realList) {
            if (item !is GroupHeader) {
                // Non-header entries only enter through addAll as T, so the cast holds for them.
                collection.add(item as T)
            }
        }
        return collection
    }
}
