/*
 * Supplies the Android values for the KmpWindowInsets companion properties: each getter reads
 * LocalKmpWindowInsets from the current composition, takes its matching side, and falls back to a
 * Compose platform inset when nothing is provided there. The getters are @Composable because
 * reading a composition local needs a composition.
 */
package com.milania.oskitcompose.systemui

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.systemBars
import androidx.compose.runtime.Composable

/**
 * No single platform inset is used for one horizontal side here, so left falls back to
 * defaultKmpWindowInsets, as right and horizontal do.
 */
public val KmpWindowInsets.Companion.left: WindowInsets
    @Composable
    get() = LocalKmpWindowInsets.current?.leftInsets ?: defaultKmpWindowInsets

public val KmpWindowInsets.Companion.right: WindowInsets
    @Composable
    get() = LocalKmpWindowInsets.current?.rightInsets ?: defaultKmpWindowInsets

public val KmpWindowInsets.Companion.top: WindowInsets
    @Composable
    get() = LocalKmpWindowInsets.current?.topInsets ?: WindowInsets.statusBars

public val KmpWindowInsets.Companion.bottom: WindowInsets
    @Composable
    get() = LocalKmpWindowInsets.current?.bottomInsets ?: WindowInsets.navigationBars

public val KmpWindowInsets.Companion.horizontal: WindowInsets
    @Composable
    get() = LocalKmpWindowInsets.current?.horizontalInsets ?: defaultKmpWindowInsets

/**
 * Vertical and all both fall back to systemBars, which covers status and navigation bars together.
 */
public val KmpWindowInsets.Companion.vertical: WindowInsets
    @Composable
    get() = LocalKmpWindowInsets.current?.verticalInsets ?: WindowInsets.systemBars

public val KmpWindowInsets.Companion.all: WindowInsets
    @Composable
    get() = LocalKmpWindowInsets.current?.allInsets ?: WindowInsets.systemBars

public val KmpWindowInsets.Companion.ime: WindowInsets
    @Composable
    get() = LocalKmpWindowInsets.current?.imeInsets ?: WindowInsets.ime
