/*
 * Pointer input handler that passes the picker's renderer, color state, callbacks, interaction
 * source and focus requester to colorPressGesture. It runs the block that call returns once per
 * gesture. Unlike the box handler, it takes no enclosing box scope.
 */
package com.milania.oskitcompose.color

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize

internal class KmpColorPickerGestureHandler(
    private val renderer: IKmpColorPickerRenderer,
    private val mergedColor: State<HsvColor>,
    private val onChange: (color: HsvColor, offsetPx: Offset, sizePx: IntSize) -> Unit,
    private val interactionSource: MutableInteractionSource,
    private val focusRequester: FocusRequester,
    private val onDone: (color: HsvColor, offsetPx: Offset, sizePx: IntSize) -> Unit,
    private val draggingColor: MutableState<HsvColor>,
    private val isDragging: MutableState<Boolean>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // awaitEachGesture restarts the block after each gesture ends, so every new press gets its
        // own pass with the same state objects.
        awaitEachGesture(
            colorPressGesture(
                renderer = renderer,
                mergedColor = mergedColor,
                onChange = onChange,
                interactionSource = interactionSource,
                focusRequester = focusRequester,
                onDone = onDone,
                draggingColor = draggingColor,
                isDragging = isDragging,
            )
        )
    }
}
