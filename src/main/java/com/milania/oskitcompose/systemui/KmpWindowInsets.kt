/*
 * Declares optional per-side inset overrides, a composition local that carries them, and a
 * zero-inset default.
 */
package com.milania.oskitcompose.systemui

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Provided through [LocalKmpWindowInsets], overrides the window insets of the sides it gives.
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
    /**
     * An empty companion, so extension properties can be called on the class name, as
     * KmpWindowInsets.top is in the example.
     */
    public companion object
}

/**
 * Null unless provided; it is a static local, so changing it recomposes everything below the
 * provider.
 */
public val LocalKmpWindowInsets = staticCompositionLocalOf<KmpWindowInsets?> { null }

/**
 * Insets of zero on every side.
 */
internal val defaultKmpWindowInsets = WindowInsets(0, 0, 0, 0)
