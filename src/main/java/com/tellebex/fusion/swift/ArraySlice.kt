/*
 * Declares a generic slice type with no members.
 */
package com.tellebex.fusion.swift

class ArraySlice<Element>
