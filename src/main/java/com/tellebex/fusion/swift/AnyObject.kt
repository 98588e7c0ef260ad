package com.tellebex.fusion.swift

/**
 * Marks a type whose instances are objects with identity (Swift's class-only bound).
 */
interface AnyObject
