/*
 * Pointer handler that, on each tap, launches AnimateToIndexAndNotify to move the picker to this
 * handler's fixed index and report it; where the tap landed is ignored.
 */
package com.milania.oskitcompose.form

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TapToAnimateIndex(
    private val isEnabled: Boolean,
    private val scope: CoroutineScope,
    private val state: KmpWheelPickerState,
    private val index: Int,
    private val handleOnChange: (Int) -> Unit,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // When disabled, it returns at once, so taps are never detected.
        if (!isEnabled) return
        detectTapGestures(
            onTap = {
                scope.launch {
                    AnimateToIndexAndNotify(state, index, handleOnChange).invoke()
                }
            }
        )
    }
}
