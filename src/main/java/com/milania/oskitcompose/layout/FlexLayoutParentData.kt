/*
 * Mutable holder of weight, cross-axis flex and main-axis size, all zero by default.
 */
package com.milania.oskitcompose.layout

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class FlexLayoutParentData(
    var weight: Float = 0f,
    var crossAxisFlex: Float = 0f,
    var mainAxisSize: Dp = 0.dp,
)
