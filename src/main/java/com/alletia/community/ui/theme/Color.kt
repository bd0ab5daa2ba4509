/*
 * Base palette; the button text, text and login progress colors reuse the dark primary, accent and
 * primary values.
 */
package com.alletia.community.ui.theme

import androidx.compose.ui.graphics.Color

val colorPrimary = Color(0xFF3F5A72)
val colorPrimaryDark = Color(0xFF2C3F50)
val buttonTextColor = colorPrimaryDark

val colorAccent = Color(0xFFDA0D42)
val textColor = colorAccent

val rippleColor = Color(0xFFB4B4B4)

val loginProgressColor = colorPrimary
