/*
 * Turns pointer gestures on the color picker into thumb color updates. Each gesture picks the
 * thumb nearest the press and turns press and drag positions into colors through the renderer. It
 * writes each color to the shared dragging state, reports it through onChange, and calls onDone
 * when the pointer lifts. The chosen thumb's registered interaction source gets press and release
 * events, and its focus requester gets focus.
 */
package com.milania.oskitcompose.color

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize

internal class KmpColorPickerPointerHandler(
	private val renderer: IKmpColorPickerRenderer,
	private val onChange: (thumbKey: String, color: HsvColor, offset: Offset, size: IntSize) -> Unit,
	private val interactionSourceRegister: Map<String, MutableInteractionSource>,
	private val focusRequesterRegister: Map<String, FocusRequester>,
	private val onDone: (thumbKey: String, color: HsvColor, offset: Offset, size: IntSize) -> Unit,
	private val currentColors: State<Map<String, HsvColor>>,
	private val draggingColor: MutableState<HsvColor?>,
	private val draggingKey: MutableState<String?>,
) {
	suspend fun invoke(scope: PointerInputScope) = with(scope) {
		// Runs once per gesture, so each new press picks its thumb again.
		awaitEachGesture {
			val down = awaitFirstDown()

			// Determine which color thumb is closest to the pointer
			val (closestKey, _) = currentColors.value.entries.fold(
				null to Float.MAX_VALUE,
				{ acc: Pair<String?, Float>, (key, color) ->
					val colorOffset = renderer.offsetForColor(color, size)
					val newDist = down.position.cartesianDistance(colorOffset)
					// Only a strictly greater distance keeps the earlier thumb, so on a tie (5 and
					// 5) the later entry wins.
					if (newDist > acc.second) acc else key to newDist
				}
			)
			// With no current colors the fold leaves the key null and the gesture is ignored.
			val selectedKey = closestKey ?: return@awaitEachGesture
			val selectedColor = currentColors.value[selectedKey] ?: HsvColor.black

			// Tell all consumers we are dragging a color
			val color = renderer.colorForOffset(selectedColor, down.position, size)
			draggingColor.value = color
			draggingKey.value = selectedKey
			onChange(selectedKey, color, down.position, size)

			// Initialize press interaction
			val interaction = PressInteraction.Press(down.position)
			interactionSourceRegister[selectedKey]?.tryEmit(interaction)
			focusRequesterRegister[selectedKey]?.requestFocus()

			// Invoke drag handler
			var lastPosition = down.position
			drag(down.id) { change ->
				lastPosition = change.position
				// Each move starts from the last computed color, not the color at the press.
				val dragColor = draggingColor.value ?: HsvColor.black
				val newColor = renderer.colorForOffset(dragColor, change.position, size)
				draggingColor.value = newColor
				onChange(selectedKey, newColor, change.position, size)
				// Consuming each change keeps other handlers from acting on the same drag.
				change.consume()
			}

			// Handle onDone
			val newColor = renderer.colorForOffset(
				draggingColor.value ?: HsvColor.black,
				lastPosition,
				size
			).also { draggingKey.value = null }
			// If the pointer never moved, lastPosition is still the press position.
			onDone(selectedKey, newColor, lastPosition, size)

			// The release wraps the same Press so the source can pair them.
			interactionSourceRegister[selectedKey]?.tryEmit(PressInteraction.Release(interaction))
		}
	}
}
