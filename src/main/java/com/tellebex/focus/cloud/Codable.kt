/*
 * Marks a type as both encodable to and decodable from dictionaries.
 */
package com.tellebex.focus.cloud

interface Codable : Encodable, Decodable
