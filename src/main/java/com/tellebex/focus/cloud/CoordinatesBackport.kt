/*
 * Declares a public class with no members or behaviour.
 */
package com.tellebex.focus.cloud

class CoordinatesBackport
