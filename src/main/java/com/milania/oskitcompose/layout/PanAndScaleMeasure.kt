/*
 * Lays out the items of a pan-and-scale surface with SubcomposeLayout. Each measure pass runs the
 * content block into a fresh scope that collects item providers. It then subcomposes each visible
 * item under its key, measures it unscaled, and places it with a layer scaled from its top-left.
 * Pan and scale are read during measure, so changes to them trigger a new pass.
 */
package com.milania.oskitcompose.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.isSpecified
import androidx.compose.ui.unit.round
import com.milania.oskitcompose.geometry.toOffset

/**
 * Collects what the content block registers, together with the state and constraints that block
 * can read.
 */
private class PanAndScaleScopeImpl(
    override val panAndScaleState: PanAndScaleState,
    override val constraints: Constraints,
) : PanAndScaleScope {
    val providers = mutableListOf<PanAndScaleContentProvider>()

    override fun items(
        count: Int,
        key: (Int) -> Any,
        offset: (Int) -> DpOffset,
        maxSize: (Int) -> DpSize,
        forceRender: (Int) -> Boolean,
        content: @Composable (Int) -> Unit,
    ) {
        // Each index gets its own composable lambda wrapping content(index).
        providers += PanAndScaleContentProvider(count, key, { index -> { content(index) } }, offset, maxSize, forceRender)
    }
}

/**
 * Composes, measures and places the items of [content] at pan + offset × scale, drawn at that
 * scale; an item whose scaled box lies wholly outside the layout is left out unless forced.
 */
internal fun panAndScaleMeasure(
    state: PanAndScaleState,
    content: PanAndScaleScope.() -> Unit,
): SubcomposeMeasureScope.(Constraints) -> MeasureResult = { constraints ->
    val scope = PanAndScaleScopeImpl(state, constraints).apply(content)
    val pan = state.pan.toOffset(density)
    val scale = state.scale
    val items = scope.providers.flatMap { provider ->
        (0 until provider.count).mapNotNull { index ->
            val position = pan + provider.offset(index).toOffset(density) * scale
            val maxSize = provider.maxSize(index)
            // Culling runs only for items with a known max size that are not forced; all other
            // items are always composed.
            if (maxSize.isSpecified && !provider.forceRender(index)) {
                val end = position + DpOffset(maxSize.width, maxSize.height).toOffset(density) * scale
                // For example, at one pixel per dp, scale 2 and offset (200, 0) put an item at x =
                // 400, outside a 300 px layout.
                val outside = end.x <= 0 || end.y <= 0 ||
                    position.x >= constraints.maxWidth || position.y >= constraints.maxHeight
                if (outside) return@mapNotNull null
            }
            // Without a max size, the item is measured with no bounds.
            val itemConstraints = if (!maxSize.isSpecified) Constraints() else
                Constraints(maxWidth = maxSize.width.roundToPx(), maxHeight = maxSize.height.roundToPx())
            // The key names the subcomposition slot, so an item keeps its composition while its
            // key stays the same.
            position to subcompose(provider.key(index), provider.content(index)).map { it.measure(itemConstraints) }
        }
    }
    layout(constraints.maxWidth, constraints.maxHeight) {
        // All placeables of one item go at the same rounded position.
        items.forEach { (position, placeables) ->
            placeables.forEach {
                it.placeWithLayer(position.round()) {
                    scaleX = scale
                    scaleY = scale
                    // Scaling about the top-left corner keeps that corner at the computed
                    // position.
                    transformOrigin = TransformOrigin(0f, 0f)
                }
            }
        }
    }
}
