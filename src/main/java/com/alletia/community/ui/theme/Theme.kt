/*
 * Applies the app's Material theme and previews it. CommunityTheme wraps any content in
 * MaterialTheme with the light palette below, the typography value and the shared shapes.
 * ThemePreview draws a button, plain text and a text field inside that theme, so the colors and
 * shapes can be checked in the editor preview.
 */
package com.alletia.community.ui.theme

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.alletia.scomposecomponents.components.FillSpacer

/**
 * Only primary, its variant and secondary are set here; every other color slot keeps the
 * lightColors defaults.
 */
private val LightColorPalette = lightColors(
    primary = colorPrimary,
    primaryVariant = colorPrimaryDark,
    secondary = colorAccent,
)

@Composable
fun CommunityTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colors = LightColorPalette,
        typography = typography,
        shapes = shapes,
        content = content
    )
}

@Composable
@Preview
fun ThemePreview(){
    CommunityTheme {

        Surface {

            Column(Modifier.fillMaxSize()) {

                Button(onClick = {}) {
                    Text(text = "Hola")
                }

                FillSpacer(12.dp)

                Text("Aloh")

                FillSpacer(12.dp)

                // Its value is fixed and onValueChange does nothing, so typing in the preview
                // leaves the text unchanged.
                TextField(value = "adios",onValueChange = {}, Modifier.fillMaxWidth())
            }

        }

    }
}
