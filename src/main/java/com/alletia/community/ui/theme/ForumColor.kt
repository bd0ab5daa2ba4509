/*
 * Alternate forum palette whose accent and text colors reuse the forum primary, while the dark
 * primary and ripple repeat the base palette's values.
 */
package com.alletia.community.ui.theme

import androidx.compose.ui.graphics.Color

val colorPrimaryForum = Color(0xFF120F23)
val colorPrimaryDarkForum = Color(0xFF2C3F50)
val buttonTextColorForum = Color(0xFFFFFFFF)

val colorAccentForum = colorPrimaryForum
val textColorForum = colorPrimaryForum

val rippleColorForum = Color(0xFFB4B4B4)

val loginProgressColorForum = Color.White

val blueForum = Color(0xFF193A54)
