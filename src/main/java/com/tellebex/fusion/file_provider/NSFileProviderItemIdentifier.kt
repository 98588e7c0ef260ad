/*
 * Empty class with no members, usable only as a type.
 */
package com.tellebex.fusion.file_provider

class NSFileProviderItemIdentifier
