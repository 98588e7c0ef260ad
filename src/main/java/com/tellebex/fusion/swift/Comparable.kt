/*
 * Declares comparison against another value that returns a Long result.
 */
package com.tellebex.fusion.swift

interface Comparable<T> {
    fun compareTo(other: T): Long
}
