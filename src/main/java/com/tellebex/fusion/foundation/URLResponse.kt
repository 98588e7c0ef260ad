package com.tellebex.fusion.foundation

/**
 * The metadata of a response to a URL request.
 */
open class URLResponse(
    val url: URL?,
    val mimeType: String?,
    val expectedContentLength: Int,
    val textEncodingName: String?
) : NSObject()
