/*
 * The empty companion object gives fromDictionary a receiver, so calls read
 * Decodable.fromDictionary<T>(map).
 */
package com.tellebex.focus.cloud

interface Decodable {
    companion object
}
