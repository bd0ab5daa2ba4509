/*
 * Chooses which outline variant TrapezeShape.createOutline draws.
 */
package com.alletia.scomposecomponents.shapes

@Suppress("unused")
enum class TrapezeShapeSide {
    TOP_START, TOP_END
}
