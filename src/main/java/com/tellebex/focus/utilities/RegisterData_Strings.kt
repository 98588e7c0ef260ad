package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device

// The formatted texts of RegisterData_Formatting.kt in the call forms the wrappers use.

fun Device.RegisterData.getFormattedStringValue(): String = formattedStringValue

fun Device.RegisterData.getStringValue(): String = stringValue

@JvmName("formattedStringValueOf")
fun getFormattedStringValue(registerData: Device.RegisterData): String = registerData.formattedStringValue

@JvmName("stringValueOf")
fun getStringValue(registerData: Device.RegisterData): String = registerData.stringValue
