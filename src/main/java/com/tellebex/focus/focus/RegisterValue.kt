package com.tellebex.focus.focus

/**
 * Holds its raw register contents, which can be replaced, and can be copied.
 */
interface RegisterValue : Copyable<RegisterValue> {
    var registers: Array<Int>
}
