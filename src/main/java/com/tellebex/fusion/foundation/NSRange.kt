/*
 * Location and length pair that NSArray reads as a half-open span.
 */
package com.tellebex.fusion.foundation

class NSRange(val location: Int, val length: Int)
