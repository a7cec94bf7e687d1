/*
 * Builds a vertical wheel on a LazyColumn whose own scrolling is off. A draggable modifier feeds
 * drag deltas into the shared list state, and when the drag stops, ScrollAndFling gets the state,
 * a snap fling and the callback. Each item carries its own tap handler built from the same state
 * and callback. The callback is wrapped in updated state, so these handlers keep calling the
 * latest one.
 */
package com.milania.oskitcompose.form

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

/**
 * A wheel of [count] items: a tap animates an item to the centre, a drag scrolls and flings the
 * wheel until an item is centred, and [onChange] then gets the centred index.
 */
@Composable
fun KmpWheelPicker(
    count: Int,
    onChange: (Int) -> Unit,
    modifier: Modifier = Modifier,
    state: KmpWheelPickerState = remember { KmpWheelPickerState() },
    enabled: Boolean = true,
    content: @Composable (index: Int) -> Unit,
) {
    val currentOnChange = rememberUpdatedState(onChange)
    // A stable lambda that forwards to the newest onChange.
    val handleOnChange = { index: Int -> currentOnChange.value(index) }
    val scope = rememberCoroutineScope()
    // Snaps to the item boundaries of the list state; it is handed over for the fling after a
    // drag.
    val flingBehavior = rememberSnapFlingBehavior(state.lazyListState)
    // Five item heights tall, with two items of padding above and below, so the first and last
    // items can still reach the middle slot. Drag deltas are negated: pulling down by 10 px
    // scrolls the list 10 px back toward its start. userScrollEnabled is false, so only this
    // draggable scrolls the list.
    LazyColumn(
        modifier = modifier
            .height(ItemHeight * 5)
            .draggable(
                rememberDraggableState { delta -> state.lazyListState.dispatchRawDelta(-delta) },
                Orientation.Vertical,
                enabled = enabled,
                onDragStopped = { velocity -> ScrollAndFling(state, flingBehavior, -velocity, handleOnChange).invoke() },
            ),
        state = state.lazyListState,
        contentPadding = PaddingValues(vertical = ItemHeight * 2),
        userScrollEnabled = false,
    ) {
        // Each item's tap handler restarts when enabled changes, because enabled is its key.
        items(count) { index ->
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(ItemHeight)
                    .pointerInput(enabled, TapToAnimateIndex(enabled, scope, state, index, handleOnChange)),
                contentAlignment = Alignment.Center,
            ) {
                content(index)
            }
        }
    }
}

/**
 * Height of one item; the wheel and its padding are multiples of it.
 */
private val ItemHeight = 40.dp
