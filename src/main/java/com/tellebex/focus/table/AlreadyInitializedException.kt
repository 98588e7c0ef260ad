package com.tellebex.focus.table

/**
 * An attempt has been made to set a value or binding for a table element that has already been initialized.
 *
 * @constructor Create empty Already initialized exception
 */
class AlreadyInitializedException : Exception()
