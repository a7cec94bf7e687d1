/*
 * Lays out two flex rows and checks widths, left positions and heights against the weight and
 * crossAxisFlex rules.
 */
package com.milania.oskitcompose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.assertHeightIsEqualTo
import androidx.compose.ui.test.assertLeftPositionInRootIsEqualTo
import androidx.compose.ui.test.assertWidthIsEqualTo
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.unit.dp
import com.milania.oskitcompose.layout.FlexRowLayout
import org.junit.Rule
import org.junit.Test

class FlexRowLayoutTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun sharesLeftoverWidthByWeightAndFlexesHeight() {
        rule.setContent {
            Column {
                // At 300 by 100 dp, the fixed 60 and the own 40 leave 200, split 1 to 3 as 50 and
                // 150.
                FlexRowLayout(Modifier.size(300.dp, 100.dp)) {
                    Box(Modifier.mainAxisWidth(60.dp).testTag("fixed"))
                    Box(Modifier.weight(1f).testTag("one"))
                    // Half of the 100 dp row height caps this child at 50 dp.
                    Box(Modifier.weight(3f).crossAxisFlex(0.5f).testTag("three"))
                    Box(Modifier.size(40.dp).testTag("own"))
                }
                // With no height bound the row is as tall as its tallest child without crossAxisFlex.
                FlexRowLayout(Modifier.width(100.dp).wrapContentHeight(unbounded = true).testTag("row")) {
                    // This 30 dp child sets the row height; the 10 dp weighted child is shorter.
                    Box(Modifier.size(20.dp, 30.dp))
                    // Flex children are left out of the row height but are still capped by it.
                    Box(Modifier.width(20.dp).crossAxisFlex().testTag("flex"))
                    Box(Modifier.height(10.dp).weight(1f))
                }
            }
        }
        rule.onNodeWithTag("fixed").assertWidthIsEqualTo(60.dp)
        rule.onNodeWithTag("one").assertWidthIsEqualTo(50.dp).assertLeftPositionInRootIsEqualTo(60.dp)
        rule.onNodeWithTag("three").assertWidthIsEqualTo(150.dp).assertHeightIsEqualTo(50.dp)
        // Placed after 60 + 50 + 150 = 260 dp.
        rule.onNodeWithTag("own").assertWidthIsEqualTo(40.dp).assertLeftPositionInRootIsEqualTo(260.dp)
        rule.onNodeWithTag("row").assertHeightIsEqualTo(30.dp)
        rule.onNodeWithTag("flex").assertHeightIsEqualTo(30.dp)
    }
}
