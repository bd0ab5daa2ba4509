package com.alletia.scomposecomponents.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

/**
 * A button that shows its text, or, while loading, a progress indicator in [loadingColor].
 */
@Composable
fun SProgressButton(
    text: String,
    isLoading: Boolean,
    modifier: Modifier = Modifier,
    textColor: Color,
    backGroundColor: Color,
    loadingColor: Color,
    fontSize: TextUnit,
    font: FontWeight,
    onClick: () -> Unit
) {
    Button(
        onClick = onClick,
        modifier = modifier,
        colors = ButtonDefaults.buttonColors(backgroundColor = backGroundColor, contentColor = textColor)
    ) {
        if (isLoading) {
            CircularProgressIndicator(Modifier.size(20.dp), color = loadingColor, strokeWidth = 2.dp)
        } else {
            Text(text = text, fontSize = fontSize, fontWeight = font)
        }
    }
}
