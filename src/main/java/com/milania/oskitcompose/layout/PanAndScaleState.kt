/*
 * Stores the pan and scale of a pan-and-scale surface as observable state.
 */
package com.milania.oskitcompose.layout

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.DpOffset

/**
 * Where the content of [PanAndScale] is: screen position = [pan] + content offset × [scale].
 */
@Stable
class PanAndScaleState(pan: DpOffset = DpOffset.Zero, scale: Float = 1f) {
    /**
     * In dp; for example, pan (10, 0) and scale 2 put content offset (5, 5) at (20, 10).
     */
    var pan by mutableStateOf(pan)
    /**
     * Snapshot state, so composables and measure passes that read these values update when the
     * gestures change them.
     */
    var scale by mutableStateOf(scale)
}
