/*
 * Drives the pickers with touch input on a 200 by 100 dp node and checks the reported colours
 * against the hue-across, saturation-down mapping. The single-picker test also checks that the
 * thumb returns to the caller's colour after release. The multi-picker test checks that the
 * nearest thumb is taken and that an empty map reports nothing.
 */
package com.milania.oskitcompose

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import com.milania.oskitcompose.color.HsvColor
import com.milania.oskitcompose.color.KmpColorPicker
import com.milania.oskitcompose.color.KmpMultiColorPicker
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class ColorPickerTest {
    @get:Rule
    val rule = createComposeRule()

    private val changes = mutableListOf<HsvColor>()
    private val done = mutableListOf<HsvColor>()
    /**
     * Every picker here is 200 by 100 dp, so hue changes by 1.8 degrees per dp across.
     */
    private val size = Modifier.size(200.dp, 100.dp).testTag("picker")

    /** Drags between two points given as fractions of the picker's width and height. */
    private fun drag(fromX: Float, fromY: Float, toX: Float, toY: Float) = rule.onNodeWithTag("picker").performTouchInput {
        down(Offset(width * fromX, height * fromY))
        moveTo(Offset(width * toX, height * toY))
        up()
    }

    private fun assertColor(hue: Float, saturation: Float, color: HsvColor) {
        // The tolerances absorb pixel rounding in the mapped hue and saturation.
        assertEquals(hue, color.hue, 0.5f)
        assertEquals(saturation, color.saturation, 0.01f)
    }

    @Test
    fun areaPicksColourUnderPointerAndThumbEndsInParentSpace() {
        // The colour passed in never changes, so after each drag the thumb returns to hue 180,
        // saturation 0.5, at the centre.
        rule.setContent { KmpColorPicker(HsvColor(180f, 0.5f, 1f), { c, _, _ -> changes += c }, size, { c, _, _ -> done += c }) }
        drag(0.25f, 0.25f, 0.75f, 0.75f)
        // The down at a quarter across and a quarter down gives hue 90 and saturation 0.75; the
        // move ends at hue 270 and saturation 0.25.
        assertColor(90f, 0.75f, changes.first())
        assertColor(270f, 0.25f, changes.last())
        assertEquals(changes.last(), done.single())

        // The thumb is back at the caller's colour, in the middle.
        drag(0.5f, 0.5f, 0.75f, 0.25f)
        assertColor(270f, 0.75f, changes.last())
        assertEquals(changes.last(), done.last())
    }

    @Test
    fun pressDragsNearestThumbAndNothingWithoutColours() {
        val keys = mutableSetOf<String>()
        var colors by mutableStateOf(mapOf("a" to HsvColor(90f, 0.5f, 1f), "b" to HsvColor(270f, 0.5f, 1f)))
        rule.setContent {
            KmpMultiColorPicker(colors, { key, c, _, _ -> keys += key; changes += c }, size, { key, c, _, _ -> keys += key; done += c })
        }
        // The thumbs sit at a quarter and three quarters across. A press at 0.6 is 30 dp from b
        // and 70 dp from a, so b is taken and set to hue 216.
        drag(0.6f, 0.5f, 0.9f, 0.25f)
        assertEquals(setOf("b"), keys)
        assertColor(216f, 0.5f, changes.first())
        // The drag ends at (0.9, 0.25), which gives hue 324 and saturation 0.75.
        assertColor(324f, 0.75f, done.single())

        // With no colours there are no thumbs, so a further drag adds nothing to done.
        colors = emptyMap()
        drag(0.5f, 0.5f, 0.6f, 0.6f)
        assertEquals(1, done.size)
    }
}
