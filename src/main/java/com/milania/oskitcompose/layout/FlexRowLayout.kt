/*
 * Measures a row in two passes. Children without weight go first, each allowed the full width.
 * Weighted children then share what is left by weight, each at an exact width. Every child's
 * height is capped by the row height, or by a crossAxisFlex fraction of it, and children are
 * placed edge to edge from the start.
 */
package com.milania.oskitcompose.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import kotlin.math.roundToInt

/**
 * Lays its children out left to right; the width left over is shared by weight. The row's height
 * is its bounded height constraint, else its tallest child without crossAxisFlex.
 */
@Composable
fun FlexRowLayout(modifier: Modifier = Modifier, content: @Composable FlexRowLayoutScope.() -> Unit) {
    Layout(content = { FlexRowLayoutScope.content() }, modifier = modifier) { measurables, constraints ->
        val data = measurables.map { it.parentData as? FlexLayoutParentData ?: FlexLayoutParentData() }
        // Without a height bound, only children with crossAxisFlex 0 count, measured by their
        // intrinsic height at the full width; if there is no such child, the height is 0.
        val rowHeight = if (constraints.hasBoundedHeight) constraints.maxHeight else measurables.indices
            .filter { data[it].crossAxisFlex == 0f }
            .maxOfOrNull { measurables[it].maxIntrinsicHeight(constraints.maxWidth) } ?: 0
        fun measure(index: Int, minWidth: Int, maxWidth: Int): Placeable {
            val flex = data[index].crossAxisFlex
            // For example, a row height of 100 and crossAxisFlex 0.5 give a max height of 50; the
            // min height is always 0.
            val maxHeight = if (flex == 0f) rowHeight else (rowHeight * flex).roundToInt()
            return measurables[index].measure(Constraints(minWidth, maxWidth, 0, maxHeight))
        }

        val placeables = arrayOfNulls<Placeable>(measurables.size)
        val (weighted, unweighted) = measurables.indices.partition { data[it].weight > 0f }
        // Each child is offered the full max width, not the width that earlier children left.
        unweighted.forEach { placeables[it] = measure(it, 0, constraints.maxWidth) }
        val usedWidth = unweighted.sumOf { placeables[it]!!.width }
        // Zero when the width is unbounded or the fixed children already fill it.
        val leftover = if (constraints.hasBoundedWidth) (constraints.maxWidth - usedWidth).coerceAtLeast(0) else 0
        val totalWeight = weighted.sumOf { data[it].weight.toDouble() }.toFloat()
        weighted.forEach {
            // For example, 300 px wide with 100 px fixed leaves 200, and weights 1 and 3 get 50
            // and 150. Rounding can leave the sum a pixel off.
            val width = (leftover * data[it].weight / totalWeight).roundToInt()
            placeables[it] = measure(it, width, width)
        }

        // Clamped to the constraints, so an overfull row reports the max width while its children
        // are still placed beyond it.
        val width = constraints.constrainWidth(placeables.sumOf { it!!.width })
        layout(width, constraints.constrainHeight(rowHeight)) {
            var x = 0
            placeables.forEach {
                // placeRelative mirrors positions in right-to-left layouts.
                it!!.placeRelative(x, 0)
                x += it.width
            }
        }
    }
}
