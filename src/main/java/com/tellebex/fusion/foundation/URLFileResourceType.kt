package com.tellebex.fusion.foundation

/**
 * The kind of item a file URL points at.
 */
enum class URLFileResourceType {
    NAMED_PIPE, CHARACTER_SPECIAL, DIRECTORY, BLOCK_SPECIAL, REGULAR, SYMBOLIC_LINK, SOCKET, UNKNOWN
}
