package com.tellebex.fusion.swift

/**
 * Marks a top-level function that stands for a Swift extension member of the named type.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FUNCTION)
annotation class ExtensionGenerator(val target: String, val isExtension: Boolean)
