/*
 * A singleton Int function that returns its argument unchanged, exactly like IntIdentity1.
 */
package com.alletia.community.activities

internal object IntIdentity2 : (Int) -> Int {
    override fun invoke(value: Int): Int {
        return value
    }
}
