/*
 * Combines Decodable and Encodable into one interface for types that support both.
 */
package com.tellebex.fusion.swift

interface Codable : Decodable, Encodable
