/*
 * Empty options type taken by NSArray's sorted-range index search.
 */
package com.tellebex.fusion.foundation

class NSBinarySearchingOptions
