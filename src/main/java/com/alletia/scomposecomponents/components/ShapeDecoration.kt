package com.alletia.scomposecomponents.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

enum class CornerType {
    NONE, CUT, ROUNDED
}

data class ShapeCorner(val type: CornerType = CornerType.NONE, val size: Dp = 0.dp)

/**
 * The corners of a shape, and its middle notches at [middlePosition], a fraction of its height.
 */
data class ShapeDecoration(
    val topStart: ShapeCorner = ShapeCorner(),
    val topEnd: ShapeCorner = ShapeCorner(),
    val bottomEnd: ShapeCorner = ShapeCorner(),
    val bottomStart: ShapeCorner = ShapeCorner(),
    val middleEnd: ShapeCorner = ShapeCorner(),
    val middleStart: ShapeCorner = ShapeCorner(),
    val middlePosition: Float = 0.5f
)
