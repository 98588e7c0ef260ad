/*
 * Wraps a lambda as a string binding, and stringValue calls the lambda again on every read.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.table.StringBinding
import com.tellebex.focus.table.Wrapper

class StringGenerator(val generator: () -> String): Wrapper, StringBinding {
    override val stringValue: String
        get() = this.generator()
}
