package com.alletia.scomposecomponents.shapes

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.alletia.scomposecomponents.components.FillSpacer

@Composable
@Preview
fun PointingPreview() {
    // Each value is kept in remembered state so it survives recomposition. The buttons below
    // change these values, which triggers the redraw.
    val height = remember { mutableStateOf(12.dp) }
    val width = remember { mutableStateOf(16.dp) }
    val position = remember { mutableStateOf(32.dp) }
    val space = remember { mutableStateOf(12.dp) }

    // The shape is rebuilt from the current state on every recomposition, so each button press
    // reshapes both the outline and the fill. The same instance goes to border and background so
    // the two stay aligned.
    val shape = PointingShape(
        topLeftRadius = 24.dp,
        position = position.value,
        height = height.value,
        space = space.value,
        width = width.value,
        borderWidth = 1.dp
    )

    // 0x33FFFFFF is ARGB: white at alpha 0x33, about 20% opacity. This lets the white card stand
    // out against the preview background.
    Column(
        modifier = Modifier.fillMaxSize().background(color = Color(0x33FFFFFF)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .border(width = 1.dp, color = Color.Black, shape = shape)
                .background(color = Color.White, shape = shape),
            contentAlignment = Alignment.TopStart
        ) {

            // Top padding leaves room for the pointer drawn above the content
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, end = 12.dp, top = (space.value + 8.dp)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = "Position:")
                    FillSpacer(12.dp)
                    // Each press steps the value by 1.dp in either direction. Nothing clamps it,
                    // so repeated presses keep going past zero.
                    Button(
                        onClick = { position.value -= 1.dp },
                        content = { Text("-") }
                    )
                    // Dp.toString prints the raw value with a unit suffix, so the starting
                    // position shows as "32.0.dp".
                    Text(text = position.value.toString(), modifier = Modifier.padding(horizontal = 12.dp))
                    Button(
                        onClick = { position.value += 1.dp },
                        content = { Text("+") }
                    )
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = "Height:")
                    FillSpacer(12.dp)
                    Button(
                        onClick = { height.value -= 1.dp },
                        content = { Text("-") }
                    )
                    Text(text = height.value.toString(), modifier = Modifier.padding(horizontal = 12.dp))
                    Button(
                        onClick = { height.value += 1.dp },
                        content = { Text("+") }
                    )
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = "Width:")
                    FillSpacer(12.dp)
                    Button(
                        onClick = { width.value -= 1.dp },
                        content = { Text("-") }
                    )
                    Text(text = width.value.toString(), modifier = Modifier.padding(horizontal = 12.dp))
                    Button(
                        onClick = { width.value += 1.dp },
                        content = { Text("+") }
                    )
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Space also sets the content's top padding to space + 8.dp, so changing it
                    // moves the controls as well. At the starting 12.dp that padding is 20.dp.
                    Text(text = "Space:")
                    FillSpacer(12.dp)
                    Button(
                        onClick = { space.value -= 1.dp },
                        content = { Text("-") }
                    )
                    Text(text = space.value.toString(), modifier = Modifier.padding(horizontal = 12.dp))
                    Button(
                        onClick = { space.value += 1.dp },
                        content = { Text("+") }
                    )
                }
            }

        }
    }

}
