/*
 * Tracks a multi-select state as a set of keys plus a select-all flag that overrides the set.
 * setChecked can report the new key count to an optional listener.
 */
package com.obtafen.drivingrecord.ui.album.model

/**
 * 选择器
 * @param KEY 选择的实体的键值
 */
class ItemSelector<KEY> {

    // 全选
    var isSelectedAll: Boolean = false
        private set

    // 是否处于多选状态
    var isSelection: Boolean = false

    // 已选择的元素的键值
    val selectedKeys = mutableSetOf<KEY>()

    var itemSelectChangeEvent: ItemSelectChangeEvent? = null

    fun <T> getSelectedItems(source: List<T>, filter: (T) -> KEY): List<T> {
        val list = mutableListOf<T>()
        // Results follow the order of selectedKeys, and each key takes the first source element
        // whose filter value matches it. Keys with no match are skipped.
        selectedKeys.forEach {key->
            source.find { filter(it) == key }?.let { list.add(it) }
        }
        return list
    }

    /**
     * @param key 要选择的键值
     * @param checked 要设置的选中状态
     */
    fun setChecked(key: KEY, checked: Boolean, notifyChange: Boolean = true) {
        if (checked) selectedKeys.add(key)
        else selectedKeys.remove(key)
        // The listener receives the number of explicit keys, not a count derived from
        // isSelectedAll.
        if (notifyChange) itemSelectChangeEvent?.onItemSelectChange(selectedKeys.size)
    }

    fun notifyChange() {
        itemSelectChangeEvent?.onItemSelectChange(selectedKeys.size)
    }

    val size: Int
        get() = selectedKeys.size

    fun selectAll() {
        isSelectedAll = true
        // After selectAll the key set is empty, so size reports 0 while isSelected returns true
        // for every key.
        selectedKeys.clear()
    }

    fun clear() {
        unSelectAll()
    }

    fun unSelectAll() {
        isSelectedAll = false
        selectedKeys.clear()
    }

    fun isSelected(key: KEY): Boolean {
        return isSelectedAll || selectedKeys.contains(key)
    }

    interface ItemSelectChangeEvent {
        fun onItemSelectChange(selectedCount: Int)
    }
}
