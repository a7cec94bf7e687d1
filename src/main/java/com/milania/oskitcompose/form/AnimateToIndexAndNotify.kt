/*
 * Animates the picker's list to a fixed index, then passes that same index to the change callback.
 */
package com.milania.oskitcompose.form

internal class AnimateToIndexAndNotify(
    private val state: KmpWheelPickerState,
    private val index: Int,
    private val handleOnChange: (Int) -> Unit,
) {
    suspend operator fun invoke() {
        state.lazyListState.animateScrollToItem(index = index)
        handleOnChange(index)
    }
}
