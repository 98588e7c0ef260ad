/*
 * Declares a generic type over a Sequence base, with no members.
 */
package com.tellebex.fusion.swift

class JoinedSequence<Base : Sequence<*>>
