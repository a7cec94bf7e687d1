/*
 * Holds an item count with index-taking lambdas for each item's key, composable content, offset,
 * size limit and render flag; the defaults describe no items.
 */
package com.milania.oskitcompose.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpSize

/**
 * As a data class, equality compares these lambdas by identity, so passing freshly created lambdas
 * yields unequal providers.
 */
internal data class PanAndScaleContentProvider(
    val count: Int = 0,
    val key: (index: Int) -> Any = {},
    val content: (Int) -> @Composable () -> Unit = { {} },
    val offset: (Int) -> DpOffset = { DpOffset.Zero },
    val maxSize: (Int) -> DpSize = { DpSize.Zero },
    val forceRender: (Int) -> Boolean = { false },
)
