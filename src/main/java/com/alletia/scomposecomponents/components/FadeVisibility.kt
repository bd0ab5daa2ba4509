/*
 * Wraps Compose's AnimatedVisibility in presets, each fixing one enter transition and its matching
 * exit, so callers pass only the flag, an optional modifier and the content. Transitions joined
 * with + run together, so the fade plays during any slide, expand or shrink.
 */
package com.alletia.scomposecomponents.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Only the alpha changes, never size or position; a null flag becomes false through the elvis
 * operator, so the content stays hidden.
 */
@Composable
fun FadeVisibility(
    visible: Boolean?,
    modifier: Modifier = Modifier,
    content: @Composable AnimatedVisibilityScope.() -> Unit
){
    return AnimatedVisibility(
        visible = visible ?: false,
        modifier = modifier,
        enter = fadeIn(),
        exit = fadeOut(),
        content = content
    )
}

/**
 * Height grows from 0 while fading in and returns to 0 while fading out, so neighbouring layout
 * moves; visible == true hides on both false and null.
 */
@Composable
fun FadeVExpandVisibility(
    visible: Boolean?,
    modifier: Modifier = Modifier,
    content: @Composable AnimatedVisibilityScope.() -> Unit
){
    return AnimatedVisibility(
        visible = visible == true,
        modifier = modifier,
        enter = fadeIn() + expandVertically(initialHeight = { 0 }),
        exit = fadeOut() + shrinkVertically(targetHeight = { 0 }),
        content = content
    )
}

/**
 * Each slide lambda receives the content's full height, so -it starts and ends one whole height
 * above its place, e.g. a 48 px row slides from y = -48 to 0 on enter.
 */
@Composable
fun FadeVSlideVisibility(
    visible: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable AnimatedVisibilityScope.() -> Unit
){
    return AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn() + slideInVertically(initialOffsetY = { -it }),
        exit = fadeOut() + slideOutVertically(targetOffsetY = { -it }),
        content = content
    )
}

/**
 * Negating the full width puts the content one width toward negative x before entering and after
 * exiting.
 */
@Composable
fun FadeHSlideStartVisibility(
    visible: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable AnimatedVisibilityScope.() -> Unit
){
    return AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn() + slideInHorizontally(initialOffsetX = { -it }),
        exit = fadeOut() + slideOutHorizontally(targetOffsetX = { -it }),
        content = content
    )
}

/**
 * The positive full width moves content in from and out toward positive x, the reverse of
 * FadeHSlideStartVisibility.
 */
@Composable
fun FadeHSlideEndVisibility(
    visible: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable AnimatedVisibilityScope.() -> Unit
){
    return AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn() + slideInHorizontally(initialOffsetX = { it }),
        exit = fadeOut() + slideOutHorizontally(targetOffsetX = { it }),
        content = content
    )
}

/**
 * No fade here, so the content is seen only through its growing or shrinking height.
 */
@Composable
fun VExpandVisibility(
    visible: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable AnimatedVisibilityScope.() -> Unit
){
    return AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = expandVertically(initialHeight = { 0 }),
        exit = shrinkVertically(targetHeight = { 0 }),
        content = content
    )
}

/**
 * Width grows from 0 and shrinks to 0 alongside the fade; null counts as hidden.
 */
@Composable
fun FadeHExpandVisibility(
    visible: Boolean?,
    modifier: Modifier = Modifier,
    content: @Composable AnimatedVisibilityScope.() -> Unit
){
    return AnimatedVisibility(
        visible = visible == true,
        modifier = modifier,
        enter = fadeIn() + expandHorizontally(initialWidth = { 0 }),
        exit = fadeOut() + shrinkHorizontally(targetWidth = { 0 }),
        content = content
    )
}

/**
 * Same fade with width expanding from 0 and shrinking to 0; a null flag keeps the content hidden.
 */
@Composable
fun FadeHExpandEndVisibility(
    visible: Boolean?,
    modifier: Modifier = Modifier,
    content: @Composable AnimatedVisibilityScope.() -> Unit
){
    return AnimatedVisibility(
        visible = visible == true,
        modifier = modifier,
        enter = fadeIn() + expandHorizontally(initialWidth = { 0 }),
        exit = fadeOut() + shrinkHorizontally(targetWidth = { 0 }),
        content = content
    )
}
