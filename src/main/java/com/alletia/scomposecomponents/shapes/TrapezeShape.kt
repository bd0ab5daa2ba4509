/*
 * Builds a Compose Shape with rounded corners whose top edge is pulled in from one side, giving a
 * trapezoid-like outline. TrapezeShapeSide picks the variant. TOP_START insets the top-left corner
 * by topLineXStart so the start side slants. TOP_END shortens the top edge on the right and slants
 * the end side down to the right edge. createOutline converts every Dp to pixels, then traces one
 * path from the top edge through the end side, the bottom edge and the start side, choosing corner
 * arcs per variant. Every size defaults to roundedCorner except topLineXEnd, which defaults to
 * 0.dp.
 */
package com.alletia.scomposecomponents.shapes

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

// Customizable component
@Suppress("unused")
class TrapezeShape(
    private val trapezeShapeSide: TrapezeShapeSide = TrapezeShapeSide.TOP_START,
    private val roundedCorner: Dp = 20.dp,
    private val topLineXStart: Dp = roundedCorner,
    private val topLineXEnd: Dp = 0.dp,
    private val endLineXEnd: Dp = roundedCorner,
    private val bottomLineEnd: Dp = roundedCorner,
    private val topEndRounded: Dp = roundedCorner,
    private val bottomEndRounded: Dp = roundedCorner,
    private val bottomStartRounded: Dp = roundedCorner,
    private val topStart: Dp = roundedCorner,
) : Shape {
    /**
     * layoutDirection is ignored, so start always means the left edge. Each arc sits in a square
     * whose side is the given size, so its radius is half that size. With forceMoveTo false, arcTo
     * joins the current point to the arc's start with a straight segment.
     */
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {

        val topLineStart = topLineXStart.value * density.density
        val topLineEnd = topLineXEnd.value * density.density
        val endLineEnd = endLineXEnd.value * density.density
        // From here on, several pixel locals shadow the Dp properties of the same name. Example:
        // the default 20.dp at density 2 becomes 40px.
        val bottomLineEnd = bottomLineEnd.value * density.density
        val topEndRounded = topEndRounded.value * density.density
        val bottomEndRounded = bottomEndRounded.value * density.density
        val bottomStartRounded = bottomStartRounded.value * density.density
        val topStart = topStart.value * density.density

        val newPath = Path().apply {
            when (trapezeShapeSide) {
                TrapezeShapeSide.TOP_START -> {
                    // TOP_START starts on the top edge, half a top-start corner past the inset
                    // topLineStart.
                    moveTo(topLineStart + topStart / 2, 0f)
                }

                TrapezeShapeSide.TOP_END -> {
                    moveTo(0f, 0f)
                }
            }
            when (trapezeShapeSide) {
                TrapezeShapeSide.TOP_START -> {
                    // TOP_START keeps the full-width top edge. The top-end arc then goes from the
                    // top-middle to the right-middle of its square.
                    lineTo(size.width, 0f)

                    arcTo(
                        rect = Rect(
                            offset = Offset(
                                x = size.width - topEndRounded,
                                y = 0f
                            ), size = Size(topEndRounded, topEndRounded)
                        ), startAngleDegrees = 270f, sweepAngleDegrees = 90f, forceMoveTo = false
                    )

                    lineTo(size.width, size.height)

                    // The bottom-end arc goes from the right-middle (0°) to the bottom-middle
                    // (90°).
                    arcTo(
                        rect = Rect(
                            offset = Offset(
                                x = size.width - bottomEndRounded,
                                y = size.height - bottomEndRounded
                            ), size = Size(bottomEndRounded, bottomEndRounded)
                        ), startAngleDegrees = 0f, sweepAngleDegrees = 90f, forceMoveTo = false
                    )
                }

                TrapezeShapeSide.TOP_END -> {
                    // TOP_END stops the top edge topEndRounded + topLineEnd + 2px short of the
                    // right side, before a 70° arc.
                    lineTo(size.width - topEndRounded - topLineEnd - 2, 0f)

                    arcTo(
                        rect = Rect(
                            offset = Offset(
                                x = size.width - topEndRounded - topEndRounded - topLineEnd - topLineEnd - 2,
                                y = 0f
                            ), size = Size(topEndRounded, topEndRounded)
                        ), startAngleDegrees = 270f, sweepAngleDegrees = 70f, forceMoveTo = false
                    )

                    // The end side slants out to the right edge and ends endLineEnd / 3.14 × 2
                    // above the bottom. Example: endLineXEnd 20.dp at density 2 gives 40 / 3.14 ×
                    // 2 ≈ 25.5px.
                    lineTo(size.width, size.height - (endLineEnd / 3.14f * 2))

                    // This arc starts 20° above the right-middle of its square and sweeps 110° to
                    // the bottom-middle.
                    arcTo(
                        rect = Rect(
                            offset = Offset(
                                x = size.width - bottomEndRounded,
                                y = size.height - bottomEndRounded
                            ), size = Size(bottomEndRounded, bottomEndRounded)
                        ), startAngleDegrees = -20f, sweepAngleDegrees = 110f, forceMoveTo = false
                    )
                }
            }

            // Both variants share the bottom edge, which runs left to bottomLineEnd px from the
            // left edge.
            lineTo(
                0f + bottomLineEnd, size.height
            )

            when (trapezeShapeSide) {
                TrapezeShapeSide.TOP_START -> {
                    // In TOP_START the arc sweeps 110°, ending 20° past the left-middle, so the
                    // path turns up toward the slanted start side.
                    arcTo(
                        rect = Rect(
                            offset = Offset(
                                x = 0f, y = size.height - bottomStartRounded
                            ), size = Size(bottomStartRounded, bottomStartRounded)
                        ), startAngleDegrees = 90f, sweepAngleDegrees = 110f, forceMoveTo = false
                    )

                    // The start side slants up to topLineStart and stops topStart / 3.14 below the
                    // top. Example: topStart 40px gives about 12.7px.
                    lineTo(
                        topLineStart, 0f + topStart / 3.14f
                    )
                    arcTo(
                        rect = Rect(
                            offset = Offset(
                                x = topLineStart - 2,
                                y = 0f
                            ), size = Size(topStart, topStart)
                        ), startAngleDegrees = 180f, sweepAngleDegrees = 90f, forceMoveTo = false
                    )
                }

                TrapezeShapeSide.TOP_END -> {
                    // TOP_END keeps a vertical start side: a 90° bottom-start arc, a line to the
                    // origin, then a top-start arc from the left-middle to the top-middle.
                    arcTo(
                        rect = Rect(
                            offset = Offset(
                                x = 0f, y = size.height - bottomStartRounded
                            ), size = Size(bottomStartRounded, bottomStartRounded)
                        ), startAngleDegrees = 90f, sweepAngleDegrees = 90f, forceMoveTo = false
                    )

                    lineTo(
                        0f, 0f
                    )

                    arcTo(
                        rect = Rect(
                            offset = Offset(
                                x = 0f, y = 0f
                            ), size = Size(topStart, topStart)
                        ), startAngleDegrees = 180f, sweepAngleDegrees = 90f, forceMoveTo = false
                    )
                }
            }
        }

        // The path is returned as is, with no explicit close.
        return Outline.Generic(
            path = newPath
        )
    }
}
