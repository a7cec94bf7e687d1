/*
 * Holds the wheel's list state and works out, from the last layout, which item is nearest the
 * middle of the viewport.
 */
package com.milania.oskitcompose.form

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Stable
import kotlin.math.abs

/**
 * The scroll state of a [KmpWheelPicker], starting with [initialIndex] at the centre.
 */
@Stable
class KmpWheelPickerState(initialIndex: Int = 0) {
    /**
     * With the wheel's two items of padding, the first visible item sits in the middle slot, so
     * initialIndex starts centred.
     */
    val lazyListState = LazyListState(initialIndex)

    /**
     * The index of the item now nearest the wheel's centre.
     */
    val selectedItemRawIndex: Int
        get() {
            val info = lazyListState.layoutInfo
            // The viewport's midpoint, in the same coordinates as item offsets. For example, a 200
            // px viewport with 80 px padding spans -80 to 120, so its centre is 20, the middle of
            // a 40 px item at offset 0.
            val center = (info.viewportStartOffset + info.viewportEndOffset) / 2
            // Falls back to the first visible index when nothing is laid out, such as with zero
            // items.
            return info.visibleItemsInfo.minByOrNull { abs(it.offset + it.size / 2 - center) }?.index
                ?: lazyListState.firstVisibleItemIndex
        }
}
