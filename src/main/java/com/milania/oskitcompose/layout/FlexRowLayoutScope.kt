package com.milania.oskitcompose.layout

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.Stable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ParentDataModifier
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

/**
 * A Scope for the children of [FlexRowLayout]
 */

@Immutable
object FlexRowLayoutScope {
    /**
     * Size the element's main axis proportional by a [weight]
     */
    @Stable
    fun Modifier.weight(weight: Float) = this.then(object : ParentDataModifier {
        override fun Density.modifyParentData(parentData: Any?): Any {
            // Reuses parent data left by an earlier modifier in the chain, so weight, main axis
            // width and cross axis flex can be combined on one element without losing each other's
            // values.
            val data = parentData as? FlexLayoutParentData ?: FlexLayoutParentData()
            // The element also fills the available width after this, so the weight is recorded as
            // parent data on top of that width.
            data.weight = weight
            return data
        }
    }).fillMaxWidth()

    /**
     * Size the main axis of an element to a fixed [width]
     */
    @Stable
    fun Modifier.mainAxisWidth(width: Dp) = this.then(object : ParentDataModifier {
        override fun Density.modifyParentData(parentData: Any?): Any {
            val data = parentData as? FlexLayoutParentData ?: FlexLayoutParentData()
            // The same width is stored for the layout and applied as the element's own width.
            data.mainAxisSize = width
            return data
        }
    }).width(width)

    /**
     * Flex the elements cross axis size to a [fraction]
     */
    @Stable
    fun Modifier.crossAxisFlex(fraction: Float = 1f) = this.then(object : ParentDataModifier {
        override fun Density.modifyParentData(parentData: Any?): Any {
            val data = parentData as? FlexLayoutParentData ?: FlexLayoutParentData()
            // Defaults to 1, so the full cross axis is requested; height is also filled.
            data.crossAxisFlex = fraction
            return data
        }
    }).fillMaxHeight()
}
