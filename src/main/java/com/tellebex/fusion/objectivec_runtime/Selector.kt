/*
 * Declares a type with no members, so its instances carry no state or behavior.
 */
package com.tellebex.fusion.objectivec_runtime

class Selector {

}
