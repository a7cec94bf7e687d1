/*
 * Builds the pointer-input block for one press on the picking area, to run inside pointerInput. On
 * the first down it maps the pointer to a colour through the renderer, keeping value and alpha
 * from mergedColor. It then stores that colour in draggingColor, sets isDragging, reports
 * onChange, emits a press and takes focus. Each drag move repeats the mapping and the report. When
 * drag returns, isDragging is cleared before onDone, and the press is released last.
 */
package com.milania.oskitcompose.color

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.unit.IntSize

/**
 * One press and drag on the picking area: the colour is the one under the pointer.
 */
internal fun colorPressGesture(
    renderer: IKmpColorPickerRenderer,
    mergedColor: State<HsvColor>,
    onChange: (color: HsvColor, offsetPx: Offset, sizePx: IntSize) -> Unit,
    interactionSource: MutableInteractionSource,
    focusRequester: FocusRequester,
    onDone: (color: HsvColor, offsetPx: Offset, sizePx: IntSize) -> Unit,
    draggingColor: MutableState<HsvColor>,
    isDragging: MutableState<Boolean>,
): suspend AwaitPointerEventScope.() -> Unit = {
    val down = awaitFirstDown()
    var offset = down.position
    var color = renderer.colorForOffset(mergedColor.value, offset, size)

    draggingColor.value = color
    isDragging.value = true
    onChange(color, offset, size)

    val pressInteraction = PressInteraction.Press(down.position)
    interactionSource.tryEmit(pressInteraction)
    focusRequester.requestFocus()

    drag(down.id) { change ->
        offset = change.position
        color = renderer.colorForOffset(mergedColor.value, offset, size)
        draggingColor.value = color
        onChange(color, offset, size)
        // Consumed so that other pointer handlers, such as an enclosing scroller, do not also act
        // on this move.
        change.consume()
    }

    isDragging.value = false
    onDone(color, offset, size)
    interactionSource.tryEmit(PressInteraction.Release(pressInteraction))
}
