/*
 * Declares the two-way mapping between colours and points of a picking area, plus a distance
 * helper for offsets.
 */
package com.milania.oskitcompose.color

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

/**
 * Maps a colour to a point of the picking area and back.
 */
interface IKmpColorPickerRenderer {
    /**
     * Gives the point, in pixels of [size], where [color] sits on the area.
     */
    fun offsetForColor(color: HsvColor, size: IntSize): Offset

    /**
     * The colour at [offset], with the components that the area does not map kept from [color].
     */
    fun colorForOffset(color: HsvColor, offset: Offset, size: IntSize): HsvColor
}

/**
 * Straight-line distance between two points; for example, (0, 0) to (3, 4) is 5.
 */
internal fun Offset.cartesianDistance(other: Offset): Float = (this - other).getDistance()
