/*
 * Holds three pointer loops that edit a shared PanAndScaleState: a single-pointer pan or click, a
 * multi-pointer pinch zoom, and a mouse-wheel zoom. Pan is stored in dp and converted to pixels
 * with the density of the scope. Both zooms go through zoomAround, so the point under the pointer
 * stays fixed. The pan loop gives up as soon as a second pointer is down, leaving the pinch loop
 * to act.
 */
package com.milania.oskitcompose.layout

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import com.milania.oskitcompose.geometry.toOffset
import kotlin.math.pow

/**
 * Converts a pixel offset to dp at this density.
 */
private fun Density.toDpOffset(offset: Offset) = DpOffset(offset.x.toDp(), offset.y.toDp())

/**
 * Multiplies the scale by [zoom], keeping the content point under [centre] (in pixels) where it is.
 */
private fun Density.zoomAround(state: PanAndScaleState, centre: Offset, zoom: Float) {
    // Solves pan + c × scale = centre for the new scale. For example, at one pixel per dp with pan
    // 0, scale 1, centre (100, 100) and zoom 2, pan becomes (-100, -100), and content (100, 100)
    // still lands at (100, 100).
    state.pan = toDpOffset(centre - (centre - state.pan.toOffset(density)) * zoom)
    state.scale *= zoom
}

/**
 * One pointer's gesture: a drag pans the content, a press released within [allowableClickSlop] of
 * where it went down is a click. A second pointer leaves the gesture to the pinch.
 */
internal suspend fun AwaitPointerEventScope.awaitPanAndScaleGesture(
    allowableClickSlop: Dp,
    onClick: ((DpOffset, DpOffset) -> Unit)?,
    state: PanAndScaleState,
    onPan: ((DpOffset) -> Unit)?,
) {
    val down = awaitFirstDown()
    var last = down.position
    var panning = false
    while (true) {
        val event = awaitPointerEvent()
        // A second pressed pointer ends this gesture without a click, leaving the event to the
        // pinch loop.
        if (event.changes.count { it.pressed } > 1) return
        // If the tracked pointer is no longer in the event, the gesture ends.
        val change = event.changes.firstOrNull { it.id == down.id } ?: return
        if (!change.pressed) {
            if (!panning && onClick != null) {
                // Converts screen to content as (position - pan) / scale; for example, pan 20 px,
                // scale 2 and position 120 give 50.
                val content = (change.position - state.pan.toOffset(density)) / state.scale
                onClick(toDpOffset(change.position), toDpOffset(content))
            }
            return
        }
        // Once the pointer has moved past the slop from its down point, the gesture stays a pan
        // even if the pointer comes back.
        panning = panning || (change.position - down.position).getDistance() > allowableClickSlop.toPx()
        if (panning) {
            // Delta from the last panned position. Because last starts at the down point, the
            // first step includes the movement made within the slop.
            state.pan += toDpOffset(change.position - last)
            last = change.position
            onPan?.invoke(state.pan)
            change.consume()
        }
    }
}

/**
 * A pinch of two or more pointers zooms around its centre.
 */
internal suspend fun AwaitPointerEventScope.awaitPanAndScaleScale(state: PanAndScaleState) {
    // Starts even if another handler has consumed the down.
    awaitFirstDown(requireUnconsumed = false)
    // Keeps reading events until every pointer is up.
    do {
        val event = awaitPointerEvent()
        val zoom = event.calculateZoom()
        // Zooms only with two or more pointers down and a real change in their spread.
        if (event.changes.count { it.pressed } > 1 && zoom != 1f) {
            zoomAround(state, event.calculateCentroid(), zoom)
            event.changes.forEach { it.consume() }
        }
    } while (event.changes.any { it.pressed })
}

/**
 * A mouse-wheel scroll zooms around the pointer, in when scrolling up.
 */
internal suspend fun AwaitPointerEventScope.awaitPanAndScaleScroll(state: PanAndScaleState) {
    val event = awaitPointerEvent()
    // Anything but a wheel scroll is ignored, and the call returns.
    if (event.type != PointerEventType.Scroll) return
    val change = event.changes.first()
    // Each unit of upward scroll (negative y) multiplies the scale by 1.1: y = -1 zooms to 1.1×,
    // and y = 2 to about 0.83×.
    zoomAround(state, change.position, 1.1f.pow(-change.scrollDelta.y))
    change.consume()
}
