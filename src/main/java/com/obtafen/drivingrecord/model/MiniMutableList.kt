/*
 * Keeps elements in a plain array that is replaced by a one-larger copy on each add, so size
 * always equals the array length. get and the iterator cast slots back to T, and the iterator
 * reads the current array on every call rather than a snapshot.
 */
package com.obtafen.drivingrecord.model

import java.util.NoSuchElementException

class MiniMutableList<T: Any> : Iterable<T> {

    private var objectArray = arrayOf<Any?>()

    val size: Int
        get() = objectArray.size

    operator fun contains(element: T): Boolean {
        return element in objectArray

    }

    fun add(element: T) {
        // Copy first, because clear() below only nulls the slots of the old array, which os does
        // not share.
        val os = objectArray + element
        clear()
        objectArray = os
    }

    @Suppress("UNCHECKED_CAST")
    fun get(index: Int): T {
        return objectArray[index] as T
    }

    fun clear() {
        for (i in 0 until objectArray.size) {
            objectArray[i] = null
        }
    }

    override fun iterator(): Iterator<T> {
        return object : Iterator<T> {
            private var index = 0

            override fun hasNext(): Boolean {
                return index < objectArray.size
            }

            @Suppress("UNCHECKED_CAST")
            override fun next(): T {
                try {
                    return objectArray[index++] as T
                } catch (e: ArrayIndexOutOfBoundsException) {
                    index--
                    throw NoSuchElementException(e.message)
                }

            }
        }
    }

}
