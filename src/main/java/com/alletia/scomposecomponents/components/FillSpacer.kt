/*
 * Spacer helpers for Column and Row: given a size they insert a fixed gap, and without one they
 * take weight 1f so they absorb leftover main-axis space. The scope-free variant supports only a
 * fixed height.
 */
package com.alletia.scomposecomponents.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

@Composable
fun ColumnScope.FillSpacer(
    height: Dp? = null,
    modifier: Modifier = Modifier
) {
    if (height != null) {
        Spacer(modifier = modifier.height(height))
    } else {
        // weight is only available inside the scope, and two such spacers split the remaining
        // space equally.
        Spacer(modifier = modifier.weight(1f))
    }
}

@Composable
fun RowScope.FillSpacer(
    width: Dp? = null,
    modifier: Modifier = Modifier
) {
    if (width != null) {
        Spacer(modifier = modifier.width(width))
    } else {
        Spacer(modifier = modifier.weight(1f))
    }
}

@Composable
fun FillSpacer(
    height: Dp,
    modifier: Modifier = Modifier
) {
    Spacer(modifier = modifier.height(height))
}
