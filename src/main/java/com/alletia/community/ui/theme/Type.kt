/*
 * Material typography with every text style left at the library default.
 */
package com.alletia.community.ui.theme

import androidx.compose.material.Typography

val typography = Typography()
