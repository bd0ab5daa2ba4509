/*
 * Draws a drawable resource as a Compose Image with no content description, so accessibility
 * services pass over it, and gives any Color a tint filter to use as its colorFilter.
 */
package com.alletia.scomposecomponents.components

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

/**
 * Image of a drawable resource, without a content description.
 */
@Composable
fun ResourceImage(
    resource: Int,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
    colorFilter: ColorFilter? = null
) {
    // painterResource loads vector or raster drawables, so the resource must be a drawable id.
    Image(
        painter = painterResource(resource),
        contentDescription = null,
        modifier = modifier,
        contentScale = contentScale,
        colorFilter = colorFilter
    )
}

/**
 * A filter that tints with this colour.
 */
val Color.tint: ColorFilter
    get() = ColorFilter.tint(this)
