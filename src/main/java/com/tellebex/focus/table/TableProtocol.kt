/*
 * Declares an interface with no members to implement.
 */
package com.tellebex.focus.table

interface TableProtocol {
}
