/*
 * Holds an HSV colour for the pickers and converts it to a Compose Color.
 */
package com.milania.oskitcompose.color

import androidx.compose.ui.graphics.Color

/**
 * A colour as [hue] in degrees (0 to 360), [saturation], [value] and [alpha] (each 0 to 1).
 */
data class HsvColor(
    val hue: Float,
    val saturation: Float,
    val value: Float,
    val alpha: Float = 1f,
) {
    /**
     * Color.hsv rejects a hue, saturation or value outside the ranges above, so out-of-range
     * components fail here.
     */
    fun toColor(): Color = Color.hsv(hue, saturation, value, alpha)

    companion object {
        // Used as the area's colour when a multi picker has no colours.
        val black = HsvColor(0f, 0f, 0f)
    }
}
