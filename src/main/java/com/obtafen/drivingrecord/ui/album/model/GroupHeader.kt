/*
 * Header of one group in a grouped list that caches how many children the group has and how many
 * are selected. selected and unSelected keep selectedCount between 0 and childCount.
 */
package com.obtafen.drivingrecord.ui.album.model

/**
 * 一个分类的标题
 */
class GroupHeader(key: String) : GroupItem(key) {

    // 在标题中缓存自身的选择数量
    var selectedCount: Int = 0

    // 在标题中缓存自身的总数量
    var childCount: Int = 0

    override fun toString(): String {
        return "GroupHeader[key=$groupKey,selectedCount=$selectedCount ,childCount=$childCount],${super.toString()}"
    }

    /**
     * 全选
     */
    var isSelectedAll: Boolean
        get() = selectedCount != 0 && selectedCount == childCount
        set(selectedAll) {
            selectedCount = if (selectedAll) childCount else 0
        }

    /**
     * 选中一个元素
     */
    fun selected() {
        if (selectedCount < childCount) selectedCount++
    }

    fun unSelected() {
        if (selectedCount > 0) selectedCount--
    }

    fun remove() {
        if (childCount > 0) childCount--
    }

    fun add() {
        childCount++
    }

    /**
     * The header's key is its group key, so it equals any GroupItem whose selectionKey has the
     * same text.
     */
    override val selectionKey: String
        get() = groupKey
}
