/*
 * Declares a generic container type keyed by a CodingKey, with no members.
 */
package com.tellebex.fusion.swift

class KeyedEncodingContainer<K : CodingKey>
