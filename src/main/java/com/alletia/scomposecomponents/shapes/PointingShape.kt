/*
 * Builds a Compose Shape outline for a box with a triangular pointer rising from its top edge, and
 * a preview that edits that pointer live. createOutline converts every Dp setting to pixels, then
 * walks one path from the top-start corner: across the top edge and pointer, down the end side
 * through the top-end, middle-end and bottom-end corners, along the bottom, and up the start side
 * through the bottom-start and middle-start corners. Each corner's CornerType selects straight cut
 * segments or an arc. The borderSpace inset moves the outer edges in from the bounds. The pointer
 * is drawn only when position, height, space and width are all non-null; otherwise the top edge
 * sits at the border inset.
 */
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
import kotlin.math.max
import kotlin.math.min

import com.alletia.scomposecomponents.components.CornerType
import com.alletia.scomposecomponents.components.FillSpacer
import com.alletia.scomposecomponents.components.ShapeCorner
import com.alletia.scomposecomponents.components.ShapeDecoration

// Pointing shape
@Suppress("unused")
class PointingShape(
    private val roundedCornerDp: Dp? = null,
    private val decoration: ShapeDecoration = ShapeDecoration(
        if (roundedCornerDp != null && roundedCornerDp > 0.dp) ShapeCorner(CornerType.ROUNDED, roundedCornerDp) else ShapeCorner(),
        if (roundedCornerDp != null && roundedCornerDp > 0.dp) ShapeCorner(CornerType.ROUNDED, roundedCornerDp) else ShapeCorner(),
        if (roundedCornerDp != null && roundedCornerDp > 0.dp) ShapeCorner(CornerType.ROUNDED, roundedCornerDp) else ShapeCorner(),
        if (roundedCornerDp != null && roundedCornerDp > 0.dp) ShapeCorner(CornerType.ROUNDED, roundedCornerDp) else ShapeCorner(),
    ),
    private val pointingPosition: Dp? = null,
    private val pointingHeight: Dp? = null,
    private val pointingSpace: Dp? = pointingHeight,
    private val pointingWidth: Dp? = null,
    private val borderSpace: Dp = 0.dp,
) : Shape {
    /**
     * The path ends back at its first point without an explicit close. layoutDirection is never
     * read, so the start corners and pointingPosition are measured from the left edge in both
     * directions. With only roundedCornerDp given, the default decoration makes all four corners
     * ROUNDED with that size when it is above zero, and uses ShapeCorner() for each corner
     * otherwise.
     */
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        // Corner sizes go from Dp to pixels by multiplying by the density factor. For ROUNDED
        // corners the size is the side of the arc's bounding square, so the visible radius is half
        // of it: a 24.dp corner at density 2 is 48px across with a 24px radius.
        val topStartOffset = decoration.topStart.size.value * density.density
        val topEndOffset = decoration.topEnd.size.value * density.density
        val bottomEndOffset = decoration.bottomEnd.size.value * density.density
        val bottomStartOffset = decoration.bottomStart.size.value * density.density
        val middleEndOffset = decoration.middleEnd.size.value * density.density
        val middleStartOffset = decoration.middleStart.size.value * density.density
        // Only the ROUNDED middle branches read middlePosition, as a fraction of the height (0.5
        // gives half the height); the CUT and NONE middle branches use size.height / 2 directly.
        val middleHeight = decoration.middlePosition
        // Pixel inset that keeps the start, end and bottom edges, and the top edge, borderSpace
        // away from the bounds; 1.dp at density 3 is 3px.
        val borderSpaceDensity = borderSpace.value * density.density
        // The body's top edge drops by pointingSpace to leave room for the pointer above it. The
        // same all-four-non-null test guards the pointer block, so the two always agree. Example:
        // borderSpace 1.dp, pointingSpace 12.dp and density 2 give top = 2 + 24 = 26px.
        val top =
            borderSpaceDensity + if (pointingPosition != null && pointingWidth != null && pointingHeight != null && pointingSpace != null) pointingSpace.value * density.density else 0F
        val newPath = Path().apply {
            // CUT and NONE begin on the start edge, topStartOffset below the top, then draw a
            // diagonal up to the top edge at topStartOffset across.
            when (decoration.topStart.type) {
                CornerType.CUT, CornerType.NONE -> {
                    moveTo(borderSpaceDensity, top + topStartOffset)
                    lineTo(topStartOffset, top)
                }

                // The arc goes from the left-middle (180°) to the top-middle (270°) of its square,
                // a quarter circle of radius topStartOffset / 2. On an empty path, arcTo starts
                // the contour at the arc's first point, so this branch needs no moveTo.
                CornerType.ROUNDED -> {
                    arcTo(
                        rect = Rect(
                            offset = Offset(borderSpaceDensity, top),
                            size = Size(topStartOffset, topStartOffset)
                        ),
                        90f + 90f,
                        90f,
                        false
                    )
                }

                else -> Unit
            }
            // Left foot, tip and right foot are added in that order between the top-start and
            // top-end corners, so the pointer is one triangle on the top edge, drawn left to
            // right.
            if (pointingPosition != null && pointingWidth != null && pointingHeight != null && pointingSpace != null) {

                // Calculate positions
                val startX = (pointingPosition - pointingWidth / 2).value

                // Shadows the Density parameter with its Float factor for the rest of this block.
                val density = density.density

                // Calculate starting position based on pointing arrow position
                val pointingStartX = startX * density

                // Calculate arrow ending position
                val arrowEndX =
                    (pointingPosition + pointingWidth / 2).value * density

                // Left foot of the arrow, kept no further left than half the top-start corner
                // inside the border. Example: pointingPosition 40.dp, pointingWidth 16.dp, density
                // 2 gives 64px.
                lineTo(
                    max(
                        pointingStartX, topStartOffset / 2 + borderSpaceDensity
                    ), top
                )

                // Example: borderSpace 0, pointingSpace 10.dp, pointingHeight 6.dp, density 2
                // gives top 20 - 12 = 8px.
                val pointingY = top - pointingHeight.value * density

                // This pins the tip to the border inset whenever pointingHeight exceeds
                // pointingSpace, so it stays at or below that inset. Example: border 1.dp, space
                // 12.dp, height 13.dp and density 2 give pointingY = 26 - 26 = 0, below 2, so the
                // tip is drawn at 2px.
                val calculatedPointingY =
                    if (pointingY < borderSpaceDensity || pointingHeight > pointingSpace) borderSpaceDensity // poner el arrow
                    else pointingY

                // The tip x is pointingPosition converted to pixels from the left edge, with no
                // clamp of its own. Only the two feet are held inside the corners.
                lineTo(pointingPosition.value * density, calculatedPointingY)

                // The right foot mirrors the left one and is held at or before width -
                // topEndOffset / 2 - borderSpace, the point where the ROUNDED top-end arc begins.
                // Example: width 300px, topEnd 48px and border 2px cap the foot at 274px.
                lineTo(
                    min(arrowEndX, size.width - topEndOffset / 2 - borderSpaceDensity), top
                )
            }
            // Top-end corner. For CUT and NONE the top edge stops topEndOffset before the end
            // inset, then cuts diagonally down by topEndOffset.
            when (decoration.topEnd.type) {
                CornerType.CUT, CornerType.NONE -> {
                    lineTo(size.width - topEndOffset - borderSpaceDensity, top)
                    lineTo(size.width - borderSpaceDensity, top + topEndOffset)
                }

                // The arc goes from the top-middle (270°) to the right-middle (0°) of its square
                // and ends on x = width - borderSpace.
                CornerType.ROUNDED -> {
                    arcTo(
                        rect = Rect(
                            offset = Offset(
                                x = size.width - topEndOffset - borderSpaceDensity,
                                y = top
                            ),
                            size = Size(topEndOffset, topEndOffset)
                        ),
                        startAngleDegrees = 270f,
                        sweepAngleDegrees = 90f,
                        forceMoveTo = false
                    )
                }

                else -> Unit
            }
            // For CUT and NONE the middle-end notch is a V pointing inward to depth
            // middleEndOffset at half the height. A zero offset leaves all three points on the
            // edge, so the side stays straight.
            when (decoration.middleEnd.type) {
                CornerType.CUT, CornerType.NONE -> {
                    lineTo(size.width - borderSpaceDensity, size.height / 2 - middleEndOffset)
                    lineTo(
                        size.width - middleEndOffset - borderSpaceDensity,
                        size.height / 2
                    )
                    lineTo(
                        size.width - borderSpaceDensity,
                        size.height / 2 + middleEndOffset
                    )
                }

                // A circle of diameter middleEndOffset is centred on the end inset at
                // middlePosition. Sweeping -180° from its top, through its inward-facing left
                // point, to its bottom bites a half-circle notch into the edge. Example: 8.dp at
                // density 2 gives a 16px circle and a notch 8px deep.
                CornerType.ROUNDED -> {
                    arcTo(
                        rect = Rect(
                            offset = Offset(
                                x = size.width - borderSpaceDensity - middleEndOffset / 2,
                                y = middleHeight * size.height - middleEndOffset / 2
                            ),
                            size = Size(middleEndOffset, middleEndOffset)
                        ),
                        startAngleDegrees = 270f,
                        sweepAngleDegrees = -180f,
                        forceMoveTo = false
                    )
                }

                else -> Unit
            }
            when (decoration.bottomEnd.type) {
                CornerType.CUT, CornerType.NONE -> {
                    lineTo(size.width - borderSpaceDensity, size.height - bottomEndOffset)
                    lineTo(
                        size.width - bottomEndOffset,
                        size.height - borderSpaceDensity
                    )
                }

                // The square is anchored at width - bottomEndOffset but shrunk by borderSpace, so
                // its right and bottom sides land on width - borderSpace and height - borderSpace.
                // The arc goes from the right-middle (0°) to the bottom-middle (90°).
                CornerType.ROUNDED -> {
                    arcTo(
                        rect = Rect(
                            offset = Offset(
                                x = size.width - bottomEndOffset,
                                y = size.height - bottomEndOffset
                            ),
                            size = Size(
                                width = bottomEndOffset - borderSpaceDensity,
                                height = bottomEndOffset - borderSpaceDensity
                            )
                        ),
                        startAngleDegrees = 0f,
                        sweepAngleDegrees = 90f,
                        forceMoveTo = false
                    )
                }

                else -> Unit
            }
            // The bottom-start corner continues left along the bottom inset, then turns up the
            // start side.
            when (decoration.bottomStart.type) {
                CornerType.CUT, CornerType.NONE -> {
                    lineTo(bottomStartOffset, size.height - borderSpaceDensity)
                    lineTo(
                        borderSpaceDensity,
                        size.height - bottomStartOffset
                    )
                }

                // The arc goes from the bottom-middle (90°) to the left-middle (180°) of a square
                // that sits on the bottom and start insets.
                CornerType.ROUNDED -> {
                    arcTo(
                        rect = Rect(
                            offset = Offset(
                                x = borderSpaceDensity,
                                y = size.height - bottomStartOffset - borderSpaceDensity
                            ),
                            size = Size(bottomStartOffset, bottomStartOffset)
                        ),
                        startAngleDegrees = 90f,
                        sweepAngleDegrees = 90f,
                        forceMoveTo = false
                    )
                }

                else -> Unit
            }
            // The middle-start notch mirrors the middle-end one but is drawn upward, because the
            // path is now climbing the start side. The CUT V is entered below the midpoint and
            // left above it.
            when (decoration.middleStart.type) {
                CornerType.CUT, CornerType.NONE -> {
                    lineTo(borderSpaceDensity, size.height / 2 + middleStartOffset)
                    lineTo(
                        middleStartOffset,
                        size.height / 2f
                    )
                    lineTo(borderSpaceDensity, size.height / 2 - middleStartOffset)
                }

                // A circle is centred on the start inset at middlePosition. Sweeping -180° from
                // its bottom, through its inward right point, to its top cuts a half-circle notch
                // into the start edge.
                CornerType.ROUNDED -> {
                    arcTo(
                        rect = Rect(
                            offset = Offset(
                                x = borderSpaceDensity - middleStartOffset / 2,
                                y = middleHeight * size.height - middleStartOffset / 2
                            ),
                            size = Size(middleStartOffset, middleStartOffset)
                        ),
                        startAngleDegrees = 90f,
                        sweepAngleDegrees = -180f,
                        forceMoveTo = false
                    )
                }

                else -> Unit
            }
            // The closing segment returns to the path's first point. For CUT and NONE that is the
            // moveTo point; for ROUNDED it is the arc's start, half the corner size below top.
            when (decoration.topStart.type) {
                CornerType.CUT, CornerType.NONE -> {
                    lineTo(borderSpaceDensity, top + topStartOffset)
                }

                CornerType.ROUNDED -> {
                    lineTo(borderSpaceDensity, top + topStartOffset / 2)
                }

                else -> Unit
            }
        }

        // The Generic outline carries this path for the fill, the border stroke and any clipping
        // that use the shape.
        return Outline.Generic(
            path = newPath
        )
    }
}

/**
 * Four remembered Dp states drive the pointer. PointingShape is rebuilt on every recomposition, so
 * each button press redraws the border and background with the new geometry.
 */
@Composable
@Preview
fun PointingPreview() {
    val height = remember { mutableStateOf(12.dp) }
    val width = remember { mutableStateOf(16.dp) }
    val position = remember { mutableStateOf(32.dp) }
    val space = remember { mutableStateOf(12.dp) }

    // borderSpace uses the same 1.dp as the border width below. Because all four pointer values
    // are set, the pointer block always runs.
    val shape = PointingShape(
        roundedCornerDp = 24.dp,
        pointingPosition = position.value,
        pointingHeight = height.value,
        pointingSpace = space.value,
        pointingWidth = width.value,
        borderSpace = 1.dp
    )

    Column(
        modifier = Modifier.fillMaxSize().background(color = Color(0x33FFFFFF)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The same shape is passed to both border and background, so the stroke and the fill
        // follow one outline.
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
                    // The buttons change the states with no bounds, so values can reach zero or go
                    // negative. A height past the space value is pinned to the border inset by the
                    // shape.
                    Button(
                        onClick = { position.value -= 1.dp },
                        content = { Text("-") }
                    )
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
