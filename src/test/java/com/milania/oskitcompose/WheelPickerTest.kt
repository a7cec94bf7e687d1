/*
 * Checks how the wheel picker selects items, against its state. Each test composes a 30-item wheel
 * whose selection callback appends to reported. It then taps or swipes and waits for animations to
 * settle before reading selectedItemRawIndex. Enabled input must report each new selection exactly
 * once, and disabled input must change nothing.
 */
package com.milania.oskitcompose

import androidx.compose.foundation.text.BasicText
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import com.milania.oskitcompose.form.KmpWheelPicker
import com.milania.oskitcompose.form.KmpWheelPickerState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class WheelPickerTest {
    @get:Rule
    val rule = createComposeRule()

    private val state = KmpWheelPickerState()
    private val reported = mutableListOf<Int>()

    /**
     * setContent may be called only once per rule, so each test passes enabled here rather than
     * recomposing later.
     */
    private fun setWheel(enabled: Boolean = true) = rule.setContent {
        KmpWheelPicker(30, { reported += it }, Modifier.testTag("wheel"), state, enabled) { BasicText("item $it") }
    }

    @Test
    fun tapAnimatesItemToCentreAndReportsIt() {
        setWheel()
        rule.onNodeWithText("item 2").performClick()
        // Waiting for idle lets the scroll animation finish, so the assertions see the final
        // centred index and not one reached partway through.
        rule.waitForIdle()
        assertEquals(2, state.selectedItemRawIndex)
        assertEquals(listOf(2), reported)
    }

    @Test
    fun swipeFlingsAndReportsCentredItem() {
        setWheel()
        // A 100 ms swipe flings past the first item; where it stops is not fixed, so the test
        // reads the stop from the state.
        rule.onNodeWithTag("wheel").performTouchInput { swipeUp(durationMillis = 100) }
        rule.waitForIdle()
        val selected = state.selectedItemRawIndex
        assertTrue(selected > 0)
        assertEquals(listOf(selected), reported)
        // Snapping leaves the selected item at offset 0 in the list layout, not partly scrolled.
        assertEquals(0, state.lazyListState.layoutInfo.visibleItemsInfo.first { it.index == selected }.offset)
    }

    @Test
    fun disabledWheelIgnoresTapAndDrag() {
        setWheel(enabled = false)
        rule.onNodeWithText("item 2").performClick()
        rule.onNodeWithTag("wheel").performTouchInput { swipeUp() }
        rule.waitForIdle()
        // The index stays at its initial 0 and the callback never fires.
        assertEquals(0, state.selectedItemRawIndex)
        assertTrue(reported.isEmpty())
    }
}
