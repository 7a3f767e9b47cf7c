/*
 * Base of headers and entries in a grouped list. Equality and hashing use only selectionKey, so
 * objects of different subclasses with equal keys compare equal.
 */
package com.obtafen.drivingrecord.ui.album.model

/**
 * 分类的元素
 */
abstract class GroupItem(// 分类键值 以对子元素进行分类
        val groupKey: String) {

    /**
     * 选中键值的获取
     */
    abstract val selectionKey: String

    override fun equals(other: Any?): Boolean {
        return other != null && other is GroupItem && other.selectionKey == selectionKey
    }

    override fun hashCode(): Int {
        return selectionKey.hashCode()
    }
}
