/*
 * Built through fromURL, which treats missing headers as an empty map. The MIME type comes from
 * Content-Type up to any ';', so "text/html; charset=utf-8" gives "text/html". The expected length
 * comes from Content-Length and is -1 when that header is absent or not a number. Both header
 * names are matched ignoring case.
 */
package com.tellebex.fusion.foundation

/**
 * The response to an HTTP request: status code and header fields.
 */
class HTTPURLResponse private constructor(
    url: URL,
    val statusCode: Int,
    val httpVersion: String?,
    val allHeaderFields: Map<String, String>
) : URLResponse(
    url,
    allHeaderFields.entries.firstOrNull { it.key.equals("Content-Type", true) }?.value?.substringBefore(';')?.trim(),
    allHeaderFields.entries.firstOrNull { it.key.equals("Content-Length", true) }?.value?.trim()?.toIntOrNull() ?: -1,
    null
) {
    companion object {
        fun fromURL(url: URL, statusCode: Int, httpVersion: String?, headerFields: Map<String, String>?): HTTPURLResponse =
            HTTPURLResponse(url, statusCode, httpVersion, headerFields ?: emptyMap())
    }
}
