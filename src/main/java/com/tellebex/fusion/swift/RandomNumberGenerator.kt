/*
 * Marks random number generators; the interface has no members.
 */
package com.tellebex.fusion.swift

interface RandomNumberGenerator
