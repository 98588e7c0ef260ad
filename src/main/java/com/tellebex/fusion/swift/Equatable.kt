/*
 * Marks types that support equality; the interface has no members.
 */
package com.tellebex.fusion.swift

interface Equatable
