/*
 * Both defaults map nothing: no enum constant for any function, and NONE for every constant.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.utilities.MappedEnum

interface VAVSpecialFunctionMappedEnum<T : Enum<T>> : MappedEnum<T> {
    fun fromVAVSpecialFunction(enumValue: SharedOutputConfig.VAVSpecialFunction): T? {
        return null
    }

    fun toVAVSpecialFunction(value: T): SharedOutputConfig.VAVSpecialFunction {
        return SharedOutputConfig.VAVSpecialFunction.NONE
    }
}
