/*
 * Opens a scroll session on the picker's list and runs FlingAndNotify in it, so the fling and its
 * callback share one session.
 */
package com.milania.oskitcompose.form

import androidx.compose.foundation.gestures.FlingBehavior

internal class ScrollAndFling(
    private val state: KmpWheelPickerState,
    private val flingBehavior: FlingBehavior,
    private val velocity: Float,
    private val handleOnChange: (Int) -> Unit,
) {
    suspend operator fun invoke() {
        // scroll provides the ScrollScope that performFling requires.
        state.lazyListState.scroll {
            FlingAndNotify(flingBehavior, velocity, handleOnChange, state).invoke(this)
        }
    }
}
