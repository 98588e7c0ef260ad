/*
 * Marks types that can be decoded; the interface has no members.
 */
package com.tellebex.fusion.swift

interface Decodable
