/*
 * Adds indexed assignment onto NSArray's fixed-length backing array, turning an out-of-bounds
 * index into the range exception.
 */
package com.tellebex.fusion.foundation

class NSMutableArray() : NSArray() {
    operator fun set(index: Int, value: Any) {
        try {
            this.array[index] = value
        } catch (e: IndexOutOfBoundsException) {
            throw NSException(NSExceptionName.RANGE_EXCEPTION, null).toThrowable()
        }
    }
}
