/*
 * Returns shuffled copies of an NSArray's elements, leaving its own array unchanged.
 */
package com.tellebex.fusion.gameplaykit

import com.tellebex.fusion.foundation.NSArray

fun NSArray.shuffled(): Array<Any> = array.copyOf().apply { shuffle() }
fun NSArray.shuffled(using: GKRandomSource): Array<Any> = shuffled()
