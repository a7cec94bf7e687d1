/*
 * Implements the picker's mapping for a rectangle with hue along x and saturation along y, and
 * draws that rectangle.
 */
package com.milania.oskitcompose.color

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntSize

/**
 * Hue across the width and saturation down the height (full at the top); value and alpha are kept.
 */
internal object KmpColorPickerRenderer : IKmpColorPickerRenderer {
    /**
     * For example, hue 90 and saturation 0.75 in 200 by 100 px give (50, 25).
     */
    override fun offsetForColor(color: HsvColor, size: IntSize) =
        Offset(color.hue / 360f * size.width, (1f - color.saturation) * size.height)

    /**
     * Points outside the area clamp to its edges. For example, (50, 25) in 200 by 100 gives hue 90
     * and saturation 0.75, and x = -10 gives hue 0.
     */
    override fun colorForOffset(color: HsvColor, offset: Offset, size: IntSize) = color.copy(
        hue = (offset.x / size.width).coerceIn(0f, 1f) * 360f,
        saturation = 1f - (offset.y / size.height).coerceIn(0f, 1f),
    )

    fun DrawScope.drawArea(color: HsvColor) {
        // Seven stops from 0 to 360 in steps of 60, so the gradient ends on the same red it starts
        // with.
        val hues = (0..6).map { HsvColor(it * 60f, 1f, color.value, color.alpha).toColor() }
        drawRect(Brush.horizontalGradient(hues))
        // Fades from clear at the top to the grey of this value at the bottom, so saturation falls
        // with height.
        drawRect(Brush.verticalGradient(listOf(Color.Transparent, color.copy(saturation = 0f).toColor())))
    }
}
