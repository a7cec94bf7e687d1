/*
 * Turns a press and drag on a picker element into HSV color updates, measuring positions in the
 * space of the enclosing BoxWithConstraints. On press it maps the current color to an offset
 * through the renderer, shifts it by where the press landed, and reports the resulting color
 * through onChange. Each drag step moves that offset and reports again. On release it clears
 * isDragging, calls onDone and emits a Release paired with the earlier Press.
 */
package com.milania.oskitcompose.color

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize

internal class KmpColorPickerBoxGestureHandler(
    private val boxScope: BoxWithConstraintsScope,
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
        awaitEachGesture {
            val down = awaitFirstDown(requireUnconsumed = false)
            // The renderer maps between colors and offsets in the parent box's max constraints,
            // not in this element's own size.
            val parentSize = IntSize(boxScope.constraints.maxWidth, boxScope.constraints.maxHeight)
            // Current color's offset in the parent, shifted by the press position relative to this element's center
            var offset = (renderer.offsetForColor(mergedColor.value, parentSize) + down.position) -
                    Offset(size.width / 2f, size.height / 2f)
            var color: HsvColor = renderer.colorForOffset(mergedColor.value, offset, parentSize)

            // draggingColor and isDragging are set before onChange, so observers already see the
            // in-progress color when the callback runs.
            draggingColor.value = color
            isDragging.value = true

            onChange(color, offset, parentSize)

            val pressInteraction = PressInteraction.Press(down.position)
            interactionSource.tryEmit(pressInteraction)
            focusRequester.requestFocus()

            // Only per-event deltas are added, so the offset keeps the press's starting shift, and
            // consuming each change keeps other handlers from reacting to it.
            drag(down.id) { change ->
                offset += change.position - change.previousPosition
                color = renderer.colorForOffset(mergedColor.value, offset, parentSize)

                draggingColor.value = color
                onChange(color, offset, parentSize)

                change.consume()
            }

            // Recomputed from the final offset; with no drag movement this matches the color found
            // on press.
            color = renderer.colorForOffset(mergedColor.value, offset, parentSize)

            isDragging.value = false
            onDone(color, offset, parentSize)
            // Release wraps the same Press object, so anything tracking the interaction pairs the
            // two events.
            interactionSource.tryEmit(PressInteraction.Release(pressInteraction))
        }
    }
}
