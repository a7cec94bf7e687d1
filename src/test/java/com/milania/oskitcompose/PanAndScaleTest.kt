/*
 * Checks the pannable, zoomable canvas through its shared state object. Each test composes the
 * same 400 by 400 canvas before it runs, then drives it with touch or mouse input. It reads pan
 * and scale back from the state and compares them with what the callbacks recorded. Screen
 * positions follow screen = pan + scale × content, which contentAt inverts.
 */
package com.milania.oskitcompose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertLeftPositionInRootIsEqualTo
import androidx.compose.ui.test.assertTopPositionInRootIsEqualTo
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pinch
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.milania.oskitcompose.layout.PanAndScale
import com.milania.oskitcompose.layout.PanAndScaleState
import com.milania.oskitcompose.layout.items
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test

// The test rule's density is 1: pixels and dp are equal here.
class PanAndScaleTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Starting pan (10, 20) and scale 2 fix every expected number below; JUnit builds a new class
     * object per test, so each test starts from these values.
     */
    private val state = PanAndScaleState(DpOffset(10.dp, 20.dp), 2f)
    /**
     * Records every reported pan, and each click as a pair of screen position and content
     * position, so they can be compared with the state.
     */
    private val pans = mutableListOf<DpOffset>()
    private val clicks = mutableListOf<Pair<DpOffset, DpOffset>>()

    @Before
    fun setCanvas() = rule.setContent {
        PanAndScale(
            Modifier.size(400.dp).testTag("canvas"),
            state,
            onClick = { position, content -> clicks += position to content },
            onPan = { pans += it },
            background = Color.White,
            gridColor = Color.Gray,
        ) {
            // Two items are keyed by their own dp value, placed at content offset (v, v) and sized
            // 20 by 20, so their tags read like item 5.0.dp.
            items(listOf(5.dp, 500.dp), { it }, { DpOffset(it, it) }, { DpSize(20.dp, 20.dp) }) {
                Box(Modifier.size(20.dp).testTag("item $it"))
            }
        }
    }

    /**
     * For a screen point (x, y), gives the content point under it; pan in dp is used directly as
     * pixels because density is 1.
     */
    private fun contentAt(x: Float, y: Float) = Offset((x - state.pan.x.value) / state.scale, (y - state.pan.y.value) / state.scale)

    @Test
    fun placesVisibleItemsAtPanPlusScaledOffset() {
        // The item at content (5, 5) lands at 10 + 2·5 = 20 and 20 + 2·5 = 30, and its 20 dp width
        // doubles to 40.
        val item = rule.onNodeWithTag("item 5.0.dp").assertLeftPositionInRootIsEqualTo(20.dp)
            .assertTopPositionInRootIsEqualTo(30.dp).fetchSemanticsNode().boundsInRoot
        assertEquals(40f, item.width)
        // At content 500 the item would start at 1010, past the 400 canvas edge, so it is not
        // composed at all.
        rule.onNodeWithTag("item 500.0.dp").assertDoesNotExist()
    }

    @Test
    fun dragPansAndMovesTheGridAndStillPressClicks() {
        rule.onNodeWithTag("canvas").performTouchInput { down(center); moveBy(Offset(50f, 0f)); moveBy(Offset(0f, 30f)); up() }
        // Drag deltas add to pan unscaled, giving (10 + 50, 20 + 30) = (60, 50), and the last
        // onPan value matches the state.
        assertEquals(DpOffset(60.dp, 50.dp), state.pan)
        assertEquals(state.pan, pans.last())
        // The grid, 20.dp at scale 2, now has a vertical line at pan.x % 40 = 20.
        val pixels = rule.onNodeWithTag("canvas").captureToImage().toPixelMap()
        assertEquals(Color.Gray, pixels[20, 5])
        // Column 10 lies between the grid lines at −20 and 20, so the background shows there.
        assertEquals(Color.White, pixels[10, 5])

        // A tap without movement counts as a click: content = ((100 − 60) / 2, (60 − 50) / 2) =
        // (20, 5), and pan stays unchanged.
        rule.onNodeWithTag("canvas").performTouchInput { down(Offset(100f, 60f)); up() }
        assertEquals(listOf(DpOffset(100.dp, 60.dp) to DpOffset(20.dp, 5.dp)), clicks)
        assertEquals(DpOffset(60.dp, 50.dp), state.pan)
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun pinchAndWheelZoomAroundTheirCentre() {
        // Remembers the content point under the canvas centre before zooming.
        val pinched = contentAt(200f, 200f)
        rule.onNodeWithTag("canvas").performTouchInput {
            // Both fingers move outward from 40 px apart to 80 px apart, doubling their distance,
            // so scale should go from 2 to about 4.
            pinch(center - Offset(20f, 0f), center - Offset(40f, 0f), center + Offset(20f, 0f), center + Offset(40f, 0f))
        }
        assertEquals(4f, state.scale, 0.05f)
        // The pinch centroid stays at the canvas centre, so the content under it must move by less
        // than half a pixel.
        assertEquals(0f, (contentAt(200f, 200f) - pinched).getDistance(), 0.5f)
        // A pinch must not report a click.
        assertEquals(emptyList<Any>(), clicks)

        val scrolled = contentAt(100f, 50f)
        rule.onNodeWithTag("canvas").performMouseInput { moveTo(Offset(100f, 50f)); scroll(-1f) }
        // scroll(-1f) zooms in from 4 to about 4.4, a factor of 1.1. It is anchored at the
        // pointer, so the content under (100, 50) stays put.
        assertEquals(4.4f, state.scale, 0.05f)
        assertEquals(0f, (contentAt(100f, 50f) - scrolled).getDistance(), 0.5f)
    }
}
