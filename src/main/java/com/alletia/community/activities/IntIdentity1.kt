/*
 * A singleton function object that returns its Int argument unchanged.
 */
package com.alletia.community.activities

internal object IntIdentity1 : (Int) -> Int {
    override fun invoke(value: Int): Int {
        return value
    }
}
