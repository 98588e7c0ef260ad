/*
 * Supplies an integer binding whose value comes from calling the generator on every read.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.table.IntBinding
import com.tellebex.focus.table.Wrapper

class IntGenerator(val generator: () -> Int): Wrapper, IntBinding {
	override val intValue: Int
		get() = generator()
}
