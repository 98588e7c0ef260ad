/*
 * Marker interface that makes dictionaryValue available on implementing types.
 */
package com.tellebex.focus.cloud

interface Encodable
