/*
 * Hosts the single-colour and multi-colour pickers: a canvas draws the area, and circular thumbs
 * sit on top, placed by the renderer from each colour. While a gesture runs, the single picker
 * shows a local dragging colour. The thumb therefore follows the pointer even if the caller does
 * not feed colours back, and returns to the caller's colour afterwards. Both pickers wrap their
 * callbacks in updated state, so gesture handlers that start once always call the latest ones.
 */
package com.milania.oskitcompose.color

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.round

/**
 * Picks one [color]: press and drag on the area, or drag the thumb from where it is.
 */
@Composable
fun KmpColorPicker(
    color: HsvColor,
    onChange: (color: HsvColor, offsetPx: Offset, sizePx: IntSize) -> Unit,
    modifier: Modifier = Modifier,
    onDone: (color: HsvColor, offsetPx: Offset, sizePx: IntSize) -> Unit = { _, _, _ -> },
) {
    // The handlers below are keyed on Unit and never restart, so they read the colour and the
    // callbacks through these updated holders.
    val currentColor = rememberUpdatedState(color)
    val currentOnChange = rememberUpdatedState(onChange)
    val currentOnDone = rememberUpdatedState(onDone)
    // Holds the colour of a gesture in progress; it is shown only while isDragging is true.
    val draggingColor = remember { mutableStateOf(color) }
    val isDragging = remember { mutableStateOf(false) }
    // Switches between the gesture's colour and the caller's. After a release the thumb returns to
    // [color] unless the caller passed the new colour back.
    val mergedColor = remember { derivedStateOf { if (isDragging.value) draggingColor.value else currentColor.value } }
    val interactionSource = remember { MutableInteractionSource() }
    val focusRequester = remember { FocusRequester() }
    // Stable forwarding lambdas that call whatever callback the latest composition supplied.
    val change = { c: HsvColor, offset: Offset, size: IntSize -> currentOnChange.value(c, offset, size) }
    val done = { c: HsvColor, offset: Offset, size: IntSize -> currentOnDone.value(c, offset, size) }
    BoxWithConstraints(modifier) {
        // The area handler and the thumb handler are handed the same state holders and callbacks.
        val areaHandler = KmpColorPickerGestureHandler(
            KmpColorPickerRenderer, mergedColor, change, interactionSource, focusRequester, done, draggingColor, isDragging
        )
        // Keyed on Unit, so recomposition does not cancel a press in progress.
        Canvas(Modifier.fillMaxSize().pointerInput(Unit, areaHandler)) {
            // Reading mergedColor in the draw block redraws the area when its value or alpha
            // changes.
            with(KmpColorPickerRenderer) { drawArea(mergedColor.value) }
        }
        val thumbHandler = KmpColorPickerBoxGestureHandler(
            this, KmpColorPickerRenderer, mergedColor, change, interactionSource, focusRequester, done, draggingColor, isDragging
        )
        // Placed after the canvas, the thumb draws on top and is hit-tested first where the two
        // overlap.
        KmpColorPickerThumb(mergedColor.value, interactionSource, focusRequester, Modifier.pointerInput(Unit, thumbHandler))
    }
}

/**
 * Picks several colours keyed by String: a press takes the nearest thumb and drags it.
 */
@Composable
fun KmpMultiColorPicker(
    colors: Map<String, HsvColor>,
    onChange: (thumbKey: String, color: HsvColor, offset: Offset, size: IntSize) -> Unit,
    modifier: Modifier = Modifier,
    onDone: (thumbKey: String, color: HsvColor, offset: Offset, size: IntSize) -> Unit = { _, _, _, _ -> },
) {
    val currentColors = rememberUpdatedState(colors)
    val currentOnChange = rememberUpdatedState(onChange)
    val currentOnDone = rememberUpdatedState(onDone)
    // Null while no thumb is being dragged; together with draggingKey it overrides the shown
    // colour of one thumb.
    val draggingColor = remember { mutableStateOf<HsvColor?>(null) }
    val draggingKey = remember { mutableStateOf<String?>(null) }
    // Rebuilt only when the key set changes, so every key in colors has a source and a requester.
    val interactionSources = remember(colors.keys) { colors.keys.associateWith { MutableInteractionSource() } }
    val focusRequesters = remember(colors.keys) { colors.keys.associateWith { FocusRequester() } }
    val handler = KmpColorPickerPointerHandler(
        KmpColorPickerRenderer,
        { key, c, offset, size -> currentOnChange.value(key, c, offset, size) },
        interactionSources,
        focusRequesters,
        { key, c, offset, size -> currentOnDone.value(key, c, offset, size) },
        currentColors, draggingColor, draggingKey,
    )
    BoxWithConstraints(modifier) {
        // Keyed on the sources map, so the gesture restarts whenever thumbs are added or removed.
        Canvas(Modifier.fillMaxSize().pointerInput(interactionSources) { handler.invoke(this) }) {
            // The area takes value and alpha from the first colour, or from black when the map is
            // empty.
            with(KmpColorPickerRenderer) { drawArea(colors.values.firstOrNull() ?: HsvColor.black) }
        }
        colors.forEach { (key, color) ->
            val shown = if (key == draggingKey.value) draggingColor.value ?: color else color
            KmpColorPickerThumb(shown, interactionSources.getValue(key), focusRequesters.getValue(key))
        }
    }
}

@Composable
private fun BoxWithConstraintsScope.KmpColorPickerThumb(
    color: HsvColor,
    interactionSource: MutableInteractionSource,
    focusRequester: FocusRequester,
    modifier: Modifier = Modifier,
) {
    // Centre in pixels of the box's max constraints; for example, hue 180 and saturation 0.5 on
    // 200 by 100 px give (100, 50).
    val center = KmpColorPickerRenderer.offsetForColor(color, IntSize(constraints.maxWidth, constraints.maxHeight))
    // Shifted by half the thumb so that its centre lands on the point. At one pixel per dp, a 24
    // dp thumb centred at (100, 50) starts at (88, 38).
    Box(
        Modifier
            .offset { (center - Offset(ThumbSize.toPx(), ThumbSize.toPx()) / 2f).round() }
            .size(ThumbSize)
            .focusRequester(focusRequester)
            .focusable(interactionSource = interactionSource)
            .then(modifier)
            .background(color.toColor(), CircleShape)
            .border(2.dp, Color.White, CircleShape)
    )
}

/**
 * Thumb diameter; half of it is the shift that centres the thumb on its point.
 */
private val ThumbSize = 24.dp
