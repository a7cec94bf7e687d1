package com.milania.oskitcompose.geometry

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.DpOffset

/**
 * This offset in pixels at [density] pixels per dp.
 */
internal fun DpOffset.toOffset(density: Float) = Offset(x.value * density, y.value * density)
