/*
 * Lets an implementer return the full set of constants of its enum type.
 */
package com.tellebex.focus.utilities

interface MappedEnum<T: Enum<T>> {
	fun enumValues(): Array<T>
}
