package com.tellebex.fusion.foundation

import java.net.URI

/**
 * A URL, held as a java.net.URI.
 */
class URL private constructor(val uri: URI) : NSObject() {

    val absoluteString: String
        get() = uri.toString()

    override fun equals(other: Any?): Boolean = (other as? URL)?.uri == uri

    override fun hashCode(): Int = uri.hashCode()

    override fun toString(): String = absoluteString

    companion object {
        /**
         * Null when the string is not a valid URI.
         */
        fun fromString(string: String): URL? = try {
            URL(URI(string))
        } catch (e: java.net.URISyntaxException) {
            null
        }
    }
}
