/*
 * Failure reasons passed to ProjectDocument open completions.
 */
package com.tellebex.focus.utilities

enum class ProjectDocumentError {
    ERROR, UNSUPPORTED_VERSION
}
