package com.milania.oskitcompose.popup

import androidx.compose.runtime.Composable

// Shared composable lambda instance for the full screen popup
internal object ComposableSingletonsAndroidFullScreenPopup {
    /**
     * Starts as an empty body that emits nothing, and can be reassigned.
     */
    var lambda1: @Composable () -> Unit = {}
}
