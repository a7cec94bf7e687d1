package com.milania.oskitcompose.systemui

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Window insets by side, read through `KmpWindowInsets.left`, `.top` and the others. Provided
 * through [LocalKmpWindowInsets], it overrides the sides it gives; a side left null falls back to
 * the platform's insets.
 */
public class KmpWindowInsets(
    public val leftInsets: WindowInsets? = null,
    public val rightInsets: WindowInsets? = null,
    public val topInsets: WindowInsets? = null,
    public val bottomInsets: WindowInsets? = null,
    public val horizontalInsets: WindowInsets? = null,
    public val verticalInsets: WindowInsets? = null,
    public val allInsets: WindowInsets? = null,
    public val imeInsets: WindowInsets? = null,
) {
    public companion object
}

public val LocalKmpWindowInsets = staticCompositionLocalOf<KmpWindowInsets?> { null }

internal val defaultKmpWindowInsets = WindowInsets(0, 0, 0, 0)
