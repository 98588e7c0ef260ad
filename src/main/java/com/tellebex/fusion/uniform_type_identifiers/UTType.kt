/*
 * Declares UTType as an empty final class with no constructor parameters, fields, methods or
 * explicit supertype.
 */
package com.tellebex.fusion.uniform_type_identifiers

class UTType
