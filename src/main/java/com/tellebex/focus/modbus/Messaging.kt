/*
 * Base messaging class with total and success counters, both starting at zero.
 */
package com.tellebex.focus.modbus

open class Messaging {

    var totalCounter: Long = 0
    var successCounter: Long = 0
}
