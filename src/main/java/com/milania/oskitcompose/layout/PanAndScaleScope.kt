package com.milania.oskitcompose.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpSize

interface PanAndScaleScope {
    /**
     * Pan and scale are read from the state on every access, so they always reflect its current
     * values.
     */
    val pan: DpOffset get() = panAndScaleState.pan
    val scale: Float get() = panAndScaleState.scale

    val panAndScaleState: PanAndScaleState
    val constraints: Constraints

    /**
     * Adds a list of items to the PanAndScale Layout. Each item is positioned by its [offset].
     */
    fun items(count: Int, key: (Int) -> Any, offset: (Int) -> DpOffset, maxSize: (Int) -> DpSize = { DpSize.Unspecified }, forceRender: (Int) -> Boolean = { false }, content: @Composable (Int) -> Unit)
}
