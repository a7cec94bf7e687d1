/*
 * Runs a fling inside a scroll scope supplied by the caller, then reports the index the picker
 * state reads as selected.
 */
package com.milania.oskitcompose.form

import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollScope

internal class FlingAndNotify(
    private val flingBehavior: FlingBehavior,
    private val velocity: Float,
    private val handleOnChange: (Int) -> Unit,
    private val state: KmpWheelPickerState,
) {
    suspend operator fun invoke(scope: ScrollScope) {
        with(flingBehavior) { scope.performFling(velocity) }
        // This is read only after performFling returns, so it reflects where the fling stopped.
        handleOnChange(state.selectedItemRawIndex)
    }
}
