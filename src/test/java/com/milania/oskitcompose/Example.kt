/*
 * Runs a desktop window that shows each control of the library next to text with its latest
 * report. The single picker and the multi picker feed their new colours back into remembered
 * state, and the wheel stores its centred index. A flex row shows fixed, weighted and half-height
 * children. A pan-and-scale surface shows three boxes, with the pan, the scale and the last click
 * printed below. The last line prints the top and left paddings of the inset helpers.
 */
package com.milania.oskitcompose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import com.milania.oskitcompose.color.HsvColor
import com.milania.oskitcompose.color.KmpColorPicker
import com.milania.oskitcompose.color.KmpMultiColorPicker
import com.milania.oskitcompose.form.KmpWheelPicker
import com.milania.oskitcompose.layout.FlexRowLayout
import com.milania.oskitcompose.layout.PanAndScale
import com.milania.oskitcompose.layout.PanAndScaleState
import com.milania.oskitcompose.layout.items
import com.milania.oskitcompose.systemui.KmpWindowInsets
import com.milania.oskitcompose.systemui.left
import com.milania.oskitcompose.systemui.top

/** The library's example: one window with every control, each beside what it last reported. */
fun main() = application {
    Window(onCloseRequest = ::exitApplication, title = "oskitcompose example") {
        // Written back on every change, so the thumb stays where it was released.
        var color by remember { mutableStateOf(HsvColor(200f, 0.6f, 1f)) }
        var colors by remember { mutableStateOf(mapOf("a" to HsvColor(60f, 0.8f, 1f), "b" to HsvColor(300f, 0.4f, 1f))) }
        // Empty until a thumb moves, so at first the text shows null for that thumb.
        var key by remember { mutableStateOf("") }
        var index by remember { mutableStateOf(0) }
        var clicked by remember { mutableStateOf("") }
        // Shared with the surface and read by the text below, which updates on pan and zoom.
        val canvas = remember { PanAndScaleState() }
        Column(Modifier.padding(8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                KmpColorPicker(color, { c, _, _ -> color = c }, Modifier.size(200.dp, 100.dp))
                // Adds or replaces the moved key's colour, keeping the other thumb.
                KmpMultiColorPicker(colors, { k, c, _, _ -> key = k; colors = colors + (k to c) }, Modifier.size(200.dp, 100.dp))
                // Ten items; the index shown is the one reported after a tap or drag settles.
                KmpWheelPicker(10, { index = it }, Modifier.width(80.dp).background(Color.LightGray)) { BasicText("item $it") }
                BasicText("colour: $color\nthumb $key: ${colors[key]}\nwheel: $index")
            }
            // The height is bounded at 40 dp, so that is the row height. Red takes 60 dp, green
            // and blue split 1 to 2 what remains after 100 dp, and magenta, 40 dp wide, is capped
            // at 20 dp tall.
            FlexRowLayout(Modifier.fillMaxWidth().height(40.dp)) {
                Box(Modifier.mainAxisWidth(60.dp).fillMaxHeight().background(Color.Red))
                Box(Modifier.weight(1f).fillMaxHeight().background(Color.Green))
                Box(Modifier.weight(2f).fillMaxHeight().background(Color.Blue))
                Box(Modifier.width(40.dp).crossAxisFlex(0.5f).background(Color.Magenta))
            }
            // The click callback builds the text below from the two offsets it receives.
            PanAndScale(
                Modifier.fillMaxWidth().height(160.dp), canvas, { at, content -> clicked = "$at in content $content" },
                background = Color.White, gridColor = Color.LightGray,
            ) {
                // Item i sits at (90 i, 40 i) dp in content space: (0, 0), (90, 40) and (180, 80).
                items(listOf(0, 1, 2), { it }, { DpOffset((it * 90).dp, (it * 40).dp) }) {
                    Box(Modifier.size(50.dp).background(Color(0xFF3366CC)))
                }
            }
            BasicText("pan: ${canvas.pan}, scale: ${canvas.scale}\nclick: $clicked")
            // Shows the paddings that the top and left inset helpers resolve to here.
            BasicText(
                "insets top: ${KmpWindowInsets.top.asPaddingValues().calculateTopPadding()}, " +
                    "left: ${KmpWindowInsets.left.asPaddingValues().calculateLeftPadding(LayoutDirection.Ltr)}"
            )
        }
    }
}
