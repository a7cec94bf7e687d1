/*
 * Draws a pannable, zoomable canvas: the modifier chain paints the background, optionally a grid
 * that follows state.pan and state.scale, then attaches three pointer handlers for drag or click,
 * scale gestures and mouse scroll, all given the same PanAndScaleState. Children declared in
 * PanAndScaleScope are placed by a SubcomposeLayout whose measure policy comes from
 * panAndScaleMeasure. The list-based items helper forwards to the scope's index-based items.
 */
package com.milania.oskitcompose.layout

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.layout.SubcomposeLayoutState
import androidx.compose.ui.layout.SubcomposeSlotReusePolicy
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.milania.oskitcompose.geometry.toOffset

@Composable
fun PanAndScale(
    modifier: Modifier = Modifier,
    state: PanAndScaleState,
    onClick: ((DpOffset, DpOffset) -> Unit)? = null,
    onPan: ((DpOffset) -> Unit)? = {},
    showGrid: Boolean = true,
    gridSize: Dp = 20.dp,
    background: Color,
    gridColor: Color,
    subcomposeLayoutState: SubcomposeLayoutState = remember { SubcomposeLayoutState(SubcomposeSlotReusePolicy(0)) },
    content: PanAndScaleScope.() -> Unit
) {
    val modifier = modifier
        .background(background)
        .let {
            // With the grid off, the modifier passes through unchanged, so no draw step is added.
            if (!showGrid) return@let it
            it.drawGrid(state, gridSize, gridColor)
        }
        .panAndScalable(state, onPan, onClick)

    SubcomposeLayout(
        state = subcomposeLayoutState,
        modifier = modifier,
        measurePolicy = remember(state, content) {
            panAndScaleMeasure(
                state = state,
                content = content,
            )
        }
    )
}

private fun Modifier.drawGrid(
    state: PanAndScaleState,
    gridSize: Dp = 20.dp,
    color: Color
) = drawBehind {
    // Grid spacing in pixels tracks zoom; for example, 20.dp at density 2 and scale 1.5 gives 60px
    // per cell.
    val gridPxSize = gridSize.toPx() * state.scale
    // Wrap the pan offset into a single grid cell so lines start at the visible edge
    val pxOffset = state.pan.toOffset(density).rem(gridPxSize)

    // The inclusive range draws one line more than whole cells fit; a 300px width with 60px cells
    // gives x = 0..5, six lines.
    for (x in 0..(size.width / gridPxSize).toInt()) {
        val calcX = x * gridPxSize
        drawLine(
            color = color,
            start = Offset(calcX + pxOffset.x + 0.5f, 0f),
            end = Offset(calcX + pxOffset.x + 0.5f, size.height)
        )
    }

    for (y in 0..(size.height / gridPxSize).toInt()) {
        val calcY = y * gridPxSize
        drawLine(
            color = color,
            start = Offset(0f, calcY + pxOffset.y + 0.5f),
            end = Offset(size.width, calcY + pxOffset.y + 0.5f)
        )
    }
}

private fun Modifier.panAndScalable(
    state: PanAndScaleState,
    onPan: ((DpOffset) -> Unit)? = {},
    onClick: ((DpOffset, DpOffset) -> Unit)? = null,
) = this
    .pointerInput(state) {
        // Presumably the distance a pointer may move and still count as a click rather than a pan.
        val allowableClickSlop = 1.dp
        awaitEachGesture {
            awaitPanAndScaleGesture(allowableClickSlop, onClick, state, onPan)
        }
    }
    .pointerInput(state) {
        // Scaling runs in its own pointerInput block, so it reads the gesture stream separately
        // from pan and click; all three restart when state changes.
        awaitEachGesture {
            awaitPanAndScaleScale(state)
        }
    }
    .pointerInput(state) {
        // Keep listening for mouse scroll events while this state is shown
        while (true) {
            awaitPointerEventScope {
                awaitPanAndScaleScroll(state)
            }
        }
    }

/**
 * Adapts a list to the index-based items overload; every lambda resolves its index back to
 * items[index].
 */
inline fun <T> PanAndScaleScope.items(
    items: List<T>,
    noinline key: (item: T) -> Any,
    noinline position: (item: T) -> DpOffset,
    noinline maxSize: (item: T) -> DpSize = { DpSize.Unspecified },
    noinline shouldForceRender: (item: T) -> Boolean = { false },
    noinline itemContent: @Composable (item: T) -> Unit,
) = this.items(
    items.size,
    { index -> key(items[index]) },
    { index -> position(items[index]) },
    { index -> maxSize(items[index]) },
    { index -> shouldForceRender(items[index]) },
) { index ->
    itemContent(items[index])
}
