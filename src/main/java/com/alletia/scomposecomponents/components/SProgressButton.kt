package com.alletia.scomposecomponents.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

/**
 * A button that shows its text or, while loading, gives way to a progress indicator in
 * [loadingColor], with no fill and no click, so the indicator shows on what lies behind.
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
    if (isLoading) {
        // 48 dp: the height that Button takes with its touch target, so nothing around it moves
        Box(modifier.heightIn(min = 48.dp), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(Modifier.size(32.dp), color = loadingColor, strokeWidth = 3.dp)
        }
    } else {
        Button(
            onClick = onClick,
            modifier = modifier,
            colors = ButtonDefaults.buttonColors(backgroundColor = backGroundColor, contentColor = textColor)
        ) {
            Text(text = text, fontSize = fontSize, fontWeight = font)
        }
    }
}
