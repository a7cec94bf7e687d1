/*
 * Checks that insets given through LocalKmpWindowInsets take effect side by side. Sides present in
 * the provided value are read as given, while the other sides fall back. Values are read during
 * composition into read and compared once the rule is idle.
 */
package com.milania.oskitcompose

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.unit.LayoutDirection.Ltr
import com.milania.oskitcompose.systemui.KmpWindowInsets
import com.milania.oskitcompose.systemui.LocalKmpWindowInsets
import com.milania.oskitcompose.systemui.bottom
import com.milania.oskitcompose.systemui.left
import com.milania.oskitcompose.systemui.right
import com.milania.oskitcompose.systemui.top
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class WindowInsetsTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun providedSidesOverrideAndOthersFallBack() {
        var read = listOf<Int>()
        rule.setContent {
            val d = LocalDensity.current
            // Only left (7) and bottom (9) are provided; right and top are left to the fallback.
            val provided = KmpWindowInsets(leftInsets = WindowInsets(left = 7), bottomInsets = WindowInsets(bottom = 9))
            CompositionLocalProvider(LocalKmpWindowInsets provides provided) {
                read = listOf(
                    KmpWindowInsets.left.getLeft(d, Ltr), KmpWindowInsets.bottom.getBottom(d),
                    KmpWindowInsets.right.getRight(d, Ltr), KmpWindowInsets.top.getTop(d) - WindowInsets.statusBars.getTop(d),
                )
            }
        }
        // Makes sure composition has run and read is filled before the comparison.
        rule.waitForIdle()
        assertEquals(listOf(7, 9, 0, 0), read)
    }
}
